/*
 * Exception for an unsupported EBML code met while scanning a file; its message gives the file
 * name and position.
 */
package unnamed;

public final class DecodeException extends MediaException {

	public DecodeException(String errorFileName, long offset) {
		super(new StringBuilder().append("Scanning file ").append(errorFileName).append(
				" Found unsupported ebml code. File position: ").append(offset)
				.toString(), offset);
	}
}
