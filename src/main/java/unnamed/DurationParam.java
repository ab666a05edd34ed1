/*
 * Describes the Duration field with header bytes 0x44 0x89, type 0x2 and flags 0x5, and carries a
 * float duration that starts at 0.
 */
package unnamed;

/**
 * 文件持续时间
 */
public final class DurationParam extends NamedValue {
    public static final byte[] headerBytes = new byte[]{(byte) 0x44, (byte) 0x89};
    private float duration = 0;

    public DurationParam() {
        name = "Duration";
        type = 0x2;
        data = headerBytes;
        flags = 0x5;

        setItems(null);
    }

    public final float getDuration() {
        return duration;
    }

    public final void setDuration(float duration) {
        this.duration = duration;
    }
}
