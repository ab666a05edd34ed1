/*
 * A message fixed to one type code and named WELCOME-REQUEST.
 */
package unnamed;

public final class RequestPacket extends Message {

	public RequestPacket() {
		setMessageType('\u0302');
	}

	@Override
	public final String getName() {
		return "WELCOME-REQUEST";
	}
}
