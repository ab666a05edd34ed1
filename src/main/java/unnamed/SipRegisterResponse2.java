/*
 * Message whose type 0x0340 is set through the superclass constructor and whose name is
 * BINDING_SIP_REGISTER_RESPONSE.
 */
package unnamed;

public final class SipRegisterResponse2 extends Message {
	public SipRegisterResponse2() {
		super((char) 0x0340);
	}

	@Override
	public final String getName() {
		return "BINDING_SIP_REGISTER_RESPONSE";
	}
}
