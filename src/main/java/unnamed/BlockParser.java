package unnamed;

import java.util.Vector;

/**
 * Reads the channel index text (videoindex.txt) that the index wizard writes: BLOCK_START, the
 * channel name on its own line, the optional HOME and IMAGE of the channel, then one
 * CONTENT_START..CONTENT_END part per item holding its NAME, DESC, TYPE, IMAGE, LINK and PLAY, and
 * BLOCK_END.
 */
public final class BlockParser {
  public static final String BLOCK_START = "<block>";
  public static final String BLOCK_END = "</block>";
  public static final String HOME_START = "<home>";
  public static final String HOME_END = "</home>";
  public static final String IMAGE_START = "<image>";
  public static final String IMAGE_END = "</image>";
  public static final String NAME_START = "<name>";
  public static final String NAME_END = "</name>";
  public static final String DESC_START = "<desc>";
  public static final String DESC_END = "</desc>";
  public static final String TYPE_START = "<type>";
  public static final String TYPE_END = "</type>";
  public static final String PLAY_START = "<play>";
  public static final String PLAY_END = "</play>";
  public static final String LINK_START = "<link>";
  public static final String LINK_END = "</link>";
  public static final String CONTENT_START = "<content>";
  public static final String CONTENT_END = "</content>";

  private String title;
  private String head = "";
  private String[] contents;

  public BlockParser(String text) {
    Vector items = new Vector();
    int start = text.indexOf(BLOCK_START);
    if (start >= 0) {
      int end = text.indexOf(BLOCK_END, start);
      String body = text.substring(start + BLOCK_START.length(), end < 0 ? text.length() : end);
      String lead = body.trim();
      int line = lead.indexOf('\n');
      title = (line < 0 ? lead : lead.substring(0, line)).trim();
      int first = body.indexOf(CONTENT_START);
      head = first < 0 ? body : body.substring(0, first);
      for (int from = first; from >= 0; from = body.indexOf(CONTENT_START, from)) {
        int stop = body.indexOf(CONTENT_END, from);
        if (stop < 0) break;
        items.add(body.substring(from + CONTENT_START.length(), stop));
        from = stop + CONTENT_END.length();
      }
    }
    contents = new String[items.size()];
    items.copyInto(contents);
  }

  /** The text between the first start marker and the end marker after it, or null. */
  public static String extractBetween(String text, String start, String end) {
    if (text == null) return null;
    int i = text.indexOf(start);
    if (i < 0) return null;
    int j = text.indexOf(end, i + start.length());
    if (j < 0) return null;
    return text.substring(i + start.length(), j);
  }

  public final String getTitle() {
    return title;
  }

  public final String getHome() {
    return extractBetween(head, HOME_START, HOME_END);
  }

  public final String getImage() {
    return extractBetween(head, IMAGE_START, IMAGE_END);
  }

  public final String[] getContents() {
    return contents;
  }

  /** The image address of each item, in item order. */
  public final String[] getImages() {
    String[] images = new String[contents.length];
    for (int i = 0; i < contents.length; i++)
      images[i] = extractBetween(contents[i], IMAGE_START, IMAGE_END);
    return images;
  }
}
