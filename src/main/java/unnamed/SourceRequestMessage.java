package unnamed;

public final class SourceRequestMessage extends Message {

	/**
	 * Only sets the type code; this message has no fields of its own.
	 */
	public SourceRequestMessage() {
		setTypeCode('\u0351');
	}

	@Override
	public final String getTypeName() {
		return "SOURCE_REQUEST";
	}

}
