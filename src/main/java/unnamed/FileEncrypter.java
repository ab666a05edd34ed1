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

/**
 * Copies each source file, overwrites the copy's head, can write an encrypted header, and records
 * auth data. The work runs on an EncryptThread.
 */
public final class FileEncrypter
{
  public static String AUTH_SUFFIX = ".snslocalauth";
  /**
   * Polled once per 64 KiB chunk while copying. stop() sets it and access$500 clears it.
   */
  boolean stopped = false;

  private EncryptThread worker = null;
  Vector files = new Vector();
  JProgressBar progressBar;
  JLabel statusLabel = null;

  EncryptPanel callback = null;
  String targetDir = null;
  File targetFile = null;

  private boolean deleteSource = false;

  public final void setDeleteSource(boolean paramBoolean) {
    this.deleteSource = paramBoolean;
  }

  /**
   * Adds every regular file below the directory, depth first.
   */
  private void collectFiles(Vector paramVector, File paramFile)
  {
    File[] arrayOfFile = paramFile.listFiles();
    if (arrayOfFile == null)
      return;

    for (int i = 0; i < arrayOfFile.length; ++i) {
      if (arrayOfFile[i].isDirectory()) {
        collectFiles(paramVector, arrayOfFile[i]);
      } else
        paramVector.addElement(arrayOfFile[i]);
    }
  }

  public final void setTargetDir(String paramString)
  {
    this.targetDir = paramString;
  }

  public final void setTargetFile(File paramFile)
  {
    this.targetFile = paramFile;
  }

  /**
   * Takes ';'-separated paths; one trailing ';' is dropped. A leading ';' stops splitting. Paths
   * that don't exist are skipped. Returns a message when no file is found, null otherwise.
   */
  public final String setSourcePaths(String paramString) {
    this.files.clear();
    String str1 = paramString;

    if (str1.endsWith(";")) {
      str1 = str1.substring(0, str1.length() - 1);
    }
    Vector localVector = new Vector();
    int index;
    while (true) {
      index = str1.indexOf(";");
      if (index <= 0) {
        break;
      }
      localVector.addElement(str1.substring(0, index));
      str1 = str1.substring(index + 1);
    }
    if (str1.length() > 0) {
      localVector.addElement(str1);
    }

    for (int i = 0; i < localVector.size(); ++i) {
      String str2 = (String)localVector.elementAt(i);
      File localFile = new File(str2);
      if ((localFile.exists()) && (localFile.isDirectory()))
        collectFiles(this.files, localFile);
      else if ((localFile.exists()) && (localFile.isFile()))
        this.files.addElement(localFile);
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
   * Does nothing while a worker is still alive.
   */
  public final void start() {
    if ((this.worker != null) && (this.worker.isAlive())) {
      return;
    }
    this.worker = new EncryptThread(this);
    this.worker.start();
  }

  /**
   * Only raises the flag. The copy stops at the next chunk and deletes the partial target.
   */
  public final void stop() {
    this.stopped = true;
  }

  public FileEncrypter(JProgressBar paramJProgressBar, JLabel paramJLabel, EncryptPanel paramEncryptPanel)
  {
    this.progressBar = paramJProgressBar;
    this.statusLabel = paramJLabel;
    this.callback = paramEncryptPanel;
  }

  /**
   * Only names ending in .rmvb, .rm or .mkv, matched case-sensitively. Milliseconds become seconds
   * rounded half up (90500 → 91), and size becomes KiB (3145728 → 3072). Returns null unless both
   * are positive; probe errors leave them at zero.
   */
  private static byte[] buildMediaHeader(File paramFile) {
    String str = paramFile.getName();
    if ((!(str.endsWith(".rmvb"))) && (!(str.endsWith(".rm"))) && (!(str.endsWith(".mkv")))) {
      return null;
    }
    int j;
    int i = j = 0;
    try
    {
      double d = VideoInfoUtil.getDuration(paramFile.getAbsolutePath(), null) / 1000.0D;
      j = new BigDecimal(d).setScale(0, 4).intValue();
      i = (int)VideoInfoUtil.getSize(paramFile.getAbsolutePath(), null) / 1024;
    } catch (Exception localException1) {
    } finally {
      VideoInfoUtil.releaseProbe(paramFile.getAbsolutePath(), null);
    }
    if ((j > 0) && (i > 0)) {
      String str2 = "time=" + Integer.toString(j) + ";rate=" + Integer.toString(i);
      byte[] arrayOfByte = str2.getBytes();
      return arrayOfByte;
    }

    return null;
  }

  /**
   * Appends a tab-separated line to log/encrypterror.txt; the date appears twice at the start. IO
   * errors are ignored.
   */
  static void logError(File paramFile1, File paramFile2, String paramString)
  {
    try
    {
      File localFile1 = new File("log");
      if (!(localFile1.isDirectory())) {
        localFile1.mkdir();
      }
      File localFile2 = new File("log", "encrypterror.txt");
      if (!(localFile2.exists())) {
        localFile2.createNewFile();
      }
      RandomAccessFile localRandomAccessFile = new RandomAccessFile(localFile2, "rw");
      localRandomAccessFile.seek(localRandomAccessFile.length());
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append((new Date()).toString());
      localStringBuffer.append("\t");
      localStringBuffer.append(paramFile1.getAbsolutePath());
      localStringBuffer.append("\t");
      String str = (paramFile2 == null) ? "没有生成目标文件" : paramFile2.getAbsolutePath();

      localStringBuffer.append(str);
      localStringBuffer.append("\t");
      localStringBuffer.append(paramString);
      localStringBuffer.append("\n");
      localRandomAccessFile.write(((new Date()) + "  " + localStringBuffer.toString()).getBytes());

      localRandomAccessFile.close();
    } catch (IOException localIOException1) {
    }
  }

  /**
   * Order: full copy, zero-padded header over the copy, read the source's original head, optional
   * encrypted block, hash the result, store auth data, then delete the source if asked.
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

      localRandomAccessFile1 = new RandomAccessFile(paramFile1, "r");
      byte[] arrayOfByte3 = new byte[FileHeaderUtil.chunkSize];
      int m = localRandomAccessFile1.read(arrayOfByte3);
      localRandomAccessFile1.close();

      // On this failure the rewritten target is left on disk.
      if (m != FileHeaderUtil.chunkSize) {
        logError(paramFile1, paramFile2, "源文件头数据太小");
        return false;
      }

      if (paramBoolean)
      {
        RandomAccessFile localRandomAccessFile2 = new RandomAccessFile(paramFile2, "rw");
        // 1016 bytes taken from offset 8 requires chunkSize of at least 1024, or arraycopy
        // throws.
        byte[] arrayOfByte4 = new byte[1016];
        System.arraycopy(arrayOfByte3, 8, arrayOfByte4, 0, arrayOfByte4.length);
        byte[] localObject2 = DesCipher2.getInstance().encrypt(arrayOfByte4);
        byte[] arrayOfByte2 = DesCipher2.getInstance().decrypt((byte[])localObject2);
        System.err.println(" 本地加密认证: " + localObject2.length + "  " + arrayOfByte3.length + "  " + Arrays.equals(arrayOfByte4, arrayOfByte2));

        if (localObject2 == null) {
          logError(paramFile1, paramFile2, "不能加密本地数据");
          return false;
        }
        // Written from offset 0: "http", then source bytes 4-7, then the ciphertext, replacing the
        // header written above.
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

      // The hash is taken after every rewrite, so it keys the final target content.
      Object[] localObject3 = ShareStore.readFileHash(paramFile2);
      String str = localObject3[0].toString();

      storeAuthInfo(paramFile2, arrayOfByte3, str);
      // The source is deleted only after the target and auth data are done.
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
   * with the same entry. Errors are ignored.
   */
  private static void storeAuthInfo(File paramFile, byte[] paramArrayOfByte, String paramString) {
    try {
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
          return;
        }
      }

      FileInputStream localFileInputStream = new FileInputStream(localFile);
      HashMap localHashMap3;
      HashMap localHashMap4 = null;
      try {
        ObjectInputStream localObjectInputStream = new ObjectInputStream(localFileInputStream);
        localHashMap3 = (HashMap)localObjectInputStream.readObject();
        try {
          localHashMap4 = (HashMap)localObjectInputStream.readObject();
        } catch (ClassNotFoundException localClassNotFoundException) {
        }
        catch (IOException localIOException2)
        {
        }
      } finally {
        localFileInputStream.close();
      }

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
    } catch (ClassNotFoundException localClassNotFoundException) {
    }
    catch (IOException localIOException3)
    {
    }
  }

  // accessors used by EncryptThread
  static boolean access$500(FileEncrypter paramFileEncrypter, boolean paramBoolean) {
    // Clears the stop flag before a run; always returns false.
    paramFileEncrypter.stopped = false;
    return false;
  }

  static boolean access$600(FileEncrypter paramFileEncrypter, String paramString) {
    // True for files already carrying the auth suffix.
    return paramString.endsWith(AUTH_SUFFIX);
  }

  static byte[] access$800(FileEncrypter paramFileEncrypter, File paramFile) {
    return buildMediaHeader(paramFile);
  }

  static void access$1000(FileEncrypter paramFileEncrypter, File paramFile1, File paramFile2, String paramString) {
    logError(paramFile1, paramFile2, paramString);
  }

  static boolean access$1100(FileEncrypter paramFileEncrypter, File paramFile1, File paramFile2, byte[] paramArrayOfByte, boolean paramBoolean) {
    // The target is "en_" plus the source name, placed in the given directory or beside the source
    // when none is given.
    String str = "en_" + paramFile1.getName();
    if (paramFile2 == null) {
      paramFile2 = paramFile1.getParentFile();
    }
    return paramFileEncrypter.encryptFile(paramFile1, new File(paramFile2, str), paramArrayOfByte, paramBoolean);
  }
}
