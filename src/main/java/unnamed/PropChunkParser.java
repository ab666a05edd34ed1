package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the PROP chunk of a RealMedia file: the header chunks are walked from the end of the .RMF
 * header (its size at offset 4) until PROP. Bytes come from head where it covers them. Every value
 * stays -1 when the file is not RealMedia or has no PROP.
 */
public final class PropChunkParser {
    private long preroll = -1L;
    private long duration = -1L;
    private long avgBitRate = -1L;
    private long indexOffset = -1L;
    private long dataOffset = -1L;

    public PropChunkParser(String path, byte[] head) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            if (EbmlByteReader.readInt(raf, 0, head) == EbmlByteReader.fourCC('.', 'R', 'M', 'F')) {
                read(raf, head, EbmlByteReader.readInt(raf, 4, head));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads from a file that the caller keeps open, the header chunks starting at firstChunk. */
    PropChunkParser(RandomAccessFile raf, byte[] head, long firstChunk) throws IOException {
        read(raf, head, firstChunk);
    }

    private void read(RandomAccessFile raf, byte[] head, long firstChunk) throws IOException {
        final long prop = EbmlByteReader.fourCC('P', 'R', 'O', 'P');
        final long length = raf.length();
        long pos = firstChunk;
        while (pos > 0L && pos + 50L <= length) {
            if (EbmlByteReader.readInt(raf, pos, head) == prop) {
                // PROP: id, size, version, max and average bit rate, max and average packet size,
                // packet count, duration, preroll, index offset, data offset.
                avgBitRate = EbmlByteReader.readInt(raf, pos + 14L, head);
                duration = EbmlByteReader.readInt(raf, pos + 30L, head);
                preroll = EbmlByteReader.readInt(raf, pos + 34L, head);
                indexOffset = EbmlByteReader.readInt(raf, pos + 38L, head);
                dataOffset = EbmlByteReader.readInt(raf, pos + 42L, head);
                return;
            }
            final long size = EbmlByteReader.readInt(raf, pos + 4L, head);
            if (size <= 0L) {
                return;
            }
            pos += size;
        }
    }

    /** The preroll in ms. */
    public final long getPropOffset() {
        return preroll;
    }

    /** The duration in ms. */
    public final long getStartOffset() {
        return duration;
    }

    /** The average bit rate in bits per second. */
    public final long getEndOffset() {
        return avgBitRate;
    }

    /** Where the DATA chunk starts; its first packet follows its 18-byte header. */
    public final long getHeaderSize() {
        return dataOffset;
    }

    /** Where the data ends: the index follows it. */
    public final long getDataLength() {
        return indexOffset;
    }

    public final long getIndexOffset() {
        return indexOffset;
    }
}
