/*
 * Message whose type 0x0342 is set through the superclass constructor and whose name is
 * BINDING_SIP_ACK_MSG.
 */
package unnamed;

public final class SipAckMessage extends Message {
	public SipAckMessage() {
		super((char) 0x0342);
	}

	@Override
	public final String getName() {
		return "BINDING_SIP_ACK_MSG";
	}
}
