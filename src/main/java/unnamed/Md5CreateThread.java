package unnamed;

import java.io.File;

final class Md5CreateThread extends Thread
{
  private FileTask task = null;
  private Object[] args;
  private DownloadManager owner;

  public Md5CreateThread(DownloadManager paramDownloadManager, File paramFile, String paramString, Object[] paramArrayOfObject)
  {
    super("distribute create md5");
    this.owner = paramDownloadManager;

    String[] arrayOfString = (String[])paramDownloadManager.fileInfos.get(paramString);
    this.task = new FileTask();
    this.task.file = paramFile;
    this.task.path = arrayOfString[0];
    this.task.fileName = arrayOfString[1];
    this.task.md5 = paramString;
    this.task.createDir = Boolean.valueOf(arrayOfString[2]);
    this.args = paramArrayOfObject;
  }

  @Override
public final void run() {
    DownloadManager.completeDownload(this.owner, this.task, this.args);
  }
}
