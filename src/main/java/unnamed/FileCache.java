/*
 * Caches open files by absolute path so that repeated block reads reuse one CachedFile entry. The
 * read method looks a path up and, if it is missing and exists on disk, adds it through cacheFile
 * and looks it up again. Each added entry gets a close task on a single-thread scheduler that
 * fires after expireSeconds. The limits come from ServerConfig when the instance is built: 100
 * entries by default, 8000 in server mode, and both are overridable by properties.
 */
package unnamed;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class FileCache
{

   /**
    * Maps a path string to its CachedFile; the other methods go through this map.
    */
   final ConcurrentHashMap             entries    = new ConcurrentHashMap();
   private static final ThreadFactory  threadFactory    =
      new NamedThreadFactory2(
         new ThreadGroup(SnsThreadGroup.SNS_GROUP,
            "FileCache"),
            false,
            "FileCache");
   ScheduledThreadPoolExecutor         scheduler      = new ScheduledThreadPoolExecutor(1, threadFactory);
   /**
    * Holds CachedFile objects for reuse; cacheFile takes one from here before building a new one.
    */
   ConcurrentLinkedQueue               pool           = new ConcurrentLinkedQueue();
   private int                         expireSeconds  = 30;
   private int                         maxEntries     = 100;

   {
      String   value;

      // Runs for every instance before the constructor body; a non-numeric property value makes
      // Integer.parseInt throw here.
      maxEntries = 100;

      if (ServerConfig.asServer)
         maxEntries = 8000;

      if ((value = ServerConfig.getProperty(ServerConfig.fileCacheTimeKey)) != null)
         expireSeconds = Integer.parseInt(value);

      if ((value = ServerConfig.getProperty(ServerConfig.fileCacheCountKey)) != null)
         maxEntries = Integer.parseInt(value);
   }

   /**
    * Creates an instance of file cache.
    */
   public FileCache()
   {
   }

   /**
    * Synchronized so that two threads missing the same path do not both add it; the duplicate
    * check below then returns early for the second one.
    */
   private synchronized void cacheFile(String path)
   {
      CachedFile   cached;

      if (entries.get(path) != null)
         return;

      // The test is "greater than", so with maxEntries 100 an entry is still added while 100
      // exist, which allows 101 entries; after that new paths are not cached.
      if (entries.size() > maxEntries)
         return;

      if ((cached = (CachedFile)pool.poll()) == null)
         cached = new CachedFile(this);

      cached.init(path);

      // An expireSeconds of zero or less leaves the entry without a close task.
      if (expireSeconds > 0)
         cached.closeTask = scheduler.schedule(cached, expireSeconds, TimeUnit.SECONDS);

      entries.put(path, cached);
   }

   /**
    * Prints a heading and one numbered line per cached path to standard error; keys() walks a live
    * view, so concurrent changes may or may not appear.
    */
   public final void dumpStatus() {
      Enumeration               entriesEnum;
      Object                    entry;
      int                       count;

      entriesEnum = entries.keys();
      count = 0;
      System.err.println(" 以下是正在发送数据到请求者的文件列表:");
      while (entriesEnum.hasMoreElements())
      {
         entry = entriesEnum.nextElement();

         System.err.println(" 正在正在发送数据的文件是: " + count + "  " + entry);
         ++count;
      }
   }

   /**
    * Reads a block from a file.
    * @param path the absolute pathname from which data is to be read.
    * @param offset the offset from which data is to be read.
    * @param length the number of bytes to read.
    * @return a byte buffer containing the data.
    */
   public final ByteBuffer read(
           String   path,
           int       offset,
           int       length)
   {
      File       file;
      CachedFile cached;

      if ((cached = findEntry(path)) == null)
      {
         file = new File(path);

         if (!file.exists())
            return null;

         // cacheFile can refuse when the map is full, so the second lookup may still give null,
         // and then read returns null.
         cacheFile(path);
         cached = findEntry(path);
      }

      if (cached != null)
         return cached.readBlock(offset, length);

      return null;
   }

   /**
    * Returns null when the map is empty or the name is absent.
    */
   private final CachedFile findEntry(String fn)
   {
      CachedFile   cached;

      cached = null;

      if (entries.size() != 0)
         cached = (CachedFile)entries.get(fn);

      return(cached);
   }
}
