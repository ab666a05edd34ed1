package unnamed;

/**
 * Request for a file upload; its type code is {@code 0x327}.
 */
public final class FileUploadRequest extends Message {
	
	/** Construct a new file upload request with the required type tag. */
	protected FileUploadRequest() {
		super();
		// Every instance carries type 0x327 from construction on.
		setMessageType((char) 0x327);
	}
	
	/** Returns the name of this request type. */
	public final String getName() {
		return "FILE_UPLOAD";
	}
}
