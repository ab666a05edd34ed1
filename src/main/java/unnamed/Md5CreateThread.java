/*
 * Named worker thread that builds a FileTask from the file details stored under an md5 key in the
 * DownloadManager. When started, it passes that task and the extra arguments to
 * DownloadManager.completeDownload.
 */
package unnamed;

import java.io.File;

final class Md5CreateThread extends Thread
{
  private FileTask task = null;
  private Object[] args;
  private DownloadManager owner;

  public Md5CreateThread(DownloadManager owner, File file, String md5, Object[] args)
  {
    super("distribute create md5");
    this.owner = owner;

    // The md5 must be a key of owner.fileInfos, whose entries hold the path, the file name and a
    // createDir text at indexes 0 to 2.
    String[] fileInfo = (String[])owner.fileInfos.get(md5);
    this.task = new FileTask();
    this.task.file = file;
    this.task.path = fileInfo[0];
    this.task.fileName = fileInfo[1];
    this.task.md5 = md5;
    this.task.createDir = Boolean.valueOf(fileInfo[2]);
    this.args = args;
  }

  @Override
public final void run() {
    DownloadManager.completeDownload(this.owner, this.task, this.args);
  }
}
