package unnamed;

public final class DuplicateTrackTypeException
extends MediaException
{
/**
 * DuplicateTrackTypeException
 *
 * @param fileName String
 * @param position long
 */
public DuplicateTrackTypeException(String fileName, long position)
{
    // The position appears in the message text and is also passed on to MediaException.
    super("Scanning file " + fileName + " Duplicated Track Type found in Track Entry. File postion: " + position, position);
}

}
