package unnamed;

import java.util.Arrays;

/**
 * Dispatches the elements that follow the current reader position until the tags run out or a byte
 * limit is reached.
 */
public final class SessionLoop extends VarLengthReader {

    private final TracksBox sender;

    private long timeout;

    public SessionLoop(RandomAccessReader source, ProtocolRegistry table, long timeout, TracksBox sender) {

        super(source, table);

        this.timeout = 0;

        this.timeout = timeout;

        this.sender = sender;
    }

    /**
     * timeout is compared with reader positions, so it limits bytes, not time: start 100 and
     * timeout 50 stop the loop once the position reaches 150.
     */
    public final void process() throws TrackNumberException, MissingTagException, DuplicateTrackException,
                                       UnsupportedElementException, DecodeException, ZeroLengthException,
                                       DuplicateTrackTypeException, DuplicateCodecException,
                                       TrackNumberNotFoundException {

        long start = source.getPosition();

        byte[] tag = readBytes(source);

        long pos = source.getPosition();

        while (tag != null) {

            // Checked before dispatch, so a tag read at or past the limit is not handled.
            if (pos >= start + timeout) {
                break;
            }

            if (Arrays.equals(TrackEntryElement.EMPTY_BYTES, tag)) {
                tag = fetchReply(tag);
            } else if (Arrays.equals(SnsConfig.HEADER_MARK, tag) || Arrays.equals(Crc32Attribute.payload, tag)) {
                tag = readBlock(tag);
            } else {
                throw new UnsupportedElementException(source.getPath(), source.getPosition());
            }

            pos = source.getPosition();
        }
    }

    /**
     * Reads one element's length and gives the sender a fresh root before its children are read.
     * Then it seeks past the element and returns the next tag. If the seek fails it returns null,
     * which ends process.
     */
    private byte[] fetchReply(byte[] tag) throws TrackNumberException, MissingTagException, DuplicateTrackException,
                                           UnsupportedElementException, DecodeException, ZeroLengthException,
                                           DuplicateTrackTypeException, DuplicateCodecException,
                                           TrackNumberNotFoundException {

        long size = readLength(source);

        long pos = source.getPosition();

        TrackEntryElement root = new TrackEntryElement();

        sender.addTrack(root);

        ElementReader reader = new ElementReader(source, sink, size, root);

        reader.readAll();

        // Seeking from the recorded start does not depend on how much readAll consumed.
        try {

            // skip to the end of the element
            source.seekTo(pos + size);

        } catch (StreamException e) {
            return null;
        }

        return readBytes(source);
    }
}
