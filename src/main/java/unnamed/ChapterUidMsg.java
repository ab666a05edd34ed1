/*
 * Preset NamedValue named ChapterUID with type 4, flags 4, fixed data bytes and no items.
 */
package unnamed;

public final class ChapterUidMsg extends NamedValue
{
  private static byte[] CHAPTER_UID_BYTES = { 115, -60 };

  public ChapterUidMsg()
  {
    this.name = "ChapterUID";
    this.type = 4;
    this.data = CHAPTER_UID_BYTES;
    this.flags = 4;
    setItems(null);
  }
}
