/*
 * Signals that a scanned file's doc type is not matroska, keeping the offset reached.
 */
package unnamed;

public final class NotMatroskaException extends MediaException {
    public NotMatroskaException(final String name, final long offset) {
        super("Scanning file " + name + " Doc type is not matroska. File position: " + offset, offset);
    }
}
