/*
 * Segment container whose item list is filled at construction with eight child elements in a fixed
 * order. A separate children list is filled only through addChild. getProgress reads the duration
 * from the entry point, which at first is its own SegmentInfo2, a different instance from the one
 * in the item list, until setEntryPoint replaces it.
 */
package unnamed;

import java.util.ArrayList;

public final class SegmentElement extends NamedValue
{
	public static final byte[] EMPTY_MARKER = new byte[]
	{0x18, 0x53, (byte) 0x80, 0x67, };

	private SegmentInfo2 entryPoint;
	private final ArrayList children;

	public SegmentElement()
	{
		this.entryPoint = new SegmentInfo2();
		new ArrayList();
		new ArrayList();
		this.children = new ArrayList();
		new ArrayList();
		name = "Segment";
		type = 0;
		data = EMPTY_MARKER;
		flags = 102;
		// The item order is fixed: seek head, info, tracks, chapters, cluster, cues, attachments,
		// tags.
		setItems(new ArrayList());
		this.getItemsInternal().add(new SeekHeadElement());
		this.getItemsInternal().add(new SegmentInfo2());
		this.getItemsInternal().add(new TracksBox());
		this.getItemsInternal().add(new ChaptersTag());
		this.getItemsInternal().add(new ClusterOption());
		this.getItemsInternal().add(new CuesElement());
		this.getItemsInternal().add(new AttachmentsBlock());
		this.getItemsInternal().add(new TagsAttribute());
	}

	public final void addChild(TracksBox c)
	{
		this.children.add(c);
	}

	public final SegmentInfo2 getEntryPoint()
	{
		return this.entryPoint;
	}

	public final void setEntryPoint(SegmentInfo2 info)
	{
		this.entryPoint = info;
	}

	public final ArrayList getChildren()
	{
		return children;
	}

	/**
	 * The duration comes from the entry point set at construction or through setEntryPoint, not
	 * from the SegmentInfo2 in the item list.
	 */
	public final float getProgress()
	{
		float v = this.entryPoint.getHeader().getDuration();
		return v;
	}
}
