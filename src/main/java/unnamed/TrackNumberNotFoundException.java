package unnamed;

/**
 * Thrown when a track entry contains no track number.
 */
public final class TrackNumberNotFoundException
    extends MediaException {

    /**
     * @param name String
     * @param filePosition long
     */
    public TrackNumberNotFoundException(String name, long filePosition) {
    	// The file position appears in the message text and is also passed on to the superclass.
    	super("Scanning file " + name +
        		  " Cannot find track number in track entry. File postion at " +
        		  filePosition, filePosition);
    }
}
