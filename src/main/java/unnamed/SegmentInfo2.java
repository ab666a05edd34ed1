/*
 * Named container whose constructor fills its item list with twelve child elements in a fixed
 * order, from SegmentUidSettings to WritingAppChunk, and uses EMPTY as its data bytes. The header
 * and body fields are instances of their own, separate from the DurationParam and
 * TimecodeScaleElement placed in the item list, so replacing them through the setters leaves the
 * list untouched.
 */
package unnamed;

import java.util.ArrayList;

public final class SegmentInfo2 extends NamedValue {
    public static final byte[] EMPTY = new byte[]{0x15, 0x49, (byte) 0xA9, 0x66};
    private DurationParam header = new DurationParam();
    private TimecodeScaleElement body = new TimecodeScaleElement();
    private long timestamp = 0l;

    public SegmentInfo2() {
        name = "SegmentInfo";
        type = 1;
        data = EMPTY;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new SegmentUidSettings());
        getItemsInternal().add(new SegmentFilenameTag());
        getItemsInternal().add(new PrevUidAttribute());
        getItemsInternal().add(new PrevFilenameTag());
        getItemsInternal().add(new NextUidRequest());
        getItemsInternal().add(new NextFilenameMessage());
        getItemsInternal().add(new TimecodeScaleElement());
        getItemsInternal().add(new DurationParam());
        getItemsInternal().add(new DateUtcTag());
        getItemsInternal().add(new TitleElement());
        getItemsInternal().add(new MuxingAppAttribute());
        getItemsInternal().add(new WritingAppChunk());
    }

    public final DurationParam getHeader() {
        return header;
    }

    public final void setHeader(DurationParam header) {
        this.header = header;
    }

    public final TimecodeScaleElement getBody() {
        return body;
    }

    public final void setBody(TimecodeScaleElement body) {
        this.body = body;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
