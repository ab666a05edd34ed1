package unnamed;

public final class LiveFileResponse extends Message {
	protected LiveFileResponse() {
		setType('\u0320');
	}

	@Override
	public final void handleResponse() {
		LiveResponseAttribute attr = (LiveResponseAttribute) getAttribute('\u8062');
		if (attr != null)
			attr.release();
	}

	@Override
	public final String getTypeName() {
		return "LIVEFILE_RESPONSE";
	}
}
