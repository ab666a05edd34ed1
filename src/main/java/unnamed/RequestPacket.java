package unnamed;

public final class RequestPacket extends Message {

	public RequestPacket() {
		setType('\u0302');
	}

	@Override
	public final String getCommand() {
		return "WELCOME-REQUEST";
	}
}
