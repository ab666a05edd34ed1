/*
 * A media error for a track entry lacking a track number, carrying the file position.
 */
package unnamed;

public final class TrackNumberException extends MediaException {
	public TrackNumberException(String nInOffs, long nCutPos) {
		super("Scanning file " + nInOffs
				+ " Cannot find track number in track entry. File postion: "
				+ nCutPos, nCutPos);
	}
}
