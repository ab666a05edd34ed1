package unnamed;

/**
 * The .RMF header of the file that MediaFileCache holds open: its size, read at offset 4, is where
 * the header chunks start. Read once until reset.
 */
public final class RmfHeader {
    private static long size = -1L;

    private RmfHeader() {
    }

    /** -1 when no file is open or it does not start with .RMF. */
    public static synchronized long getSize() {
        if (size < 0L && MediaFileCache.file != null
                && EbmlByteReader.readInt(MediaFileCache.file, 0, MediaFileCache.key) == EbmlByteReader.fourCC('.', 'R', 'M', 'F')) {
            size = EbmlByteReader.readInt(MediaFileCache.file, 4, MediaFileCache.key);
        }
        return size;
    }

    public static synchronized void reset() {
        size = -1L;
    }
}
