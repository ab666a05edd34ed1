/*
 * Worker thread that turns (directory, file name, id) entries into playlist item panels. For each
 * file it reads duration and rate from the header, builds an sns link string and fills an
 * ItemEditPanel with localized texts. Panels collect in results and unreadable files are counted
 * in skippedCount, both complete only once run returns.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

//扫描视频文件并生成节目链接的线程
final class MediaEntryScanner extends Thread
{
	//文件条目(目录, 文件名, id)
	private String[][] fileEntries = null;
	//更新结果
	Vector results = new Vector();
	int skippedCount = 0;
	
	private IndexFilePanel owner;

	public MediaEntryScanner(IndexFilePanel ownerObject, String[][] fileNames)
	{
		super();
		owner = ownerObject;
		this.fileEntries = fileNames;
	}

	public final void run()
	{
		for(int i = 0; i < fileEntries.length; i++)
		{
			File file = new File(fileEntries[i][0], fileEntries[i][1]);
			// A null result means the header gave no duration and rate; the file is counted and
			// skipped.
			int[] data = FileHeaderUtil.getDurationRate(file);
			if(data == null)
			{
				skippedCount++;
				continue;
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("sns://type=1;name=");
			buffer.append(file.getName());
			buffer.append(";len=");
			buffer.append(Long.toString(file.length()));
			buffer.append(";time=" + Integer.toString(data[0]));
			buffer.append(";rate=" + Integer.toString(data[1]));

			buffer.append(";id=");
			buffer.append(fileEntries[i][2]);
			buffer.append(";");
			buffer.append(owner.selectedFile);

			buffer.append(";" + "contenttype=video");
			String magnetUri = buffer.toString();

			// 注册节目信息
			ItemEditPanel lsi = new ItemEditPanel(owner.listPanel.getComponentCount() + i + 1);
			lsi.setType(AppConfig2.getMessage("cms.iptv.mp3.highlighvideo"));
			String fileName = file.getName();
			// Strips the last extension; a name starting with its only dot, like .mp4, is kept
			// whole because pos must be above 0.
			int pos = fileName.lastIndexOf(".");
			if(pos > 0)
			{
				fileName = fileName.substring(0, pos);
			}

			lsi.setItemName(fileName);
			lsi.setDesc(AppConfig2.getMessage("cms.iptv.mp3.desc"));
			lsi.setDetail(AppConfig2.getMessage("cms.iptv.mp3.linkwww"));
			lsi.setPlay(magnetUri);
			lsi.setImage(AppConfig2.getMessage("cms.iptv.mp3.linkpicture"));

			results.addElement(lsi);		
		}
	}
}
