/*
 * Loads every file entry of a ZIP archive into a static map from entry name to bytes, so resources
 * are read by name without reopening the archive. load keeps one instance. It builds a new one
 * when none exists, when the path differs ignoring case, or when the file's modification time has
 * changed. readEntry looks names up in the shared map. Because the map is static and names already
 * present are skipped, neither a reload nor a different archive replaces bytes stored under an
 * existing name.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从Zip文件中载入资源。
 */
final public class ZipResourceLoader
{

  private static ZipResourceLoader instance = null; //单例模式
  /**
   * The map is static, so it outlives the instance that filled it and gathers entries from every
   * archive loaded.
   */
  private static HashMap entries = new HashMap(); // K:name,value:byte[]

  private String path = "";
  private long lastModified = -1;

  /**
   * 读取指定名字对应的资源
   * @param name String
   * @return byte[]
   */
  public static byte[] readEntry(String name)
  {
    // Returns null for a name that was never loaded.
    return (byte[]) entries.get(name);
  }

  /**
   * 构造函数
   * @param zipPath String 资源文件，必须是ZIP格式
   */
  private ZipResourceLoader(String zipPath) throws IOException
  {
    // The modification time is recorded before reading, so load can compare it with the file's
    // current time to decide on a rebuild.
    lastModified = (new File(zipPath)).lastModified();
    this.path = zipPath;

    // 读取资源文件中的所有数据，放到hashmap中
    ZipFile zipFile = new ZipFile(zipPath);
    try
    {
    Enumeration resources = zipFile.entries();
    while (resources.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry) resources.nextElement();
      if (entry.isDirectory()) continue;
      // A name already in the map keeps its first bytes, so changed content under the same name is
      // not picked up.
      if (entries.containsKey(entry.getName())) continue;

      InputStream inputStream = zipFile.getInputStream(entry);
      try
      {
      // The array is sized from the entry's declared uncompressed size, so an entry reporting an
      // unknown size of -1 throws here.
      byte[] content = new byte[(int) entry.getSize()];
      byte buffer[] = new byte[256];
      int offset = 0, n = 0;
      // Chunks of up to 256 bytes are copied to the running offset until read returns -1.
      while ( (n = inputStream.read(buffer)) != -1)
      {
        System.arraycopy(buffer, 0, content, offset, n);
        offset += n;
      }

      entries.put(entry.getName(), content);
      }
      finally
      {
        inputStream.close();
      }
    }
    }
    finally
    {
      zipFile.close();
    }
  }

  /**
   * 加载Zip资源文件
   * @param zipPath 资源文件路径
   * @throws IOException 错误
   * @return 加载好的 ZipResourceLoader 对象
   */
  public static ZipResourceLoader load(String zipPath) throws IOException
  {
    //如果单例已经生成，并且对应的文件路径是传进来的路径，文件未修改时直接返回
    if (null != instance && instance.path.equalsIgnoreCase(zipPath))
    {
      // 判断是否要更新
      if (null != instance && instance.path.equalsIgnoreCase(zipPath))
      {
        File f = new File(zipPath);
        // The same modification time reuses the instance; any other value rebuilds it from the
        // archive.
        if (f.lastModified() == instance.lastModified)
          return instance;
        else
          // 重新装载资源
          instance = new ZipResourceLoader(zipPath);
      }
    }
    // 单例未生成或路径不同时新建对象
    else
    {
      instance = new ZipResourceLoader(zipPath);
    }

    return instance;
  }

}
