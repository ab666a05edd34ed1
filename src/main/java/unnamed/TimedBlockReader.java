package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the children of the Segment Info element within a byte limit: TimecodeScale (1000000 ns
 * when absent) and Duration go to the given SegmentInfo2, the other children that it lists, Void
 * and CRC-32 are skipped.
 */
public final class TimedBlockReader extends VarLengthReader {
    private final long limit;
    private final SegmentInfo2 info;

    public TimedBlockReader(RandomAccessReader source, ProtocolRegistry registry, long limit, SegmentInfo2 info) {
        super(source, registry);
        this.limit = limit;
        this.info = info;
    }

    public final void readBlocks() throws UnsupportedElementException, DecodeException {
        info.getBody().setTimecodeScale(1000000L);
        final long start = source.getPosition();
        byte[] id = readBytes(source);
        while (null != id && source.getPosition() < start + limit) {
            if (Arrays.equals(TimecodeScaleElement.idBytes, id)) {
                info.getBody().setTimecodeScale(ByteConverter.bytesToLong(readBody()));
                id = readBytes(source);
            } else if (Arrays.equals(DurationParam.headerBytes, id)) {
                info.getHeader().setDuration((float) ByteConverter.bytesToDouble(readBody()));
                id = readBytes(source);
            } else if (isListed(id) || Arrays.equals(SnsConfig.HEADER_MARK, id)
                    || Arrays.equals(Crc32Attribute.payload, id)) {
                id = readBlock(id);
            } else {
                throw new UnsupportedElementException(source.getPath(), source.getPosition());
            }
        }
    }

    /** Reads an element's size and its body of at most 8 bytes. */
    private byte[] readBody() throws DecodeException {
        final long length = readLength(source);
        if (length < 0L || length > 8L) {
            throw new DecodeException(source.getPath(), source.getPosition());
        }
        final byte[] body = new byte[(int) length];
        source.read(body);
        return body;
    }

    private boolean isListed(byte[] id) {
        final ArrayList items = info.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (Arrays.equals(((NamedValue) items.get(i)).data, id)) {
                return true;
            }
        }
        return false;
    }
}
