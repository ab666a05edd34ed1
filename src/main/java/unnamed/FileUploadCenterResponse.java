/*
 * Message subclass fixed to message type 818 and named FILE_UPLOADCENTER_RESPONSE.
 */
package unnamed;

public final class FileUploadCenterResponse extends Message {

	protected FileUploadCenterResponse() {
		setMessageType((char) 818);
	}

	@Override
	public final String getName() {
		return "FILE_UPLOADCENTER_RESPONSE";
	}
}
