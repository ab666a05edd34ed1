/*
 * Element descriptor named SamplingFrequency with a one-byte id, type 4, flag 5 and no child
 * items.
 */
package unnamed;

/**
 * Box holding sampling frequency value.
 */
public final class SamplingFrequencyBox extends NamedValue {

  public final static byte[] BYTES = new byte[] {
      (byte) 0xB5 };

  public SamplingFrequencyBox() {
    name = "SamplingFrequency";
    type = 4;
    data = BYTES;
    flags = 5;
    setItems(null);
  }
}
