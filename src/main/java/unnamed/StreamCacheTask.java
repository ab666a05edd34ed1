package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

public abstract class StreamCacheTask extends SegmentDownloader
{
  private static int defaultWaitSeconds = 20;
  private int timeoutSeconds = 0;
  private boolean finished = false;
  private long cacheTimeout = -1L;
  private ArrayList pendingSegments = new ArrayList();
  private ArrayList requestedIndexes = new ArrayList();
  private boolean paused = false;
  private long pauseTime = -1L;
  private int retryInterval = defaultWaitSeconds;
  private FileInfoSource cacheReader = null;
  private long lastPosition = 0L;
  private int[][] segmentRanges;
  private int lastProgress = -1;
  private String lock = new String("lockVideoLib");

  public StreamCacheTask(MessageDispatcher2 paramMessageDispatcher2, AbstractSyncSession paramAbstractSyncSession, Context paramContext, File paramFile, BitSet paramBitSet, int paramInt) {
    super(paramMessageDispatcher2, paramAbstractSyncSession, paramContext.getInfo(), paramFile, paramContext, paramBitSet, false, AbstractDownloadTask.MODE_B);
    this.timeoutSeconds = paramInt;
    if (this.timeoutSeconds == 0) {
      this.timeoutSeconds = 3600;
    }
    initSegments(this.retryInterval);
  }

  public final boolean loadTaskFiles() {
    return this.finished;
  }

  public final boolean isComplete() {
    return this.paused;
  }

  public final long initBlockSizes() {
    return this.pauseTime;
  }

  @Override
  public final void onData(byte[] paramArrayOfByte)
  {
    super.onData(paramArrayOfByte);
    synchronized (this.lock) {
      try {
        if (this.cacheReader != null) {
          return;
        }
        String str = getFile().getAbsolutePath();
        if (str.endsWith("rmvb"))
          this.cacheReader = new RandomAccessMediaReader(str, paramArrayOfByte);
        else {
          this.cacheReader = new ByteSource(str, paramArrayOfByte);
        }
        long l1 = -1L;
        long l2 = 0L;
        synchronized (this.lock) {
          if (this.cacheReader == null) {
            this.cacheTimeout = 5000L;
            return;
          }
          l1 = this.cacheReader.getOffset();
          l2 = this.cacheReader.getCount();
        }

        if (l1 >= 0L) {
          this.cacheTimeout = l1;
        }
        else {
          this.cacheTimeout = 10000L;
        }
        if (this.cacheTimeout < 5000L) {
          this.cacheTimeout = 5000L;
        }
        int i = 10;
        if (l2 > 0L) {
          float f = (float)(this.fileSize - l2) / blockSize;
          if (f <= 0.0F)
            i = 10;
          else
            i = (int)f + 2;
        }

        int j = 0;
        for (int k = this.blockCount - i; k <= this.blockCount - 1; k++) {
          this.requestedIndexes.add(Integer.valueOf(k));
          if ((!this.skippedBlocks.contains(Integer.valueOf(k))) && (!this.completedBlocks.get(k))) {
            j = 1;
            this.requestedBlocks.clear(k);
            this.skippedBlocks.add(Integer.valueOf(k));
          }
        }

        if (j != 0)
          scheduleDownloads();
      }
      catch (Exception localException) {
      }
    }
  }

  @Override
public final synchronized void shutdown()
  {
    super.shutdown();
    synchronized (this.lock) {
      if (this.cacheReader != null) {
        this.cacheReader.reset();
        this.cacheReader = null;
      }
    }
  }

  private void initSegments(int paramInt) {
    int i = (int)(this.fileSize / this.timeoutSeconds);
    long l1 = i * paramInt;
    long l2 = l1 / blockSize;
    if (l2 * blockSize < l1)
      l2 += 1L;
    int j = (int)l2;
    if (j < 5)
      j = 5;
    if ((j * blockSize > this.fileSize) || (j + 20 > this.blockCount))
    {
      for (int k = 0; k < this.blockCount; k++)
        this.pendingSegments.add(Integer.valueOf(k));
    }
    else
    {
      for (int k = 0; k < j; k++)
        this.pendingSegments.add(Integer.valueOf(k));
    }
    Iterator localIterator = this.pendingSegments.iterator();
    while (localIterator.hasNext()) {
      Integer localInteger = (Integer)localIterator.next();
      if ((!this.skippedBlocks.contains(localInteger)) && (!this.completedBlocks.get(localInteger.intValue()))) {
        this.requestedBlocks.clear(localInteger.intValue());
        this.skippedBlocks.add(localInteger);
      }
    }
    scheduleDownloads();
  }

  @Override
public final void onIdle() {
    this.paused = false;
  }

  private synchronized void markRange(int paramInt1, int paramInt2)
  {
    for (int i = paramInt1; i <= paramInt2; i++) {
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
    if ((!this.finished) && (!this.stopped)) {
      i = 0;
      synchronized (this.completedBlocks) {
        Iterator localIterator = this.pendingSegments.iterator();
        while (localIterator.hasNext()) {
          Object localObject = localIterator.next();
          int k = ((Integer)localObject).intValue();
          if (this.completedBlocks.get(k)) {
            i++;
          }
        }
      }
      if (i != this.pendingSegments.size()) {
        int j = (int)((float)i / this.pendingSegments.size() * 100.0F);
        if (this.lastProgress != j) {
          this.lastProgress = j;
          onProgress(this.lastProgress);
        }
      }
      else if (!this.stopped)
      {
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
      int[][] arrayOfInt = new int[i][2];
      int i1 = 0;
      for (int i2 = 0; i2 < i; i2++) {
        if (this.completedBlocks.get(i2)) {
          int i4 = -1;
          int j = i2;
          for (i2++; i2 < i; i2++) {
            if (!this.completedBlocks.get(i2)) {
              i4 = i2 - 1;
              break;
            }
          }
          if (i4 == -1)
            i4 = i - 1;
          int k = (int)((float)j / this.blockCount * 100.0F);
          int m = (int)((float)i4 / this.blockCount * 100.0F);
          int i3 = 0;
          for (int i6 = 0; i6 < i1; i6++) {
            if ((arrayOfInt[i6][0] == k) && (arrayOfInt[i6][1] == m))
            {
              i3 = 1;
              break;
            }
          }
          if ((i3 == 0) && ((k != 0) || (m != 0)))
          {
            arrayOfInt[i1][0] = k;
            arrayOfInt[i1][1] = m;
            i1++;
          }
          i4 = -1;
        }
      }

      int[][] ranges = new int[i1][2];
      System.arraycopy(arrayOfInt, 0, ranges, 0, ranges.length);
      int j = 1;
      if ((this.segmentRanges == null) || (this.segmentRanges.length != ranges.length)) {
        j = 0;
      } else {
        for (int k = 0; k < ranges.length; k++)
          if (!Arrays.equals(ranges[k], this.segmentRanges[k])) {
            j = 0;
            break;
          }
      }
      this.segmentRanges = ranges;
      if (j == 0)
        onSegmentsChanged(ranges);
    }
    long l1;
    long l2;
    if (this.finished) {
      i = 0;
      synchronized (this.completedBlocks) {
        int j = this.completedBlocks.length();
        for (int k = 0; (k < j) && (this.completedBlocks.get(k)); k++) {
          i++;
        }
      }
      l1 = (long)i * blockSize;
      if (l1 > this.fileSize) {
        l1 = this.fileSize;
      }
      if (this.stopped)
        return;
      l2 = queryBuffered(l1);
      if (l2 == -1111L) {
        return;
      }
      if (this.paused) {
        if (l2 - this.pauseTime > this.retryInterval * 1000)
        {
          onSpeedUpdate(100, this.pauseTime);
          this.paused = false;
        } else {
          float f = (float)(l2 - this.pauseTime) / (this.retryInterval * 1000) * 100.0F;
          if (f < 0.0F)
            f = 0.0F;
          onSpeedUpdate((int)f, this.pauseTime);
          markRange(i, i + 10);
        }
      }
      else {
        if ((l2 < 0L) || (l2 - this.lastPosition <= 0L)) {
          return;
        }
        if (l2 - this.lastPosition >= this.cacheTimeout + 5000L)
          return;
        seekTo(l2);
      }
    }
  }

  /** The blocks that the seek index gives for paramLong ms are fetched before the rest. */
  @Override
  public final void seekTo(long paramLong) {
        long[] arrayOfLong = getRanges(paramLong);
        if (arrayOfLong == null) {
          return;
        }
        long l3 = arrayOfLong[0];
        long l4 = arrayOfLong[1];
        int k = (int)(l3 / blockSize) - 1;
        if (k < 0)
          k = 0;
        int m = (int)(l4 / blockSize) + 1;
        if (m >= this.blockCount)
          m = this.blockCount - 1;
        markRange(k, m);
  }

public abstract void onFinished(int paramInt);

public abstract void onProgress(int paramInt);

public abstract void onSpeedUpdate(int paramInt, long paramLong);

public abstract void onSegmentsChanged(int[][] paramArrayOfInt);

  @Override
public final void setPlayPosition(long paramLong)
  {
    this.lastPosition = paramLong;
  }

  private long queryBuffered(long paramLong) {
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        return -1111L;
      }
      long l = this.cacheReader.getValueAt(paramLong);
      return l;
    }
  }

  private long[] getRanges(long paramLong) {
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        return null;
      }
      long[] arrayOfLong = this.cacheReader.readEntries(paramLong);
      return arrayOfLong;
    }
  }

  @Override
public final void onSpeed(long paramLong)
  {
    this.paused = true;
    this.pauseTime = paramLong;
  }


  @Override
public final int checkReadyState() {
    long l;
    synchronized (this.lock) {
      if (this.cacheReader == null) {
        return -1;
      }
      l = this.cacheReader.getCount();
      if (l <= 0L) {
        return -2;
      }
    }

    Iterator localIterator = this.requestedIndexes.iterator();
    while (localIterator.hasNext()) {
      Object localObject = localIterator.next();
      int i = ((Integer)localObject).intValue();
      if (!this.completedBlocks.get(i))
        return -1;
    }
    return 0;
  }
}
