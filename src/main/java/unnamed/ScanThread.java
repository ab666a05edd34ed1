/*
 * Background worker that scans each file chosen in a PublishDialog and registers the result with
 * its manager. It updates the dialog's label and progress bar as it goes. A new scan of a file
 * replaces any entries returned for the same file and name. After the loop, the parent directory
 * of the last scanned file is added. Cancellation is checked before and after each scan, and
 * finish runs at the end in every case.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

final class ScanThread extends Thread
{
	private PublishDialog task;

	ScanThread(PublishDialog sTask)
	{
		super();
		this.task = sTask;
	}

	@Override
	public final void run()
	{
		try
		{
			Md5FileInfo lastFileInfo = null;

			for (int i = 0; i < task.files.length; i++)
			{
				if (task.cancelled)
				{
					break;
				}
				else
				{
					if (!task.files[i].exists())
					{
						// 文件不存在，直接跳过
						task.progressBar.setValue(i + 1);
						continue;
					}

					String fstr = task.files[i].getName();
					task.statusLabel
							.setText(AppConfig2.getMessage("com.iptv.ui.std.scan")
									.replace(AppConfig2.defaultId, fstr));

					Md5FileInfo fileInfo = task.manager.getShareManager().scan(
							task.files[i]);

					if (task.cancelled)
					{
						break;
					}

					if (fileInfo != null)
					{
						if (task.manager == null)
						{
							break;
						}

						ArrayList oldList;

						// Entries already held for this file and name are removed before the new
						// one is added, so a rescan replaces them.
						if ((oldList = task.manager.getShareManager().scan(
								task.files[i], fileInfo.getName())).size() > 0)
						{
							for (int j = 0; j < oldList.size(); j++)
							{
								Md5FileInfo old = (Md5FileInfo) oldList.get(j);
								task.manager.removeEntry(old);
							}
						}

						task.manager.addEntry(fileInfo);

						lastFileInfo = fileInfo;

						// Progress only moves for missing files or successful scans, not when scan
						// returns null.
						task.progressBar.setValue(i + 1);
					}
				}
			}

			if (lastFileInfo != null && task.manager != null && !task.cancelled)
			{
				task.manager.addDirectory(lastFileInfo.getFile()
						.getParentFile().getAbsolutePath());
			}
		}
		catch (NullPointerException | IOException e)
		{
			e.printStackTrace();
		}

		// Reached even when a NullPointerException or a failed read ends the loop early.
		task.finish();
	}
}
