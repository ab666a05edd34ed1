/*
 * Header element of an EBML document: a named descriptor with a four-byte id, type 0 and flag 1.
 * Its child list is filled with seven child descriptors in a fixed order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * EBML header box.
 */
public final class EbmlHeaderBox extends NamedValue {

  public final static byte[] ID_BYTES = new byte[] {
      (byte) 0x1a, (byte) 0x45, (byte) 0xdf, (byte) 0xa3};

  public EbmlHeaderBox() {
    name = "EBMLHeader";
    type = 0;
    data = ID_BYTES;
    flags = 1;
    setItems(new ArrayList());
    getItemsInternal().add(new EbmlVersionElement());
    getItemsInternal().add(new EbmlReadVersionElement());
    getItemsInternal().add(new EbmlMaxIdLengthElement());
    getItemsInternal().add(new MaxSizeLengthElement());
    getItemsInternal().add(new DocTypeTag());
    getItemsInternal().add(new DocTypeVersionAttribute());
    getItemsInternal().add(new DocTypeReadVersionOption());
  }
}
