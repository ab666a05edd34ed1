package unnamed;

/**
 * The Matroska OutputSamplingFrequency element (78 B5), a node of the schema tree.
 */
public final class ResumeElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x78, (byte) 0xB5 };

    public ResumeElement() {
        name = "OutputSamplingFrequency";
        type = 4;
        data = ID;
        flags = 5;
        setItems(null);
    }
}
