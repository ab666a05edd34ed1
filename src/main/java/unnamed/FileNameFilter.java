/*
 * File chooser filter described by the panel's extension and pending text; it keeps directories so
 * the user can browse, plus files whose lower-cased names end with either suffix.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//文件过滤类
final class FileNameFilter extends FileFilter
{

	private BroadcastListPanel listPanel;

	FileNameFilter(BroadcastListPanel broadcastListPanel)
	{
		this.listPanel = broadcastListPanel;
	}

	public final boolean accept(File f)
	{
		if(!f.getName().toLowerCase().endsWith(listPanel.fileExtension)
			&& !f.isDirectory() && !f.getName().toLowerCase().endsWith(listPanel.pendingText))
		{
			return false;
		}

		return true;
	}

	public final String getDescription()
	{
		return listPanel.fileExtension + "," + listPanel.pendingText;
	}
}
