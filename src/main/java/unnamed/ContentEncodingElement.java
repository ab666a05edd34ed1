package unnamed;

import java.util.ArrayList;

/**
 * The Matroska ContentEncoding element (62 40), a node of the schema tree.
 */
public final class ContentEncodingElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x62, (byte) 0x40 };

    public ContentEncodingElement() {
        name = "ContentEncoding";
        type = 4;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new ContentEncodingOption());
        getItemsInternal().add(new ContentEncodingScope());
        getItemsInternal().add(new ContentEncodingAtom());
        getItemsInternal().add(new CompressionTag());
        getItemsInternal().add(new ContentEncodingCodec());
    }
}
