/*
 * A Message subtype whose constructor sets a fixed type code and whose getName returns
 * CONNECTQUERY_RESPONSE.
 */
package unnamed;

public final class ConnectQueryResponseMessage extends Message {

	protected ConnectQueryResponseMessage() {
		super();
		
		setMessageType('\u0312');
	}

	@Override
	public final String getName() {
		return "CONNECTQUERY_RESPONSE";
	}
	
}
