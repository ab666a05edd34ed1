/*
 * Message with a fixed message type, named SOURCE_REQUEST, adding no fields.
 */
package unnamed;

public final class SourceRequestMessage extends Message {

	public SourceRequestMessage() {
		setMessageType('\u0351');
	}

	@Override
	public final String getName() {
		return "SOURCE_REQUEST";
	}

}
