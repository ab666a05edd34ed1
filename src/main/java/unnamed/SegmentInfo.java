package unnamed;

import java.io.IOException;

/**
 * The PROP values of the file that MediaFileCache holds open, read once until reset.
 */
public final class SegmentInfo {
    private static SegmentInfo instance = null;
    private final PropChunkParser prop;

    private SegmentInfo(PropChunkParser prop) {
        this.prop = prop;
    }

    /** Null when no file is open or it has no PROP chunk. */
    public static synchronized SegmentInfo load() {
        if (instance == null && MediaFileCache.file != null) {
            try {
                final PropChunkParser parser = new PropChunkParser(MediaFileCache.file, MediaFileCache.key, RmfHeader.getSize());
                if (parser.getStartOffset() >= 0L) {
                    instance = new SegmentInfo(parser);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /** The duration in ms. */
    public final long getEndTime() {
        return prop.getStartOffset();
    }

    /** The average bit rate in bits per second. */
    public final long getStartTime() {
        return prop.getEndOffset();
    }
}
