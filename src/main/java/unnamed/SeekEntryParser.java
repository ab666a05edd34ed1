package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the children of a track's Video element within a byte limit: PixelWidth and PixelHeight
 * go to the given VideoTag, the other children that the tag lists, Void and CRC-32 are skipped.
 */
public final class SeekEntryParser extends VarLengthReader {
    private final long limit;
    private final VideoTag video;

    public SeekEntryParser(RandomAccessReader source, ProtocolRegistry registry, long limit, VideoTag video) {
        super(source, registry);
        this.limit = limit;
        this.video = video;
    }

    public final void parse() throws UnsupportedElementException, DecodeException {
        final long start = source.getPosition();
        byte[] id = readBytes(source);
        while (null != id && source.getPosition() < start + limit) {
            if (Arrays.equals(PixelWidthElement.WIDTH_TAG, id)) {
                video.getVideoInfo().setPixelWidth(readValue());
                id = readBytes(source);
            } else if (Arrays.equals(PixelHeightAttribute.HEIGHT_TAG, id)) {
                video.getCodecInfo().setPixelHeight(readValue());
                id = readBytes(source);
            } else if (isListed(id) || Arrays.equals(SnsConfig.HEADER_MARK, id)
                    || Arrays.equals(Crc32Attribute.payload, id)) {
                id = readBlock(id);
            } else {
                throw new UnsupportedElementException(source.getPath(), source.getPosition());
            }
        }
    }

    /** Reads an element's size and its unsigned big-endian value. */
    private long readValue() throws DecodeException {
        final long length = readLength(source);
        if (length < 0L || length > 8L) {
            throw new DecodeException(source.getPath(), source.getPosition());
        }
        final byte[] value = new byte[(int) length];
        source.read(value);
        return ByteConverter.bytesToLong(value);
    }

    private boolean isListed(byte[] id) {
        final ArrayList items = video.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (Arrays.equals(((NamedValue) items.get(i)).data, id)) {
                return true;
            }
        }
        return false;
    }
}
