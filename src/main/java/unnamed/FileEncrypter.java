/*
 * Collects source files from a semicolon-separated path list, recursing into directories, then
 * runs an EncryptThread built from this object. That thread shares the files, stopped,
 * progressBar, statusLabel, callback and target fields. encryptFile copies a source into a target
 * and overwrites the target's head with header bytes. It can also write an encrypted form of the
 * source's head there, then records the original head in snsencryptdb.dat keyed by the target's
 * hash. setSourcePaths must fill files before start. stop only raises a flag that the copy loop
 * polls, and failures are appended to log/encrypterror.txt.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public final class FileEncrypter
{
  /**
   * access$600 tests file names against this suffix.
   */
  public static String AUTH_SUFFIX = ".snslocalauth";
  /**
   * Set by stop and read between 64 KB chunks in encryptFile; access$500 clears it again.
   */
  boolean stopped = false;

  /**
   * A new thread is made on each start; isRunning reports whether the latest one is still alive.
   */
  private EncryptThread worker = null;
  /**
   * Holds File objects. It is cleared and refilled on every setSourcePaths call.
   */
  Vector files = new Vector();
  JProgressBar progressBar;
  JLabel statusLabel = null;

  EncryptPanel callback = null;
  String targetDir = null;
  File targetFile = null;

  /**
   * When true, encryptFile deletes the source only after its auth data has been stored.
   */
  private boolean deleteSource = false;

  public final void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  /**
   * Depth-first walk that adds every non-directory entry. A null from listFiles (not a directory,
   * or unreadable) is skipped silently.
   */
  private void collectFiles(Vector list, File dir)
  {
    File[] children = dir.listFiles();
    if (children == null)
      return;

    for (int i = 0; i < children.length; ++i) {
      if (children[i].isDirectory()) {
        collectFiles(list, children[i]);
      } else
        list.addElement(children[i]);
    }
  }

  public final void setTargetDir(String paramString)
  {
    this.targetDir = paramString;
  }

  public final void setTargetFile(File outputDir)
  {
    this.targetFile = outputDir;
  }

  /**
   * Splits on ';' after dropping one trailing ';', for example "a;b;" gives "a" and "b". Paths
   * that do not exist are ignored. It returns a message text when no file was found and null on
   * success. paths must be non-null.
   */
  public final String setSourcePaths(String paths) {
    this.files.clear();
    String rest = paths;

    if (rest.endsWith(";")) {
      rest = rest.substring(0, rest.length() - 1);
    }
    Vector pathList = new Vector();
    int index;
    while (true) {
      index = rest.indexOf(";");
      // A ';' at position 0 ends the split, so "a;;b" yields "a" and then ";b" as a single path.
      if (index <= 0) {
        break;
      }
      pathList.addElement(rest.substring(0, index));
      rest = rest.substring(index + 1);
    }
    if (rest.length() > 0) {
      pathList.addElement(rest);
    }

    for (int i = 0; i < pathList.size(); ++i) {
      String path = (String)pathList.elementAt(i);
      File file = new File(path);
      if ((file.exists()) && (file.isDirectory()))
        collectFiles(this.files, file);
      else if ((file.exists()) && (file.isFile()))
        this.files.addElement(file);
    }
    if (this.files.size() == 0) {
      return AppConfig2.getMessage("com.iptv.encrypt.needfileexit");
    }
    return null;
  }

  public final boolean isRunning()
  {
    return (this.worker != null) && (this.worker.isAlive());
  }

  /**
   * A second call while the worker is alive does nothing. The stopped flag is not cleared here.
   */
  public final void start() {
    if ((this.worker != null) && (this.worker.isAlive())) {
      return;
    }
    this.worker = new EncryptThread(this);
    this.worker.start();
  }

  public final void stop() {
    this.stopped = true;
  }

  public FileEncrypter(JProgressBar progressBar, JLabel statusLabel, EncryptPanel callback)
  {
    this.progressBar = progressBar;
    this.statusLabel = statusLabel;
    this.callback = callback;
  }

  /**
   * Only names ending in .rmvb, .rm or .mkv (case-sensitive) are probed. For example, a duration
   * of 90,400 becomes 90.4 and rounds to 90, and a size of 2,097,152 becomes 2048, giving
   * "time=90;rate=2048". Any probe failure or zero value gives null.
   */
  private static byte[] buildMediaHeader(File file) {
    String name = file.getName();
    if ((!(name.endsWith(".rmvb"))) && (!(name.endsWith(".rm"))) && (!(name.endsWith(".mkv")))) {
      return null;
    }
    int seconds;
    int sizeKb = seconds = 0;
    try
    {
      double durationSeconds = VideoInfoUtil.getDuration(file.getAbsolutePath(), null) / 1000.0D;
      // Rounds half up, so 90.5 becomes 91.
      seconds = new BigDecimal(durationSeconds).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
      // The size is cast to int first and then divided by 1024.
      sizeKb = (int)VideoInfoUtil.getSize(file.getAbsolutePath(), null) / 1024;
    } catch (Exception e) {
    } finally {
      // Runs even when probing throws, so the probe for this path is released in every case.
      VideoInfoUtil.releaseProbe(file.getAbsolutePath(), null);
    }
    if ((seconds > 0) && (sizeKb > 0)) {
      String header = "time=" + Integer.toString(seconds) + ";rate=" + Integer.toString(sizeKb);
      return header.getBytes();
    }

    return null;
  }

  /**
   * Appends one line under "log" in the working directory, creating the folder and file if needed.
   * The line holds the date, then a tab-separated record that starts with the date again, then
   * source, target and message. A null target is written as placeholder text. IOExceptions are
   * swallowed.
   */
  static void logError(File source, File target, String message)
  {
    try
    {
      File logDir = new File("log");
      if (!(logDir.isDirectory())) {
        logDir.mkdir();
      }
      File logFile = new File("log", "encrypterror.txt");
      if (!(logFile.exists())) {
        logFile.createNewFile();
      }
      RandomAccessFile logOut = new RandomAccessFile(logFile, "rw");
      logOut.seek(logOut.length());
      StringBuffer line = new StringBuffer();
      line.append((new Date()).toString());
      line.append("\t");
      line.append(source.getAbsolutePath());
      line.append("\t");
      String targetPath = (target == null) ? "没有生成目标文件" : target.getAbsolutePath();

      line.append(targetPath);
      line.append("\t");
      line.append(message);
      line.append("\n");
      logOut.write(((new Date()) + "  " + line.toString()).getBytes());

      logOut.close();
    } catch (IOException e) {
    }
  }

  /**
   * Copies the source (paramFile1) to the target (paramFile2) and writes the header over its head.
   * If paramBoolean is set, it then overwrites the head with "http", source bytes 4–7 and the
   * encrypted source bytes 8..1023. It stores the auth data and returns true only when every step
   * succeeds. A stop deletes the target without logging.
   */
  final boolean encryptFile(File paramFile1, File paramFile2, byte[] paramArrayOfByte, boolean paramBoolean)
  {
    try
    {
      RandomAccessFile localRandomAccessFile = new RandomAccessFile(paramFile1, "r");
      RandomAccessFile localRandomAccessFile4 = new RandomAccessFile(paramFile2, "rw");
      int j = 65536;
      byte[] arrayOfByte1 = new byte[j];
      int i;
      // The read happens before the flag check, so a chunk read after stop is discarded, and the
      // target is deleted below anyway.
      while (((i = localRandomAccessFile.read(arrayOfByte1)) > -1) && (!(stopped))) {
        localRandomAccessFile4.write(arrayOfByte1, 0, i);
      }
      localRandomAccessFile.close();
      localRandomAccessFile4.close();

      if (stopped) {
        paramFile2.delete();
        return false;
      }

      // overwrite the head of the copy with the given header bytes, zero padded
      RandomAccessFile localRandomAccessFile1 = new RandomAccessFile(paramFile2, "rw");
      // paramArrayOfByte must be non-null. Bytes past chunkSize are not written.
      for (int k = 0; k < FileHeaderUtil.chunkSize; ++k) {
        if (k < paramArrayOfByte.length)
          localRandomAccessFile1.write(paramArrayOfByte[k]);
        else
          localRandomAccessFile1.write(0);
      }
      localRandomAccessFile1.close();

      // The original head is reread from the source because the target's head has just been
      // overwritten. A short read logs, returns false, and leaves the target in place.
      localRandomAccessFile1 = new RandomAccessFile(paramFile1, "r");
      byte[] arrayOfByte3 = new byte[FileHeaderUtil.chunkSize];
      int m = localRandomAccessFile1.read(arrayOfByte3);
      localRandomAccessFile1.close();

      if (m != FileHeaderUtil.chunkSize) {
        logError(paramFile1, paramFile2, "源文件头数据太小");
        return false;
      }

      if (paramBoolean)
      {
        // The target is opened again at offset 0, so these writes replace the header written
        // above.
        RandomAccessFile localRandomAccessFile2 = new RandomAccessFile(paramFile2, "rw");
        // 1016 bytes taken from offset 8 requires chunkSize of at least 1024, or arraycopy
        // throws.
        byte[] arrayOfByte4 = new byte[1016];
        System.arraycopy(arrayOfByte3, 8, arrayOfByte4, 0, arrayOfByte4.length);
        byte[] localObject2 = DesCipher2.getInstance().encrypt(arrayOfByte4);
        if (localObject2 == null) {
          logError(paramFile1, paramFile2, "不能加密本地数据");
          return false;
        }
        // The decrypted copy is used only in the stderr round-trip check below.
        byte[] arrayOfByte2 = DesCipher2.getInstance().decrypt((byte[])localObject2);
        System.err.println(" 本地加密认证: " + localObject2.length + "  " + arrayOfByte3.length + "  " + Arrays.equals(arrayOfByte4, arrayOfByte2));
        localRandomAccessFile2.write("http".getBytes());
        localRandomAccessFile2.write(arrayOfByte3[4]);
        localRandomAccessFile2.write(arrayOfByte3[5]);
        localRandomAccessFile2.write(arrayOfByte3[6]);
        localRandomAccessFile2.write(arrayOfByte3[7]);

        for (int n = 0; n < 8; ++n) {
          System.err.println(" aaa xI: " + n + arrayOfByte3[n]);
        }
        localRandomAccessFile2.write((byte[])localObject2);
        localRandomAccessFile2.close();
      }

      // The hash is taken after all writes, so the key matches the final target content.
      Object[] localObject3 = ShareStore.readFileHash(paramFile2);
      String str = localObject3[0].toString();

      if (!storeAuthInfo(paramFile2, arrayOfByte3, str)) {
        logError(paramFile1, paramFile2, "不能保存认证数据");
        return false;
      }
      if (this.deleteSource) {
        paramFile1.delete();
      }
      return true;
    } catch (FileNotFoundException localFileNotFoundException) {
      logError(paramFile1, paramFile2, localFileNotFoundException.getMessage()); } catch (IOException localIOException) {
      logError(paramFile1, paramFile2, localIOException.getMessage());
    }
    return false;
  }

  /**
   * The file holds two HashMaps keyed by hash: original head bytes, and [target path, time in ms].
   * Both maps are rewritten whole on every call. A new file is written, then reread and rewritten
   * with the same entry. Returns false when the file cannot be read or written.
   */
  private static boolean storeAuthInfo(File paramFile, byte[] paramArrayOfByte, String paramString) {
    try {
      // Relative to the working directory. All files encrypted from this directory share this one
      // database.
      File localFile = new File("snsencryptdb.dat");
      if (!(localFile.exists())) {
        try {
          HashMap localHashMap1 = new HashMap();
          HashMap localHashMap2 = new HashMap();
          localHashMap1.put(paramString, paramArrayOfByte);
          localHashMap2.put(paramString, new Object[] { paramFile.getAbsolutePath(), Long.valueOf(System.currentTimeMillis()) });

          FileOutputStream localFileOutputStream1 = new FileOutputStream(localFile);
          try {
            ObjectOutputStream localObjectOutputStream1 = new ObjectOutputStream(localFileOutputStream1);
            localObjectOutputStream1.writeObject(localHashMap1);
            localObjectOutputStream1.writeObject(localHashMap2);
            localObjectOutputStream1.close();
          } finally {
            localFileOutputStream1.close();
          }
        }
        catch (IOException localIOException1)
        {
          return false;
        }
      }

      FileInputStream localFileInputStream = new FileInputStream(localFile);
      HashMap localHashMap3;
      HashMap localHashMap4 = null;
      try {
        ObjectInputStream localObjectInputStream = new ObjectInputStream(localFileInputStream);
        // A ClassNotFoundException on the first map falls to the outer catch and returns false.
        localHashMap3 = (HashMap)localObjectInputStream.readObject();
        try {
          // A failure reading the second map is tolerated; it is replaced by an empty map below.
          localHashMap4 = (HashMap)localObjectInputStream.readObject();
        } catch (ClassNotFoundException localClassNotFoundException) {
        }
        catch (IOException localIOException2)
        {
        }
      } finally {
        localFileInputStream.close();
      }

      // readObject returns null when null was serialized, so both maps are guarded before put.
      if (localHashMap3 == null) {
        localHashMap3 = new HashMap();
      }
      if (localHashMap4 == null) {
        localHashMap4 = new HashMap();
      }
      localHashMap3.put(paramString, paramArrayOfByte);
      localHashMap4.put(paramString, new Object[] { paramFile.getAbsolutePath(), Long.valueOf(System.currentTimeMillis()) });
      FileOutputStream localFileOutputStream2 = new FileOutputStream(localFile);
      try {
        ObjectOutputStream localObjectOutputStream2 = new ObjectOutputStream(localFileOutputStream2);
        localObjectOutputStream2.writeObject(localHashMap3);
        localObjectOutputStream2.writeObject(localHashMap4);
        localObjectOutputStream2.close();
      } finally {
        localFileOutputStream2.close();
      }
      return true;
    } catch (ClassNotFoundException localClassNotFoundException) {
    }
    catch (IOException localIOException3)
    {
    }
    return false;
  }

  // accessors used by EncryptThread
  static boolean access$500(FileEncrypter encrypter, boolean value) {
    // The value argument is ignored. The flag is always cleared and the result is always false.
    encrypter.stopped = false;
    return false;
  }

  static boolean access$600(FileEncrypter paramFileEncrypter, String paramString) {
    // Only the name suffix is checked; the encrypter argument is unused.
    return paramString.endsWith(AUTH_SUFFIX);
  }

  static byte[] access$800(FileEncrypter encrypter, File file) {
    return buildMediaHeader(file);
  }

  static void access$1000(FileEncrypter encrypter, File source, File target, String message) {
    logError(source, target, message);
  }

  static boolean access$1100(FileEncrypter paramFileEncrypter, File paramFile1, File paramFile2, byte[] paramArrayOfByte, boolean paramBoolean) {
    // The target is named "en_" plus the source name. With no target directory it goes beside the
    // source, for example /v/a.mkv becomes /v/en_a.mkv.
    String str = "en_" + paramFile1.getName();
    if (paramFile2 == null) {
      paramFile2 = paramFile1.getParentFile();
    }
    return paramFileEncrypter.encryptFile(paramFile1, new File(paramFile2, str), paramArrayOfByte, paramBoolean);
  }
}
