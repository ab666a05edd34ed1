package unnamed;

import java.util.ArrayList;

/**
 * The Matroska TrackEntry element (AE). A parsed entry keeps the Video element read for it, or an
 * empty one when the track has none.
 */
public final class TrackEntryElement extends NamedValue {
    public static final byte[] EMPTY_BYTES = new byte[] { (byte) 0xAE };
    private VideoTag trackList = new VideoTag();

    public TrackEntryElement() {
        name = "TrackEntry";
        type = 2;
        data = EMPTY_BYTES;
        flags = 1;
        setItems(new ArrayList());
    }

    public final VideoTag getTrackList() {
        return this.trackList;
    }

    public final void setTrackList(VideoTag trackList) {
        this.trackList = trackList;
    }
}
