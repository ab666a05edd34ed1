/*
 * A message type whose only customisation is its fixed type code and its name.
 */
package unnamed;

public final class BindingQosSpeed extends Message {
	public BindingQosSpeed() {
		super('\u0350');
	}

	@Override
	public final String getName() {
		return "BINDING_QOS_SPEED";
	}
}
