package unnamed;

public final class ZeroLengthException extends MediaException {
    public ZeroLengthException(String file, long offset) {
        super("Scanning file " + file + " Track number 0 found in track entry. File position: " + offset, offset);
    }
}
