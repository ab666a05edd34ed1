package unnamed;

public final class MissingTagException extends MediaException {
    public MissingTagException(String file, long offset) {
        super("Scanning file " + file + " Cannot find CodecID in track entry. File position: " + offset, offset);
    }
}
