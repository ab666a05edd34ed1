/*
 * Keeps a map of UploadSession entries keyed by peer key and creates an entry on demand when data
 * is written or read, reusing any session waiting in idleEntries. Each new entry is scheduled to
 * run once after expireSeconds on a single-thread executor, and the expiry time and entry limit
 * can be changed in server config. readBlock and readBlocks look up an entry, try to start one if
 * it is missing, and hand the call to the session. readBlocks first needs a file name read from an
 * index file under uploadindex.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class UploadManager2 {
    /**
     * Active sessions keyed by upload key; only startEntry adds to this map here.
     */
    final ConcurrentHashMap uploads = new ConcurrentHashMap();
    //超时清理线程
    private static final ThreadFactory threadFactory = new NamedThreadFactory2(
            new ThreadGroup(SnsThreadGroup.SNS_GROUP, "ReceivedData"), false, "ReceivedData");

    /**
     * Negative error codes; readBlock returns errorUnavailable, -3, as a one-byte array.
     */
    public static byte errorNoData = -1;
    public static byte errorNotReady = -2;
    public static byte errorUnavailable = -3;
    public static byte errorExpired = -4;
    public static byte errorClosed = -5;

    /**
     * Maps peer keys to File objects for getFile.
     */
    Hashtable fileIndex = new Hashtable();

    /**
     * Runs each entry's delayed expiry task.
     */
    ScheduledThreadPoolExecutor scheduler;
    ConcurrentLinkedQueue idleEntries;

    //最长保留时间
    private int expireSeconds = 30;

    //缓存量
    private int maxEntries = 6000;

    public UploadManager2() {
        scheduler = new ScheduledThreadPoolExecutor(1, threadFactory);
        idleEntries = new ConcurrentLinkedQueue();

        String fileCacheTime = ServerConfig.getProperty(ServerConfig.fileCacheTimeKey);
        // A value that is not a number throws NumberFormatException out of the constructor.
        if (fileCacheTime != null)
            expireSeconds = Integer.parseInt(fileCacheTime);

        String cacheCount = ServerConfig.getProperty(ServerConfig.fileCacheCountKey);
        if (cacheCount != null)
            maxEntries = Integer.parseInt(cacheCount);

        // Fills the static baseDir, which resolveFile reads, so it is shared by every instance.
        baseDir = resolveBaseDir();

    }

    private static File baseDir = null;

    /**
     * With a configured path, creates it if needed and returns null when that fails; otherwise
     * uses "upload" under the working directory.
     */
    public static File resolveBaseDir() {
        String path = ServerConfig.getProperty(ServerConfig.uploadDirKey);
        File baseDir = null;
        if (path != null) {
            baseDir = new File(path);
            if (!baseDir.exists()) {
                boolean ok = baseDir.mkdirs();
                if (!ok) {
                    return null;
                }
            }
        } else {
            baseDir = new File("upload");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        }
        return baseDir;
    }

    /**
     * 开始发送文件
     */
    private synchronized void startEntry(String uploadKey, String peerKey) {
        //文件上传队列中key是唯一的
        if (uploads.get(uploadKey) != null)
            return;

        //最多只保留n个任务
        if (uploads.size() > maxEntries)
            return;

        // Reached only when the key is new and the map holds no more than maxEntries sessions. A
        // refused start returns quietly, so callers must look the key up again.
        UploadSession entry = (UploadSession) idleEntries.poll();
        if (entry == null)
            entry = new UploadSession(this);

        // The session is started before its expiry task is scheduled and before it is published in
        // the map.
        entry.start(uploadKey, peerKey);

        // An expiry time of zero or less schedules no task; otherwise the returned future is
        // stored on the entry.
        if (expireSeconds > 0)
            entry.cleanupTask = scheduler.schedule(entry, expireSeconds, TimeUnit.SECONDS);


        // The method is synchronized, so the duplicate check and this put cannot interleave with
        // another startEntry call.
        uploads.put(uploadKey, entry);
    }

    /**
     * Returns null when the key is absent; the size test only skips the lookup when the map is
     * empty.
     */
    private final UploadSession findEntry(String uploadKey) {
        UploadSession entry = null;
        if (uploads.size() != 0)
            entry = (UploadSession) uploads.get(uploadKey);
        return entry;
    }

    /**
     * 写入数据
     */
    public final byte[] readBlock(String sessionId, int afn, String segmentIdReq, String peerKey, char flag, byte[] data) {
        // A missing session is started with peerKey as its key and sessionId as its second
        // argument.
        UploadSession session = findEntry(peerKey);
        if (session == null) {
            startEntry(peerKey, sessionId);
            // Looked up again because startEntry may have refused the start.
            session = (UploadSession) findEntry(peerKey);
        }

        if (session != null) {
            byte[] result = session.writeBlock(sessionId, afn, segmentIdReq, flag, data);

            return result;
        }

        return new byte[]{errorUnavailable};
    }

    /**
     * 下载文件 (传输文件)
     *
     * @param peerKey 下载标识
     * @param finished 完成情况
     */
    public final Object[] readBlocks(String peerKey, BitSet finished) {
        UploadSession entry = findEntry(peerKey);
        if (entry == null) {
            // An entry is created only when the index file names a file.
            String name = readIndexName(peerKey);
            if (name == null)
                return null;
            //一些时候此entry会被Timeout.在开启中会删除此entry
            //所以 有可能会找不到
            startEntry(peerKey, name);
            entry = (UploadSession) findEntry(peerKey);
        }

        if (entry != null) {
            // The finished set is passed to the session as given.
            return entry.readNextBlock(finished);
        }

        return null;
    }

    /**
     * 根据key读取索引文件中记录的文件名
     *
     * @return 如果没有找到则返回空
     */
    private static String readIndexName(String key) {
        try {
            // Only the first colon is removed, so "a:b:c" looks for "ab:c.index".
            key = key.replaceFirst(":", "");
            File dir = new File("uploadindex");
            if (!dir.exists())
                dir.mkdir();
            File f = new File(dir, key + ".index");
            // A key such as "../x" resolves outside uploadindex and yields null.
            if (!isInsideDir(dir, f))
                return null;
            // A missing index file is created empty; reading an empty file makes ObjectInputStream
            // throw an IOException, which ends in null.
            if (!f.exists())
                f.createNewFile();

            FileInputStream in = new FileInputStream(f);
            HashMap info;
            try {
                ObjectInputStream input = new ObjectInputStream(in);
                info = (HashMap) input.readObject();
                input.close();
            } finally {
                in.close();
            }

            //读取对应文件名称
            String name = (String) info.get("name");
            if (name == null)
                return null;
            // Only the last path element is returned, so "dir/movie.ts" gives "movie.ts".
            File file = new File(name);
            return file.getName();
        } catch (NumberFormatException nfe) {
        } catch (ClassNotFoundException ce1) {
        } catch (FileNotFoundException fe) {
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Adds a trailing separator before comparing canonical paths, so a sibling such as
     * uploadindex2 does not count as inside uploadindex.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Before any UploadManager2 is built, baseDir is null and the path resolves against the
     * working directory.
     */
    public static File resolveFile(String path) {
        File file = new File(baseDir, path);
        return file;
    }

    /**
     * Returns null for an unknown key; Hashtable throws NullPointerException for a null key.
     */
    public final File getFile(String peerKey) {
        return (File) fileIndex.get(peerKey);
    }
}
