/*
 * Media exception for a scan that found no EBML header, carrying the file name and offset.
 */
package unnamed;

public final class EbmlHeaderException extends MediaException {

	public EbmlHeaderException(String file, long offset) {

		super("Scanning file " + file + " EbmlHeader expected but not "
				+ "found.  File position: " + offset, offset);

	}

}
