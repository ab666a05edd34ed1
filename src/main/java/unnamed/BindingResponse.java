/*
 * A Message with a fixed type code and a constant reported name.
 */
package unnamed;

public final class BindingResponse extends Message {
	public BindingResponse() {
		super((char) 0x338);
	}

	@Override
	public final String getName() {
		return "BINDING_SIP_REGISTER_RESPONSE";
	}
}
