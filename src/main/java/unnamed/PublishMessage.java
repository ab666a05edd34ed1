package unnamed;

public final class PublishMessage extends Message {
	public PublishMessage() {
		setType((char) 0x0203);
	}

	@Override
	public final String getName() {
		return "PUBLISHMESSAGE";
	}
}
