/*
 * Message subclass whose type is 0x0203 and whose getName is PUBLISHMESSAGE.
 */
package unnamed;

public final class PublishMessage extends Message {
	public PublishMessage() {
		setMessageType((char) 0x0203);
	}

	@Override
	public final String getName() {
		return "PUBLISHMESSAGE";
	}
}
