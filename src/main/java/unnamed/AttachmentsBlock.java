/*
 * Fixed NamedValue named "Attachments" with type 1, flags 1, a constant tag and a list holding one
 * AttachmentItem.
 */
package unnamed;

import java.util.ArrayList;

/**
* 附件
*/
public final  class AttachmentsBlock extends NamedValue
{
private static byte[] tagBytes = new byte[] { 25, 65, -92, 105 };

public AttachmentsBlock()
{
 this.name = "Attachments";
 this.type = 1;
 this.data = tagBytes;
 this.flags = 1;
  
 setItems(new ArrayList());
 getItemsInternal().add(new AttachmentItem());

}
}
