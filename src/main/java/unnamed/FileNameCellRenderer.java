/*
 * Keeps DefaultListCellRenderer's colours and focus border but replaces the text. A File shows its
 * absolute path, any other value its toString(), and null an empty string.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 *<p>列表单元渲染器：文件显示为绝对路径，其他对象显示为toString()</p>
 */
final class FileNameCellRenderer extends DefaultListCellRenderer 
{
	/**
	 * The panel argument is not kept.
	 */
	FileNameCellRenderer(ShareFilePanel shp)
	{
		super();
	}
	@Override
	public final Component getListCellRendererComponent(JList list,
    Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
    super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
    String result = "";
    if (value!=null&&!(value instanceof File))
      result = value.toString();
    else if(value!=null&&(value instanceof File))
      result = ((File)value).getAbsolutePath();
    this.setText(result);
    return this;
  }
}
