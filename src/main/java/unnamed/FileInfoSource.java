package unnamed;

/**
 * Subclasses supply indexed long values together with count, offset and reset.
 */
public abstract class FileInfoSource {
    public abstract long getValueAt(long index);

    public abstract void reset();

    public abstract long[] readEntries(long index);

    public abstract long getCount();

    public abstract long getOffset();
}
