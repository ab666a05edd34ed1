/*
 * Reports a missing segment, naming the file and position in the message and passing the position
 * on.
 */
package unnamed;

/**
 * 找不到段引发的异常
 */
public final class SegmentNotFoundException extends MediaException {
    
    public SegmentNotFoundException(String filePath, long position) {
        super("Scanning file " + filePath + " Segment expected but not found.  File position: " + position, position);
    }
}
