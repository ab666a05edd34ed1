/*
 * A Message subtype with a fixed type code and the name FILE-REQUEST.
 */
package unnamed;

public final class FileRequestMessage extends Message {

	public FileRequestMessage() {
		super();
		setMessageType('\u0303');
	}

	@Override
	public final String getName() {
		return "FILE-REQUEST";
	}

}
