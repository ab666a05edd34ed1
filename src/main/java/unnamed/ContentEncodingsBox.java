package unnamed;

import java.util.ArrayList;

/**
 * This class represents the ContentEncodings Matroska box
 *
 */
public final class ContentEncodingsBox extends NamedValue {
  /** The content encoding data block */
  public static final byte[] CONTENT_ENCODING_DATA =new byte[] {(byte)0x6d, (byte)0x80};
/**
 * Constructs a ContentEncodingsBox object initialized
 * with the default values for this class of object
 */
public ContentEncodingsBox() {
    name = "ContentEncodings";
    type = 3;
    data = CONTENT_ENCODING_DATA;
    flags = 1;

    // Each new box starts with one ContentEncodingElement child. The data array is one static
    // instance shared by all boxes.
    setItems(new ArrayList());
    getItemsInternal().add(new ContentEncodingElement());
  }
}
