/*
 * MediaException for a file scan that hits an unsupported element; the file name and position go
 * into the message, and the position is also passed on separately.
 */
package unnamed;

public final class UnsupportedElementException extends MediaException 
{
    public UnsupportedElementException(String file, long position){
        super("Scanning file " + file + " Found unsupported element type. File position: " + position, position);
    }
}
