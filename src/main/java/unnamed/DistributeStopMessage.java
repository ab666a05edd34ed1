/*
 * Message with a fixed type code, named DISTRIBUTE_STOP_REQUEST, carrying no fields of its own.
 */
package unnamed;

public final class DistributeStopMessage extends Message {

	public DistributeStopMessage() {
		setMessageType('\u0335');

	}

	public String getName() {
		return "DISTRIBUTE_STOP_REQUEST";
	}

}
