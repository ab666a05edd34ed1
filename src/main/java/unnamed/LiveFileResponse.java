/*
 * A Message with a fixed type and name; on timeout it releases its live response attribute if one
 * is present.
 */
package unnamed;

public final class LiveFileResponse extends Message {
	protected LiveFileResponse() {
		setMessageType('\u0320');
	}

	@Override
	public final void onTimeout() {
		LiveResponseAttribute attr = (LiveResponseAttribute) getAttribute('\u8062');
		if (attr != null)
			attr.release();
	}

	@Override
	public final String getName() {
		return "LIVEFILE_RESPONSE";
	}
}
