/*
 * Signals a repeated track number, naming the file and byte offset; the offset also goes to
 * MediaException.
 */
package unnamed;

public final class DuplicateTrackException extends MediaException
{
    public DuplicateTrackException(String file, long offset)
    {
        super("Scanning file "+file+" Duplicated Track Number found in Track Entry. File postion: "+offset, offset);
    }
}
