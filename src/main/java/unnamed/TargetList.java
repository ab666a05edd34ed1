/*
 * Presets a NamedValue named Targets with type 3, flags 1 and the fixed two-byte tag. It then
 * fills a new item list with one instance of each target type attribute class, followed by an
 * attachment uid element.
 */
package unnamed;

import java.util.ArrayList;

/** 定义目标列表节点 */
public final class TargetList extends NamedValue {

	/** 目标tag字节数组 */
	private static byte[] targetTagBytes = { 99, -64 };

	/** 当前类的构造方法 */
	public TargetList() {
		this.name = "Targets";
		this.type = 3;
		this.data = targetTagBytes;
		this.flags = 1;
		setItems(new ArrayList());
		getItemsInternal().add(
				new TargetTypeAttribute());
		getItemsInternal().add(
				new TargetTypeAttribute2());
		getItemsInternal().add(
				new TargetTypeAttribute3());
		getItemsInternal().add(
				new TargetTypeAttribute4());
		getItemsInternal().add(
				new TargetTypeAttribute5());
		getItemsInternal().add(
				new AttachmentUidElement());
	}
}
