/*
 * An element named TimecodeScale with a three-byte ID, type 2 and flags 4. It also carries a
 * timecode scale value kept apart from the NamedValue fields.
 */
package unnamed;

/**
 * 时间缩放元素类
 */
public final class TimecodeScaleElement extends NamedValue {
	
	/**
	 * 元素的ID
	 */
	public static final byte[] idBytes = new byte[] {
        (byte)0x2A, (byte)0xD7, (byte)0xB1
    };

    /**
     * Stays 0 until setTimecodeScale is called.
     */
    private long timecodeScale = 0;

    /**
     * 构造方法
     */
    public TimecodeScaleElement() {
        name = "TimecodeScale";
        type = 2;
        data = idBytes;
        flags = 4;
        setItems(null);
    }

    /**
     * 得到时间缩放
     */
    public final long getTimecodeScale() {
        return timecodeScale;
    }

    /**
     * 设置时间缩放
     * @param timecodeScale 时间缩放
     */
    public final void setTimecodeScale(long timecodeScale) {
        this.timecodeScale = timecodeScale;
    }
}
