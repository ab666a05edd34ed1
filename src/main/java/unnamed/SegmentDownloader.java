package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public abstract class SegmentDownloader extends AbstractDownloadTask {
  protected long fileSize = 0;
  protected int blockSize = 0;
  protected int blockCount = 0;
  private int completedCount = 0;
  protected BitSet completedBlocks = null;
  protected BitSet requestedBlocks = null;
  private int initialCompleted = 0;
  protected ArrayList<Integer> skippedBlocks = new ArrayList<Integer>();
  private int discardedCount = 0;
  private long idleTimeout = 60000;
  private byte[] expectedHash;
  protected boolean awaitingHash = true;
  private ConcurrentHashMap requestTimes = new ConcurrentHashMap();
  private ConcurrentHashMap requestTimesById = new ConcurrentHashMap();
  private ThreeFileWriter blockWriter;
  private int retryDelay = 3000;
  private File cacheFile;
  private int lastSpeed = -1;
  private int lastPercent = -1;
  private String lock = new String("lockSu");
  private Hashtable blockSizes = new Hashtable();
  private Hashtable partialBlocks = new Hashtable();

  public SegmentDownloader(MessageDispatcher2 source, AbstractSyncSession session,
                           Md5FileInfo listener, File destination, Context context, BitSet bitset,
                           boolean stressTest, int priority) {
    super(source, session, listener, destination, context, priority);
    this.stressTest = stressTest;
    this.blockSize = ShareStore.chunkSize;
    this.fileSize = this.context.getSize();
    blockCount = (int)(fileSize / (long)blockSize); // total blocks
    if((long)blockCount * blockSize < fileSize) blockCount++;
    requestedBlocks = new BitSet(blockCount);
    if(bitset != null) {
      completedBlocks = bitset;
      int i1 = completedBlocks.length();
      for(int i2 = 0; i2 < i1; i2++)
        if(completedBlocks.get(i2)) {
          requestedBlocks.set(i2);
          completedCount++;
        }
      initialCompleted = completedCount;
    } else {
      completedBlocks = new BitSet(blockCount);
    }
    expectedHash = LocalFileStore.loadCacheEntry(this.context.getName());
    if(expectedHash != null)
      awaitingHash = false;
    else
      initBlockSizes();
    cacheFile = new File(LocalFileStore.getCacheDir(), this.context.getName().replaceFirst(":", "") + ".dat");
    if(!cacheFile.exists())
      loadTaskFiles();
  }

  public final void setIdleTimeout(long idleTimeout) {
    this.idleTimeout = idleTimeout;
  }

  @Override
  public final void start() {
    if(isComplete()) {
      onComplete();
      return;
    }
    blockWriter = new ThreeFileWriter(file, this, blockCount);
    resetStartTime();
    startWatchdog();
    launch();
  }

  private void loadTaskFiles() {
    FileOutputStream fileoutputstream = null;
    ObjectOutputStream objectoutputstream = null;
    try {
      fileoutputstream = new FileOutputStream(cacheFile);
      objectoutputstream = new ObjectOutputStream(fileoutputstream);
      objectoutputstream.writeObject(file.getAbsolutePath());
      objectoutputstream.writeObject(completedBlocks);
      objectoutputstream.writeObject(Long.toString(fileSize));
      objectoutputstream.close();
      fileoutputstream.close();
    } catch(FileNotFoundException filenotfoundexception) {
    } catch(IOException ioexception) {
    } finally {
      try {
        if(objectoutputstream != null) objectoutputstream.close();
      } catch(IOException ioexception) {
      }
      try {
        if(fileoutputstream != null) fileoutputstream.close();
      } catch(IOException ioexception) {
      }
    }
  }

  private boolean isComplete() {
    if(completedCount >= blockCount) return true;
    return false;
  }

  @Override
  public void run() {
    Message message;
    boolean timeoutFlag;
    long lastMsgTime;
    long lastCheckTime;
    int idleCheckInterval;
    timeoutFlag = false;
    lastMsgTime = System.currentTimeMillis();
    lastCheckTime = System.currentTimeMillis();
    idleCheckInterval = 20000;
    do {
      if(stopped) {
        break;
      }
      message = null;
      try {
        message = (Message)queue.poll(pollTimeout, TimeUnit.MILLISECONDS);
      } catch(InterruptedException interruptedexception) {
      }
      if(!stopped) {
        if(message != null) {
          lastMsgTime = System.currentTimeMillis();
          BaseAttribute baseattribute;
          if((baseattribute = message.getAttribute('\u8055')) != null) {
            FileBitSetAttribute filebitsetattribute;
            String s;
            if((s = (filebitsetattribute = (FileBitSetAttribute)baseattribute).getFileName())
                    .equals(context.getName())) {
              BitSet bitset;
              String s1;
              bitset = filebitsetattribute.getBits();
              s1 = message.getSourceId();
              PollingQueryThread pollingquerythread;
              if((pollingquerythread = (PollingQueryThread)active.get(s1)) != null)
                pollingquerythread.setPending(bitset);
            }
          } else if((baseattribute = message.getAttribute('\u8058')) != null) {
            CancelMessage cancelmessage;
            String s2;
            if((s2 = (cancelmessage = (CancelMessage)baseattribute).getFileName())
                    .equals(context.getName()))
              onSpeed(cancelmessage.getValue());
          } else if((baseattribute = message.getAttribute('\u8054')) != null) {
            FileResponseAttribute fileresponseattribute;
            String s3;
            if((s3 = (fileresponseattribute = (FileResponseAttribute)baseattribute).getFileName())
                    .equals(context.getName())) {
              byte abyte0[] = fileresponseattribute.getData();
              int i1 = fileresponseattribute.getBlockIndex();
              String s4 = message.getSourceId();
              if(skippedBlocks.contains(i1))
                skippedBlocks.remove(Integer.valueOf(i1));
              boolean flag2;
              if(expectedHash == null) {
                flag2 = true;
              } else {
                // each block has a two-byte checksum in the hash table
                byte abyte1[] = Crc16.computeCrc16(abyte0, 0, abyte0.length);
                byte abyte2[] = new byte[2];
                System.arraycopy(expectedHash, i1 << 1, abyte2, 0, abyte2.length);
                flag2 = Arrays.equals(abyte1, abyte2);
              }
              if(!flag2) {
                requestedBlocks.clear(i1);
                removeTaskEntry(s4);
              } else {
                boolean flag3 = true;
                if(s4 != null) {
                  int l1 = abyte0.length;
                  if(!stopped && !completedBlocks.get(i1) && l1 > 0
                          && (i1 >= blockCount - 1
                          || l1 == blockSize)) flag3 = true;
                  else {
                    flag3 = false;
                    discardedCount++;
                  }
                }
                if(flag3) {
                  accumulateBytes(s4, (long) abyte0.length);
                  blockWriter.write(i1, abyte0, s4);
                  FileTransfer filetransfer;
                  if(i1 + 20 > blockCount && blockCount > 2000
                          && (filetransfer = (FileTransfer) active.get(s4))
                          != null)
                    filetransfer.setProgress(i1);
                }
              }
            }
          } else if((baseattribute = message.getAttribute('\u8070')) != null) {
            FileCheckSumRequestAttribute filechecksumrequestattribute = (FileCheckSumRequestAttribute)baseattribute;
            String s5 = filechecksumrequestattribute.getFileName();
            if(expectedHash == null
                    && s5.equals(context.getName())) {
              byte abyte3[] = filechecksumrequestattribute.getChecksum();
              boolean flag4;
              if(blockSizes.size() == 0) {
                expectedHash = abyte3;
                flag4 = true;
              } else {
                Integer integer;
                if((integer = (Integer) blockSizes.get(abyte3.length)) != null) {
                  int j1;
                  byte abyte4[] = new byte[j1 = integer];
                  System.arraycopy(abyte3, 0, abyte4, 0, abyte4.length);
                  partialBlocks.put(abyte3.length, abyte4);
                  if(partialBlocks.size() == blockSizes.size()) {
                    // all parts received: join them from the largest chunk size down
                    Object aobj[];
                    Arrays.sort(aobj = blockSizes.keySet().toArray());
                    expectedHash = new byte[0];
                    for(int k1 = 0; k1 < aobj.length; k1++) {
                      int j2 = (Integer)aobj[(aobj.length - k1) - 1];
                      byte abyte5[] = (byte[])(byte[]) partialBlocks.get(j2);
                      byte abyte7[] = expectedHash;
                      expectedHash = new byte[abyte7.length + abyte5.length];
                      System.arraycopy(abyte7, 0, expectedHash, 0, abyte7.length);
                      System.arraycopy(abyte5, 0, expectedHash, abyte7.length, abyte5.length);
                    }
                    partialBlocks.clear();
                    blockSizes.clear();
                    flag4 = true;
                  } else {
                    flag4 = false;
                  }
                } else {
                  flag4 = false;
                }
              }
              if(flag4) {
                awaitingHash = false;
                Enumeration enumeration = active.keys();
                FileTransfer filetransfer1;
                while(enumeration.hasMoreElements()) {
                  Object obj1;
                  if((filetransfer1 = (FileTransfer)active.get(obj1 = enumeration.nextElement())) != null)
                    filetransfer1.setProgress(-1);
                }
                LocalFileStore.saveCacheEntry(context.getName(), expectedHash);
              }
            }
          }
        }
        if(System.currentTimeMillis() - lastMsgTime > idleTimeout) {
          timeoutFlag = true;
          break;
        }
        if(System.currentTimeMillis() - lastCheckTime > (long) idleCheckInterval) {
          long l;
          l = -computeSpeed((long)(completedCount - initialCompleted) * blockSize) / 1000;
          lastCheckTime = System.currentTimeMillis();
          idleCheckInterval = 90000;
          if(active.size() > 10 && l > 90L) continue;
          if(!stressTest)
            listener.sendKey(context.getName());
          checkPending();
        }
      }
    } while(true);
    if(isComplete())
      onComplete();
    else
    if(timeoutFlag)
      onTimeout();
    else
      onStopped();
  }

  @Override
  public synchronized void shutdown() {
    stopped = true;
    reportStats(-computeSpeed((long)(completedCount - initialCompleted) * blockSize) / 1000);
    synchronized(waitLock) {
      waitLock.notifyAll();
    }
    if(null != thread)
      thread.interrupt();
    if(blockWriter != null)
      blockWriter.stopWriters();
    session.unregister(this);
    listener.addPipe(this);
    Enumeration enumeration = active.keys();
    while(enumeration.hasMoreElements()) {
      Object obj1;
      FileTransfer filetransfer1;
      if((filetransfer1 = (FileTransfer) active.get(obj1 = enumeration.nextElement())) != null) {
        filetransfer1.cancel();
      }
    }
    active.clear();
    queue.clear();
  }

  public final int getProgress() {
    if(0 == blockCount) return 0;
    int i1;
    if((i1 = (completedCount * 100) / blockCount) > 100)
      return 100;
    else
      return i1;
  }

  @Override
  public void onSpeed(long c_1) {
  }

  @Override
  public void onProgress(long l) {
  }

  // splits the checksum table into parts of decreasing size, keyed by part size
  private void initBlockSizes() {
    int hashsize, i, offset, sz, hashend;
    if((hashsize = blockCount << 1) <= blockSize) return;
    offset = 0;
    sz = blockSize;
    hashend = hashsize;
    for(; offset < hashend; sz--) {
      i = sz;
      if(offset + sz > hashend)
        i = hashend - offset;
      blockSizes.put(sz, i);
      offset += sz;
    }
  }

  /** Wakes the heartbeat so that the blocks put first in skippedBlocks are asked for now */
  protected final void scheduleDownloads() {
    synchronized(waitLock) {
      waitLock.notifyAll();
    }
  }

  public final void markBlockDone(String addr, int blockId) {
    synchronized(lock) {
      try {
        synchronized(this) {
          completedBlocks.set(blockId);
          completedCount++;
        }
        loadTaskFiles();
        session.getConnectionHandler().getCallback().putLocalFile(context.getName(), file, completedBlocks);
        FileTransfer filetransfer;
        if((filetransfer = (FileTransfer)active.get(addr)) != null)
          filetransfer.setProgress(blockId);
        if(completedCount >= blockCount) {
          int j1;
          for(j1 = 0; j1 < blockCount;
              j1++)
            if(!completedBlocks.get(j1))
              return;
          stopped = true;
        }
      } catch(Exception exception) {
      }
    }
    if(stopped)
      thread.interrupt();
  }

  @Override
  public void updateSpeed() {
    int i, j;
    i = computeSpeed((long)(completedCount - initialCompleted) * blockSize);
    if(lastSpeed != i) {
      onStatus(i);
      lastSpeed = i;
    }
    j = getProgress();
    if(lastPercent != j) {
      lastPercent = j;
      onStatus(j);
    }
    long l, l1;
    if((l = fileSize - (long)completedCount * blockSize) > 0L
            && (l1 = l / -i) / 3600L < 100L) {
      setRemainingTime((int) l1);
    }
  }

  protected final synchronized int nextFreeBlock() {
    for(int i1 = 0; i1
            < blockCount; i1++) {
      if(completedBlocks.get(i1) || requestedBlocks.get(i1)) continue;
      requestedBlocks.set(i1);
      return i1;
    }

    return -1;
  }

  protected final synchronized int reserveFirstBlock(BitSet bitset, int i1) {
    if(bitset != null) {
      for(int j1 = bitset.length(), k1 = 0; k1 < j1; k1++) {
        if(!bitset.get(k1) || completedBlocks.get(k1) || requestedBlocks.get(k1) || k1 == i1 || skippedBlocks.contains(k1))
          continue;
        requestedBlocks.set(k1);
        return k1;
      }

      return -1;
    }
    for(int l1 = 0; l1 < blockCount; l1++) {
      if(completedBlocks.get(l1) || requestedBlocks.get(l1) || l1 == i1 || skippedBlocks.contains(l1))
        continue;
      requestedBlocks.set(l1);
      return l1;
    }

    return -1;
  }

  protected final synchronized int reserveLastBlock(BitSet bitset, int i1) {
    if(bitset != null) {
      for(int j1 = bitset.length() - 1;
          j1 >= 0; j1--) {
        if(!bitset.get(j1) || completedBlocks.get(j1) || requestedBlocks.get(j1) || j1 == i1 || skippedBlocks.contains(j1))
          continue;
        requestedBlocks.set(j1);
        return j1;
      }

      return -1;
    }
    for(int k1 = blockCount - 1;
        k1 >= 0; k1--) {
      if(completedBlocks.get(k1)
              || requestedBlocks.get(k1)
              || k1 == i1
              || skippedBlocks.contains(k1))
        continue;
      requestedBlocks.set(k1);
      return k1;
    }

    return -1;
  }

  protected final synchronized void releaseBlock(int i1) {
    if(i1
            >= 0&& !completedBlocks.get(i1))
      requestedBlocks.clear(i1);
  }

  protected final int findOtherBlock(int i1) {
    for(int j1 = 0;
        j1 < blockCount;
        j1++)
      if(!completedBlocks.get(j1)
              && j1 != i1)
        return j1;

    return -1;
  }

  protected final int reserveStaleBlock(BitSet bitset, String s) {
    for(int i1 = 0; i1
            < blockCount; i1++)
      if(!completedBlocks.get(i1)
              && (bitset == null
              || bitset.get(i1))) {
        Object aobj[];
        if((aobj = (Object[])(Object[]) requestTimes.get(i1)) == null) {
          requestTimes.put(i1, new Object[] {
                  s, Long.valueOf(System.currentTimeMillis())
          });
          return i1;
        }
        String s1 = aobj[0].toString();
        long l1;
        boolean flag;
        if(flag = System.currentTimeMillis() - (l1 = ((Long)aobj[1]).longValue()) > (long)retryDelay
                && !s1.equals(s)) {
          requestTimes.put(i1, new Object[] {
                  s, Long.valueOf(System.currentTimeMillis())
          });
          return i1;
        }
      }

    return -1;
  }

  protected final void extendRetryDelay(int i) {
    retryDelay = 15000;
  }

  protected final int reserveRequeuedBlock(BitSet bitset, String s) {
    try {
      for(Iterator iterator = skippedBlocks.iterator(); iterator.hasNext();) {
        Integer integer;
        if(completedBlocks.get((integer = (Integer)iterator.next()).intValue()))
          continue;
        Object aobj[];
        if((aobj = (Object[])(Object[]) requestTimesById.get(integer)) == null) {
          if(bitset == null
                  || bitset.get(integer.intValue())) {
            requestTimesById.put(integer, new Object[] {
                    s, Long.valueOf(System.currentTimeMillis())
            });
            return integer.intValue();
          }
        } else {
          String s1 = aobj[0].toString();
          long l1;
          boolean flag;
          if(flag = System.currentTimeMillis() - (l1 = ((Long)aobj[1]).longValue()) > (long)retryDelay
                  && !s1.equals(s)
                  && (bitset == null || bitset.get(integer.intValue()))) {
            requestTimesById.put(integer, new Object[] {
                    s, Long.valueOf(System.currentTimeMillis())
            });
            return integer.intValue();
          }
        }
      }

      return -1;
    } catch(ConcurrentModificationException concurrentmodificationexception) {
      return -1;
    }
  }

  protected final synchronized void releaseAndRemove(int i1, String s) {
    if(i1
            >= 0 && !completedBlocks.get(i1))
      requestedBlocks.clear(i1);
    listener.notifyFiltered(s);
    removeTaskEntry(s);
  }

  @Override
  public void onIdle() {}
}
