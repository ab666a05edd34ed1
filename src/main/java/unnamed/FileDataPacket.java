/*
 * Preset NamedValue "FileData": type 3, flags 2, a constant two-byte payload and no items.
 */
package unnamed;

public final class FileDataPacket extends NamedValue {
  private static byte magic[] = { 70, 92 };

  public FileDataPacket() {
    name = "FileData";
    type = 3;
    data = magic;
    flags = 2;
    setItems(null);
  }
}
