/*
 * Defines the Video element descriptor: a one-byte type id, type code 3, flags 1 and ten child
 * definitions. These cover pixel size, cropping, display size and unit, and interlacing. It also
 * keeps its own PixelWidthElement and PixelHeightAttribute behind getters and setters. Those are
 * separate objects from the ones placed in the child list.
 */
package unnamed;

import java.util.ArrayList;

public final class VideoTag extends NamedValue
{
    public static final byte[] typeId;
    private PixelWidthElement videoInfo;
    private PixelHeightAttribute codecInfo;
    
    public VideoTag() {
        super();
        this.videoInfo = new PixelWidthElement();
        this.codecInfo = new PixelHeightAttribute();
        this.name = "Video";
        this.type = 3;
        this.data = VideoTag.typeId;
        this.flags = 1;
        this.setItems(new ArrayList());
        // Child definitions are appended in this fixed order once the list exists.
        this.getItemsInternal().add(new PixelWidthElement());
        this.getItemsInternal().add(new PixelHeightAttribute());
        this.getItemsInternal().add(new PixelCropBottomOption());
        this.getItemsInternal().add(new PixelCropTopParam());
        this.getItemsInternal().add(new PixelCropLeftElement());
        this.getItemsInternal().add(new PixelCropRightOp());
        this.getItemsInternal().add(new DisplayWidthAttribute());
        this.getItemsInternal().add(new DisplayHeightTagDefinition());
        this.getItemsInternal().add(new DisplayUnitElement());
        this.getItemsInternal().add(new FlagInterLacedElement());
    }
    
    public final PixelWidthElement getVideoInfo() {
        return this.videoInfo;
    }
    
    public final void setVideoInfo(final PixelWidthElement videoInfo) {
        this.videoInfo = videoInfo;
    }
    
    public final PixelHeightAttribute getCodecInfo() {
        return this.codecInfo;
    }
    
    public final void setCodecInfo(final PixelHeightAttribute codecInfo) {
        this.codecInfo = codecInfo;
    }
    
    static {
        typeId = new byte[] { -32 };
    }
}
