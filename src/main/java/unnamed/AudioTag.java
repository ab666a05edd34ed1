package unnamed;

import java.util.ArrayList;

/**
 * The Matroska Audio element (E1), a node of the schema tree.
 */
public final class AudioTag extends NamedValue {
    public static final byte[] typeId = new byte[] { (byte) 0xE1 };

    public AudioTag() {
        name = "Audio";
        type = 3;
        data = typeId;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new SamplingFrequencyBox());
        getItemsInternal().add(new ResumeElement());
        getItemsInternal().add(new SkipElement());
        getItemsInternal().add(new RewindElement());
    }
}
