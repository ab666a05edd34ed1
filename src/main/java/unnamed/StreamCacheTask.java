/*
 * Downloads a file in blocks, giving priority to three sets: head blocks queued at construction,
 * tail blocks queued when the first data arrives, and the blocks a reader maps to a position.
 * updateSpeed is called repeatedly to report head progress and completed ranges. Once the head is
 * done, it also requests the blocks around the buffered position. A private lock guards the
 * reader, which is built in onData and cleared in shutdown. The abstract callbacks hand the
 * results to a subclass.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

public abstract class StreamCacheTask extends SegmentDownloader
{
  /**
   * Initial retryInterval in seconds, used both as the head length for initSegments and as the
   * pause window in updateSpeed.
   */
  private static int defaultWaitSeconds = 20;
  /**
   * Divisor for estimating bytes per second; 0 from the caller becomes 3600.
   */
  private int timeoutSeconds = 0;
  private boolean finished = false;
  /**
   * -1 until onData sets it, then at least 5000; it bounds how far ahead updateSpeed will seek.
   */
  private long cacheTimeout = -1L;
  /**
   * Head (or all) block indexes whose completion drives progress and the finished flag.
   */
  private ArrayList pendingSegments = new ArrayList();
  /**
   * Tail block indexes that checkReadyState requires to be complete.
   */
  private ArrayList requestedIndexes = new ArrayList();
  private boolean paused = false;
  private long pauseTime = -1L;
  private int retryInterval = defaultWaitSeconds;
  private FileInfoSource cacheReader = null;
  private long lastPosition = 0L;
  private int[][] segmentRanges;
  /**
   * Starts at -1 so the first computed percentage is always reported.
   */
  private int lastProgress = -1;
  /**
   * A new String object rather than the literal, so no other code can share this monitor through
   * the same interned text.
   */
  private String lock = new String("lockVideoLib");

  public StreamCacheTask(MessageDispatcher2 dispatcher, AbstractSyncSession session, Context context, File file, BitSet blocks, int timeoutSeconds) {
    super(dispatcher, session, context.getInfo(), file, context, blocks, false, AbstractDownloadTask.MODE_B);
    this.timeoutSeconds = timeoutSeconds;
    if (this.timeoutSeconds == 0) {
      this.timeoutSeconds = 3600;
    }
    initSegments(this.retryInterval);
  }

  public final boolean loadTaskFiles() {
    return this.finished;
  }

  /**
   * Returns the paused flag, which onSpeed sets and which onIdle or the end of the pause window
   * clears.
   */
  public final boolean isComplete() {
    return this.paused;
  }

  public final long initBlockSizes() {
    return this.pauseTime;
  }

  @Override
  public final void onData(byte[] data)
  {
    super.onData(data);
    synchronized (this.lock) {
      try {
        // The reader is built only once, from the first data that arrives.
        if (this.cacheReader != null) {
          return;
        }
        // Paths ending in "rmvb" (case-sensitive) get RandomAccessMediaReader; every other path
        // gets ByteSource.
        String path = getFile().getAbsolutePath();
        if (path.endsWith("rmvb"))
          this.cacheReader = new RandomAccessMediaReader(path, data);
        else {
          this.cacheReader = new ByteSource(path, data);
        }
        long preroll = -1L;
        long indexOffset = 0L;
        synchronized (this.lock) {
          if (this.cacheReader == null) {
            this.cacheTimeout = 5000L;
            return;
          }
          preroll = this.cacheReader.getOffset();
          indexOffset = this.cacheReader.getCount();
        }

        // cacheTimeout takes the reader's offset when it is non-negative, else 10,000, and is then
        // raised to at least 5,000.
        if (preroll >= 0L) {
          this.cacheTimeout = preroll;
        }
        else {
          this.cacheTimeout = 10000L;
        }
        if (this.cacheTimeout < 5000L) {
          this.cacheTimeout = 5000L;
        }
        // The tail is 10 blocks by default, or the blocks from the reader's count to the end plus
        // 2; e.g. fileSize 10,000,000, count 9,800,000 and 65,536-byte blocks give 3 + 2 = 5.
        int tailBlocks = 10;
        if (indexOffset > 0L) {
          float f = (float)(this.fileSize - indexOffset) / blockSize;
          if (f <= 0.0F)
            tailBlocks = 10;
          else
            tailBlocks = (int)f + 2;
        }

        int added = 0;
        // Every tail index is recorded for checkReadyState. Those not yet in skippedBlocks and not
        // complete have their requestedBlocks bit cleared and join skippedBlocks.
        for (int k = this.blockCount - tailBlocks; k <= this.blockCount - 1; k++) {
          this.requestedIndexes.add(Integer.valueOf(k));
          if ((!this.skippedBlocks.contains(Integer.valueOf(k))) && (!this.completedBlocks.get(k))) {
            added = 1;
            this.requestedBlocks.clear(k);
            this.skippedBlocks.add(Integer.valueOf(k));
          }
        }

        // Downloads are rescheduled only when at least one block was newly queued.
        if (added != 0)
          scheduleDownloads();
      }
      catch (Exception e) {
      }
    }
  }

  @Override
public final synchronized void shutdown()
  {
    super.shutdown();
    synchronized (this.lock) {
      // Clearing the reader under the lock makes queryBuffered and getRanges return their
      // no-reader values afterwards.
      if (this.cacheReader != null) {
        this.cacheReader.reset();
        this.cacheReader = null;
      }
    }
  }

  private void initSegments(int seconds) {
    // The head is the bytes needed for the given seconds at fileSize / timeoutSeconds, rounded up
    // to whole blocks and at least 5; e.g. 36,000,000 bytes over 3600 s for 20 s is 200,000 bytes,
    // which is 4 blocks of 65,536, raised to 5.
    int bytesPerSecond = (int)(this.fileSize / this.timeoutSeconds);
    long headBytes = bytesPerSecond * seconds;
    long blocks = headBytes / blockSize;
    if (blocks * blockSize < headBytes)
      blocks += 1L;
    int headBlocks = (int)blocks;
    if (headBlocks < 5)
      headBlocks = 5;
    // When the head would cover the file, or leave fewer than 20 other blocks, every block is
    // queued instead.
    if ((headBlocks * blockSize > this.fileSize) || (headBlocks + 20 > this.blockCount))
    {
      for (int k = 0; k < this.blockCount; k++)
        this.pendingSegments.add(Integer.valueOf(k));
    }
    else
    {
      for (int k = 0; k < headBlocks; k++)
        this.pendingSegments.add(Integer.valueOf(k));
    }
    Iterator iterator = this.pendingSegments.iterator();
    while (iterator.hasNext()) {
      Integer index = (Integer)iterator.next();
      // Blocks already in skippedBlocks or already complete are left alone, so they are never
      // queued twice.
      if ((!this.skippedBlocks.contains(index)) && (!this.completedBlocks.get(index.intValue()))) {
        this.requestedBlocks.clear(index.intValue());
        this.skippedBlocks.add(index);
      }
    }
    scheduleDownloads();
  }

  @Override
public final void onIdle() {
    this.paused = false;
  }

  /**
   * Queues first to last inclusive by the same rule as initSegments, and reschedules even when
   * nothing was added.
   */
  private synchronized void markRange(int first, int last)
  {
    for (int i = first; i <= last; i++) {
      if ((!this.skippedBlocks.contains(Integer.valueOf(i))) && (!this.completedBlocks.get(i))) {
        this.requestedBlocks.clear(i);
        this.skippedBlocks.add(Integer.valueOf(i));
      }
    }
    scheduleDownloads();
  }

  @Override
public final void updateSpeed() {
    int i;
    if (this.stopped) {
      return;
    }
    // Progress is the truncated share of pendingSegments that are complete; e.g. 3 of 7 gives 42.
    // It is reported only when it changes.
    if ((!this.finished) && (!this.stopped)) {
      i = 0;
      synchronized (this.completedBlocks) {
        Iterator iterator = this.pendingSegments.iterator();
        while (iterator.hasNext()) {
          Object next = iterator.next();
          int k = ((Integer)next).intValue();
          if (this.completedBlocks.get(k)) {
            i++;
          }
        }
      }
      // An empty pendingSegments counts as all complete.
      if (i != this.pendingSegments.size()) {
        int percent = (int)((float)i / this.pendingSegments.size() * 100.0F);
        if (this.lastProgress != percent) {
          this.lastProgress = percent;
          onProgress(this.lastProgress);
        }
      }
      else if (!this.stopped)
      {
        // finished is set only here, so onFinished fires once and this head check stops running.
        this.finished = true;
        extendRetryDelay(15000);
        onProgress(100);
        onFinished(getProgress());
      }
    }
    super.updateSpeed();
    if (!this.stopped)
    {
      // collect the completed runs as distinct percentage ranges
      i = this.completedBlocks.length();
      // Each run's first and last index become percentages of blockCount; e.g. with 200 blocks,
      // runs 0-1 and 50-99 give 0-0, which is dropped, and 25-49.
      int[][] found = new int[i][2];
      int rangeCount = 0;
      for (int block = 0; block < i; block++) {
        if (this.completedBlocks.get(block)) {
          int runEnd = -1;
          int runStart = block;
          // The inner loop stops on the first incomplete block, which the outer increment then
          // steps over.
          for (block++; block < i; block++) {
            if (!this.completedBlocks.get(block)) {
              runEnd = block - 1;
              break;
            }
          }
          if (runEnd == -1)
            runEnd = i - 1;
          int startPercent = (int)((float)runStart / this.blockCount * 100.0F);
          int endPercent = (int)((float)runEnd / this.blockCount * 100.0F);
          int duplicate = 0;
          for (int r = 0; r < rangeCount; r++) {
            if ((found[r][0] == startPercent) && (found[r][1] == endPercent))
            {
              duplicate = 1;
              break;
            }
          }
          if ((duplicate == 0) && ((startPercent != 0) || (endPercent != 0)))
          {
            found[rangeCount][0] = startPercent;
            found[rangeCount][1] = endPercent;
            rangeCount++;
          }
          runEnd = -1;
        }
      }

      int[][] ranges = new int[rangeCount][2];
      System.arraycopy(found, 0, ranges, 0, ranges.length);
      int same = 1;
      // onSegmentsChanged fires only when the list differs from the previous one in length or in
      // any pair.
      if ((this.segmentRanges == null) || (this.segmentRanges.length != ranges.length)) {
        same = 0;
      } else {
        for (int k = 0; k < ranges.length; k++)
          if (!Arrays.equals(ranges[k], this.segmentRanges[k])) {
            same = 0;
            break;
          }
      }
      this.segmentRanges = ranges;
      if (same == 0)
        onSegmentsChanged(ranges);
    }
    long bufferedBytes;
    long bufferedTime;
    // Once finished, i becomes the length of the unbroken completed prefix from block 0, and is
    // turned into a byte count capped at fileSize.
    if (this.finished) {
      i = 0;
      synchronized (this.completedBlocks) {
        int length = this.completedBlocks.length();
        for (int k = 0; (k < length) && (this.completedBlocks.get(k)); k++) {
          i++;
        }
      }
      bufferedBytes = (long)i * blockSize;
      if (bufferedBytes > this.fileSize) {
        bufferedBytes = this.fileSize;
      }
      if (this.stopped)
        return;
      bufferedTime = queryBuffered(bufferedBytes);
      // -1111 means there is no reader yet, or that it was cleared.
      if (bufferedTime == -1111L) {
        return;
      }
      // While paused, the share of the retryInterval window (20,000 at the default) buffered past
      // pauseTime is reported; e.g. pauseTime 60,000 and a buffered value of 65,000 give 25. Past
      // the window, 100 is reported and the pause ends. Until then, the 11 blocks after the prefix
      // are queued.
      if (this.paused) {
        if (bufferedTime - this.pauseTime > this.retryInterval * 1000)
        {
          onSpeedUpdate(100, this.pauseTime);
          this.paused = false;
        } else {
          float f = (float)(bufferedTime - this.pauseTime) / (this.retryInterval * 1000) * 100.0F;
          if (f < 0.0F)
            f = 0.0F;
          onSpeedUpdate((int)f, this.pauseTime);
          markRange(i, i + 10);
        }
      }
      else {
        // When not paused, a seek happens only if the buffered value leads the play position by
        // less than cacheTimeout + 5000; e.g. with cacheTimeout 5000, a lead of 1 to 9,999.
        if ((bufferedTime < 0L) || (bufferedTime - this.lastPosition <= 0L)) {
          return;
        }
        if (bufferedTime - this.lastPosition >= this.cacheTimeout + 5000L)
          return;
        seekTo(bufferedTime);
      }
    }
  }

  /** The blocks that the seek index gives for position ms are fetched before the rest. */
  @Override
  public final void seekTo(long position) {
        // Widens the reader's byte range by one block on each side, clamped to the file; e.g.
        // 200,000-300,000 with 65,536-byte blocks gives blocks 3-4, which are queued as 2-5.
        long[] range = getRanges(position);
        if (range == null) {
          return;
        }
        long start = range[0];
        long end = range[1];
        int k = (int)(start / blockSize) - 1;
        if (k < 0)
          k = 0;
        int m = (int)(end / blockSize) + 1;
        if (m >= this.blockCount)
          m = this.blockCount - 1;
        markRange(k, m);
  }

/**
 * Called once, when every pending segment is complete, with getProgress().
 */
public abstract void onFinished(int progress);

/**
 * Called with the truncated head percentage whenever it changes, and with 100 on finishing.
 */
public abstract void onProgress(int percent);

/**
 * Called while paused with the buffered share of the pause window (0 to 100) and the pause time.
 */
public abstract void onSpeedUpdate(int percent, long time);

/**
 * Called with the completed ranges as start and end percentages, only when they differ from the
 * last call.
 */
public abstract void onSegmentsChanged(int[][] ranges);

  @Override
public final void setPlayPosition(long position)
  {
    // Compared with the buffered value in updateSpeed to decide whether to seek.
    this.lastPosition = position;
  }

  private long queryBuffered(long offset) {
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        return -1111L;
      }
      return this.cacheReader.getValueAt(offset);
    }
  }

  private long[] getRanges(long position) {
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        // null tells seekTo that there is no reader to ask.
        return null;
      }
      return this.cacheReader.readEntries(position);
    }
  }

  @Override
public final void onSpeed(long time)
  {
    // Opens a pause window measured from time; updateSpeed ends it after retryInterval seconds'
    // worth of buffering.
    this.paused = true;
    this.pauseTime = time;
  }


  @Override
public final int checkReadyState() {
    long indexOffset;
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        return -1;
      }
      indexOffset = this.cacheReader.getCount();
      if (indexOffset <= 0L) {
        return -2;
      }
    }

    Iterator iterator = this.requestedIndexes.iterator();
    while (iterator.hasNext()) {
      Object next = iterator.next();
      int i = ((Integer)next).intValue();
      if (!this.completedBlocks.get(i))
        return -1;
    }
    return 0;
  }
}
