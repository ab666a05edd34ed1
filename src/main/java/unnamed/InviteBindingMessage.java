/*
 * Message of type 0x0341, named BINDING_SIP_INVITE_MSG.
 */
package unnamed;

public final class InviteBindingMessage extends Message {

	public InviteBindingMessage() {
		super((char) 0x0341); // BINDING_SIP_INVITE_MSG
	}

	@Override
	public final String getName() {
		return "BINDING_SIP_INVITE_MSG";
	}
}
