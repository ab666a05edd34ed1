package unnamed;

import java.util.ArrayList;

/**
 * This class represents the ChapterTracks Matroska box
 *
 */
public final class ChapterTracksBox extends NamedValue {
  /** The chapter tracks data block */
  private static byte[] chapterTracksData = new byte[] {(byte)0x8f};
/**
 * Constructs a ChapterTracksBox object initialized
 * with the default values for this class of object
 */
public ChapterTracksBox() {
    name = "ChapterTracks";
    type = 4;
    data = chapterTracksData;
    flags = 1;

    // Each new box starts with one ChapterTrack child. The one-byte data array is shared by all
    // instances.
    setItems(new ArrayList());
    getItemsInternal().add(new ChapterTrack());
  }
}
