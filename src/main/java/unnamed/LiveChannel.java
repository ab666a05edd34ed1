/*
 * Receives data blocks for one channel URL and queues them. A daemon thread, started by the
 * constructor, stores each valid block in PeerDataManager under a running block index. The index
 * resumes from the system property livemd5-<url> and is written back after every stored block, so
 * a later instance for the same URL in this JVM continues the numbering. On the first valid block
 * it records start times and, if the channel's flag in resource/push.dat is true, starts a
 * FileUploadTask. buildStatus reports the counters, and stop ends the loop and removes the stream.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 直播源数据处理线程
 */
public final class LiveChannel implements Runnable {
    /**
     * Set to null by stop.
     */
    private ChannelContext source;

    /**
     * Used only by buildStatus.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set by stop and checked by the worker loop before and after each poll.
     */
    private boolean stopped = false;

    //开始发送数据的时间
    private long startTime = 0;

    //处理过的总块数
    private int totalBlocks = 0;

    //等待发送的数据块
    private ArrayBlockingQueue pendingBlocks = new ArrayBlockingQueue(200);

    /**
     * Only the first non-null header offered is kept; later headers are ignored.
     */
    private byte[] header;

    private String channelKey = null;

    //数据块索引
    private int blockIndex = 0;

    /**
     * Created only when the sync flag is true, so it may be null.
     */
    private FileUploadTask syncer;
    private boolean syncEnabled = false;
    //直播频道已经开始的块
    private int startBlock = -1;

    private int errorCount = 0;

    // 第一块数据的时间
    private long firstBlockTime = 0;

    // 最后一块块数据的时间
    private long blockTime = 0;

    /**
     * 构造方法
     */
    public LiveChannel(ChannelContext context, AccessChecker checker) {
        this.source = context;
        this.channelKey = source.getUrl();

        new Md5FileInfo(channelKey);

        //如果有已经处理完的标记
        String md5index = null;
        // Resumes numbering, for example a property value of "123" continues at block 123.
        if ((md5index = System.getProperty("livemd5-" + channelKey)) != null) {
            try {
                blockIndex = Integer.parseInt(md5index);
                // Values at or above 2137483647 restart at 0, as does any text that is not a
                // number.
                if (blockIndex >= 2137483647) {
                    blockIndex = 0;
                }
            } catch (NumberFormatException nfe) {
                blockIndex = 0;
            }
        }

        // Read before the syncer is created, because the flag decides whether a syncer exists at
        // all.
        syncEnabled = loadSyncFlag();
        if (syncEnabled) {
            syncer = new FileUploadTask(checker.getConnection(), channelKey, source.getSources(), channelKey);
        }



        Thread thread = new Thread(this);
        // As a daemon thread it does not keep the JVM running.
        thread.setDaemon(true);
        thread.setName("直播源线程 " + channelKey);
        // Started last, so run sees every field already set.
        thread.start();
    }



    /**
     * 判断源地址是否包含某个节点
     */
    public final boolean containsSource(String nodeAddress) {
        // Compares each source ID with equals; an empty array gives false.
        SyncSource[] sources = source.getSources();
        for (int i = 0; i < sources.length; i++)
            if (sources[i].getSourceId().equals(nodeAddress))
                return true;
        return false;
    }

    /**
     * Returns false for a missing or unreadable file, an unknown class, or a channel with no
     * entry.
     */
    private boolean loadSyncFlag() {
        FileInputStream fileIn = null;
        try {
            File file = new File("resource/push.dat");
            fileIn = new FileInputStream(file);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            Hashtable flags = (Hashtable) in.readObject();
            in.close();

            //读取对应同步标记
            Boolean flag = (Boolean) flags.get(channelKey);
            //没有对应标记时视为不同步
            if (flag == null)
                return false;
            else
                return flag.booleanValue();
        } catch (ClassNotFoundException ce) {
            return false;
        } catch (IOException io) {
            return false;
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 加入待发送的数据
     */
    public final void offerBlock(byte[] block, byte[] headerBlock, String file) {
        // Blocks for other channel keys are ignored.
        if (!file.equals(channelKey))
            return;
        if (header == null)
            header = headerBlock;
        // offer does not block: when 200 blocks are already waiting, the new block is dropped.
        pendingBlocks.offer(block);
    }


    @Override
    public final void run() {
        while (!stopped) {
            byte[] data = null;
            try {
                // The one-second timeout lets the loop check stopped again; an interrupt leaves
                // data null.
                data = (byte[]) pendingBlocks.poll(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            if (stopped)
                break;
            if (data != null) {

                blockTime = PlayTimeReader.getPlayTime(data);//取得播放时间 -1说明此数据块有错

                // A bad block only counts as an error, and blockIndex does not advance.
                if (blockTime == -1) {
                    errorCount++;
                } else {
                    // The block is stored under the current index before it is incremented.
                    PeerDataManager.instance().addChunk(channelKey,
                            header,
                            blockIndex,
                            data);
                    // Runs once, on the first valid block; with a resumed index of 57, startBlock
                    // becomes 57.
                    if (startBlock == -1) {
                        startBlock = blockIndex;

                        startTime = System.currentTimeMillis();

                        firstBlockTime = blockTime;

                        if (syncEnabled && syncer != null)
                            syncer.start();
                    }
                    blockIndex++;
                    totalBlocks++;
                    // Saves the next index to use, so after block 57 is stored the property reads
                    // "58".
                    System.setProperty("livemd5-" + channelKey, Integer.toString(blockIndex));
                }

                // 把data指向NULL
                data = null;
            }


        }
    }

    /**
     * 输出当前状态
     */
    public final String buildStatus() {
        StringBuffer buffer = new StringBuffer(timeFormat.format(new Date()) + " 直播源信息\n");
        buffer.append(" 开始块：" + startBlock);
        buffer.append(" 当前块：" + blockIndex);
        buffer.append(" 总块数：" + totalBlocks);
        buffer.append("\n");
        buffer.append(" 错误数据次数：" + errorCount);
        buffer.append("\n");
        int streams = PeerDataManager.instance().getStreamCount(channelKey);
        buffer.append(" 同步源：" + streams);
        buffer.append("\n");

        buffer.append(" 发送时间:" + timeFormat.format(startTime));
        buffer.append("\n");

        // Integer division drops the remainder, so 9500 ms shows as 9 seconds.
        buffer.append(" 运行时间:" + (System.currentTimeMillis() - startTime) / 1000 + "秒");
        buffer.append("\n");
        buffer.append(" 最后一块数据与收到第一块数据的时间之差: " + (blockTime - firstBlockTime) / 1000 + " 秒");
        return buffer.toString();
    }

    /**
     * The worker thread exits within about one poll timeout of this call.
     */
    public final void stop() {
        stopped = true;
        source = null;
        if (syncer != null)
            syncer.stop();
        PeerDataManager.instance().removeStream(channelKey);
    }
}
