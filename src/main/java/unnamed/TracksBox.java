/*
 * NamedValue subclass whose items list starts with one TrackEntryElement, while a separate tracks
 * list, empty at first, grows only through addTrack and is returned live by getTracks.
 */
package unnamed;

import java.util.ArrayList;

public final class TracksBox extends NamedValue {
    public static final byte[] tracksBytes = new byte[]{22, 84, -82, 107};
    private final ArrayList tracks = new ArrayList();

    public TracksBox() {
        this.name = "Tracks";
        this.type = 1;
        this.data = tracksBytes;
        this.flags = 1;
        this.setItems(new ArrayList());
        this.getItems().add(new TrackEntryElement());
    }

    public final ArrayList getTracks() {
        return this.tracks;
    }

    public final void addTrack(TrackEntryElement trackEntry) {
        this.tracks.add(trackEntry);
    }
}
