/*
 * Message named RELAYQUERY-RESPONSE whose type is fixed at construction to 0x0309.
 */
package unnamed;

public final class RelayQueryResponse extends Message {
	protected RelayQueryResponse() {
		this.setMessageType((char) 0x0309);
	}
	
	@Override
	public final String getName() {
		return "RELAYQUERY-RESPONSE";
	}
}
