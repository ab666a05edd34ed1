/*
 * Downloads one file from peers in fixed-size blocks, tracking finished and handed-out blocks in
 * two bitsets. run polls the message queue: peer bitsets go to that peer's query thread, block
 * data is checked against a two-byte-per-block CRC16 table and passed to a ThreeFileWriter, and
 * checksum messages build that table, possibly from several parts. markBlockDone records a
 * finished block, rewrites the .dat cache file and stops the loop once all blocks are present. The
 * reserve and release methods hand out blocks under the same lock that markBlockDone takes for its
 * bitset update.
 */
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
  /**
   * Blocks handed to a peer; finished blocks stay set here too, so the reserve methods skip them.
   */
  protected BitSet requestedBlocks = null;
  /**
   * Subtracted so that computeSpeed only sees bytes from blocks finished after construction.
   */
  private int initialCompleted = 0;
  /**
   * Offered in list order by reserveRequeuedBlock and avoided by the other reserve methods; run
   * removes a block once its data arrives.
   */
  protected ArrayList<Integer> skippedBlocks = new ArrayList<Integer>();
  private int discardedCount = 0;
  private long idleTimeout = 60000;
  /**
   * CRC16 table, two bytes per block; null until it is read from the cache or fully received.
   */
  private byte[] expectedHash;
  protected boolean awaitingHash = true;
  /**
   * Block index to {peer id, hand-out time} for reserveStaleBlock; requestTimesById does the same
   * for reserveRequeuedBlock.
   */
  private ConcurrentHashMap requestTimes = new ConcurrentHashMap();
  private ConcurrentHashMap requestTimesById = new ConcurrentHashMap();
  private ThreeFileWriter blockWriter;
  private int retryDelay = 3000;
  private File cacheFile;
  private int lastSpeed = -1;
  private int lastPercent = -1;
  private String lock = new String("lockSu");
  /**
   * Key is the length of an incoming checksum part, value is how many of its bytes belong to the
   * table; partialBlocks holds received parts under the same keys.
   */
  private Hashtable blockSizes = new Hashtable();
  private Hashtable partialBlocks = new Hashtable();

  public SegmentDownloader(MessageDispatcher2 source, AbstractSyncSession session,
                           Md5FileInfo listener, File destination, Context context, BitSet completed,
                           boolean stressTest, int priority) {
    super(source, session, listener, destination, context, priority);
    this.stressTest = stressTest;
    this.blockSize = ShareStore.chunkSize;
    this.fileSize = this.context.getSize();
    // Ceiling division: fileSize 10000 with blockSize 4096 gives 2, then 8192 < 10000 makes it 3.
    blockCount = (int)(fileSize / (long)blockSize); // total blocks
    if((long)blockCount * blockSize < fileSize) blockCount++;
    requestedBlocks = new BitSet(blockCount);
    if(completed != null) {
      completedBlocks = completed;
      // Blocks already present count as finished and as handed out, so no reserve method offers
      // them.
      int length = completedBlocks.length();
      for(int i = 0; i < length; i++)
        if(completedBlocks.get(i)) {
          requestedBlocks.set(i);
          completedCount++;
        }
      initialCompleted = completedCount;
    } else {
      completedBlocks = new BitSet(blockCount);
    }
    expectedHash = LocalFileStore.loadCacheEntry(this.context.getName());
    // Without a cached table, the expected checksum parts are laid out for run to assemble.
    if(expectedHash != null)
      awaitingHash = false;
    else
      initBlockSizes();
    // The state file is written here only if it does not exist yet.
    cacheFile = new File(LocalFileStore.getCacheDir(), this.context.getName().replaceFirst(":", "") + ".dat");
    if(!cacheFile.exists())
      loadTaskFiles();
  }

  public final void setIdleTimeout(long idleTimeout) {
    this.idleTimeout = idleTimeout;
  }

  @Override
  public final void start() {
    // A complete file is reported done without creating the block writer.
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
    FileOutputStream fileOut = null;
    ObjectOutputStream objectOut = null;
    try {
      fileOut = new FileOutputStream(cacheFile);
      objectOut = new ObjectOutputStream(fileOut);
      // The order is path, completed bitset, then size as a decimal string; anything reading the
      // .dat file must follow it.
      objectOut.writeObject(file.getAbsolutePath());
      objectOut.writeObject(completedBlocks);
      objectOut.writeObject(Long.toString(fileSize));
      objectOut.close();
      fileOut.close();
    } catch(FileNotFoundException e) {
    } catch(IOException e) {
    } finally {
      try {
        if(objectOut != null) objectOut.close();
      } catch(IOException e) {
      }
      try {
        if(fileOut != null) fileOut.close();
      } catch(IOException e) {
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
        // The wait is bounded, so the idle and periodic checks still run when no messages arrive.
        message = (Message)queue.poll(pollTimeout, TimeUnit.MILLISECONDS);
      } catch(InterruptedException e) {
      }
      if(!stopped) {
        if(message != null) {
          lastMsgTime = System.currentTimeMillis();
          BaseAttribute attribute;
          // Only the first matching attribute is handled: peer bitset, then the 0x8058 value, then
          // block data, then checksums.
          if((attribute = message.getAttribute('\u8055')) != null) {
            FileBitSetAttribute bitsAttribute;
            if((bitsAttribute = (FileBitSetAttribute)attribute).getFileName()
                    .equals(context.getName())) {
              BitSet peerBlocks;
              String peerId;
              peerBlocks = bitsAttribute.getBits();
              peerId = message.getSourceId();
              PollingQueryThread queryThread;
              if((queryThread = (PollingQueryThread)active.get(peerId)) != null)
                queryThread.setPending(peerBlocks);
            }
          } else if((attribute = message.getAttribute('\u8058')) != null) {
            CancelMessage cancel;
            if((cancel = (CancelMessage)attribute).getFileName()
                    .equals(context.getName()))
              onSpeed(cancel.getValue());
          } else if((attribute = message.getAttribute('\u8054')) != null) {
            FileResponseAttribute response;
            if((response = (FileResponseAttribute)attribute).getFileName()
                    .equals(context.getName())) {
              byte data[] = response.getData();
              int block = response.getBlockIndex();
              String peerId = message.getSourceId();
              if(skippedBlocks.contains(block))
                skippedBlocks.remove(Integer.valueOf(block));
              boolean checksumOk;
              if(expectedHash == null) {
                checksumOk = true;
              } else {
                // each block has a two-byte checksum in the hash table
                byte crc[] = Crc16.computeCrc16(data, 0, data.length);
                byte expectedCrc[] = new byte[2];
                // Block n's checksum is at bytes 2n and 2n+1, e.g. block 5 at bytes 10 and 11.
                System.arraycopy(expectedHash, block << 1, expectedCrc, 0, expectedCrc.length);
                checksumOk = Arrays.equals(crc, expectedCrc);
              }
              if(!checksumOk) {
                // A failed block returns to the free pool and the sender's task entry is dropped.
                requestedBlocks.clear(block);
                removeTaskEntry(peerId);
              } else {
                boolean accepted = true;
                // Data is kept only while running, for an unfinished block, non-empty, and exactly
                // blockSize long unless it is the last block; data without a peer id skips these
                // checks.
                if(peerId != null) {
                  int length = data.length;
                  if(!stopped && !completedBlocks.get(block) && length > 0
                          && (block >= blockCount - 1
                          || length == blockSize)) accepted = true;
                  else {
                    accepted = false;
                    discardedCount++;
                  }
                }
                if(accepted) {
                  accumulateBytes(peerId, (long) data.length);
                  blockWriter.write(block, data, peerId);
                  FileTransfer transfer;
                  // The sender gets a progress hint only for the last 20 blocks of files over 2000
                  // blocks.
                  if(block + 20 > blockCount && blockCount > 2000
                          && (transfer = (FileTransfer) active.get(peerId))
                          != null)
                    transfer.setProgress(block);
                }
              }
            }
          } else if((attribute = message.getAttribute('\u8070')) != null) {
            FileCheckSumRequestAttribute checksumAttribute = (FileCheckSumRequestAttribute)attribute;
            String name = checksumAttribute.getFileName();
            if(expectedHash == null
                    && name.equals(context.getName())) {
              byte checksums[] = checksumAttribute.getChecksum();
              boolean hashComplete;
              // An empty blockSizes means the whole table arrives in one message.
              if(blockSizes.size() == 0) {
                expectedHash = checksums;
                hashComplete = true;
              } else {
                Integer partSize;
                // A part whose length matches no key is dropped.
                if((partSize = (Integer) blockSizes.get(checksums.length)) != null) {
                  byte part[] = new byte[partSize];
                  System.arraycopy(checksums, 0, part, 0, part.length);
                  partialBlocks.put(checksums.length, part);
                  if(partialBlocks.size() == blockSizes.size()) {
                    // all parts received: join them from the largest chunk size down
                    Object sizes[];
                    // Sorted ascending and read from the end, matching initBlockSizes, which cuts
                    // the largest part first.
                    Arrays.sort(sizes = blockSizes.keySet().toArray());
                    expectedHash = new byte[0];
                    for(int i = 0; i < sizes.length; i++) {
                      int size = (Integer)sizes[(sizes.length - i) - 1];
                      byte nextPart[] = (byte[]) partialBlocks.get(size);
                      byte joined[] = expectedHash;
                      expectedHash = new byte[joined.length + nextPart.length];
                      System.arraycopy(joined, 0, expectedHash, 0, joined.length);
                      System.arraycopy(nextPart, 0, expectedHash, joined.length, nextPart.length);
                    }
                    partialBlocks.clear();
                    blockSizes.clear();
                    hashComplete = true;
                  } else {
                    hashComplete = false;
                  }
                } else {
                  hashComplete = false;
                }
              }
              if(hashComplete) {
                awaitingHash = false;
                // Every active transfer gets progress -1, and the table is cached for the
                // constructor to find next time.
                Enumeration keys = active.keys();
                FileTransfer transfer;
                while(keys.hasMoreElements()) {
                  if((transfer = (FileTransfer)active.get(keys.nextElement())) != null)
                    transfer.setProgress(-1);
                }
                LocalFileStore.saveCacheEntry(context.getName(), expectedHash);
              }
            }
          }
        }
        // Silence for idleTimeout ms (60000 unless set) ends the loop as a timeout.
        if(System.currentTimeMillis() - lastMsgTime > idleTimeout) {
          timeoutFlag = true;
          break;
        }
        // The first check comes after 20 s, later ones every 90 s.
        if(System.currentTimeMillis() - lastCheckTime > (long) idleCheckInterval) {
          long kbps;
          kbps = -computeSpeed((long)(completedCount - initialCompleted) * blockSize) / 1000;
          lastCheckTime = System.currentTimeMillis();
          idleCheckInterval = 90000;
          // More than 10 active peers with kbps above 90 skip sendKey and checkPending until the
          // next interval.
          if(active.size() > 10 && kbps > 90L) continue;
          if(!stressTest)
            listener.sendKey(context.getName());
          checkPending();
        }
      }
    } while(true);
    // Completion outranks a timeout, and a timeout outranks a plain stop.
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
    // Set first so the loop exits once the interrupt or notify wakes it.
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
    Enumeration keys = active.keys();
    while(keys.hasMoreElements()) {
      FileTransfer transfer;
      if((transfer = (FileTransfer) active.get(keys.nextElement())) != null) {
        transfer.cancel();
      }
    }
    active.clear();
    queue.clear();
  }

  public final int getProgress() {
    if(0 == blockCount) return 0;
    int percent;
    // Integer percent, capped at 100: 37 of 120 blocks gives 3700 / 120 = 30.
    if((percent = (completedCount * 100) / blockCount) > 100)
      return 100;
    else
      return percent;
  }

  @Override
  public void onSpeed(long value) {
  }

  @Override
  public void onProgress(long value) {
  }

  // splits the checksum table into parts of decreasing size, keyed by part size
  private void initBlockSizes() {
    int hashsize, i, offset, sz, hashend;
    // No split if the table fits one block, e.g. 2000 blocks make 4000 bytes, within 4096.
    // Otherwise each part key is one less than the one before: blockSize 4 with 3 blocks gives a
    // 6-byte table, so key 4 holds 4 bytes and key 3 holds the last 2.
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
    // The String monitor serializes whole calls, cache rewrite included; the inner lock on this
    // guards the bitset and count used by the synchronized reserve methods.
    synchronized(lock) {
      try {
        synchronized(this) {
          completedBlocks.set(blockId);
          completedCount++;
        }
        // Each finished block rewrites the .dat file and republishes the bitset through the
        // connection callback.
        loadTaskFiles();
        session.getConnectionHandler().getCallback().putLocalFile(context.getName(), file, completedBlocks);
        FileTransfer transfer;
        if((transfer = (FileTransfer)active.get(addr)) != null)
          transfer.setProgress(blockId);
        // The count alone is not trusted: every bit is checked, and a missing block returns
        // without stopping.
        if(completedCount >= blockCount) {
          int i;
          for(i = 0; i < blockCount;
              i++)
            if(!completedBlocks.get(i))
              return;
          stopped = true;
        }
      } catch(Exception exception) {
      }
    }
    // Wakes the run loop's poll so that it sees stopped and ends.
    if(stopped)
      thread.interrupt();
  }

  @Override
  public void updateSpeed() {
    int speed, percent;
    speed = computeSpeed((long)(completedCount - initialCompleted) * blockSize);
    // onStatus fires only when speed or percent changed since the last call.
    if(lastSpeed != speed) {
      onStatus(speed);
      lastSpeed = speed;
    }
    percent = getProgress();
    if(lastPercent != percent) {
      lastPercent = percent;
      onStatus(percent);
    }
    long remaining, seconds;
    // The quotient of remaining bytes and negated speed is passed on only when it is under 100 ×
    // 3600, e.g. 7,200,000 and -2000 give 3600.
    if((remaining = fileSize - (long)completedCount * blockSize) > 0L
            && (seconds = remaining / -speed) / 3600L < 100L) {
      setRemainingTime((int) seconds);
    }
  }

  /**
   * Returns the lowest block neither finished nor handed out, marking it handed out; it ignores
   * skippedBlocks and peer bitsets and returns -1 when none is left.
   */
  protected final synchronized int nextFreeBlock() {
    for(int i = 0; i
            < blockCount; i++) {
      if(completedBlocks.get(i) || requestedBlocks.get(i)) continue;
      requestedBlocks.set(i);
      return i;
    }

    return -1;
  }

  /**
   * Like nextFreeBlock, but it also skips excluded, skippedBlocks and, given a peer bitset, blocks
   * the peer lacks; that bitset is scanned only up to its highest set bit.
   */
  protected final synchronized int reserveFirstBlock(BitSet peerBlocks, int excluded) {
    if(peerBlocks != null) {
      for(int length = peerBlocks.length(), i = 0; i < length; i++) {
        if(!peerBlocks.get(i) || completedBlocks.get(i) || requestedBlocks.get(i) || i == excluded || skippedBlocks.contains(i))
          continue;
        requestedBlocks.set(i);
        return i;
      }

      return -1;
    }
    for(int i = 0; i < blockCount; i++) {
      if(completedBlocks.get(i) || requestedBlocks.get(i) || i == excluded || skippedBlocks.contains(i))
        continue;
      requestedBlocks.set(i);
      return i;
    }

    return -1;
  }

  /**
   * Mirror of reserveFirstBlock, scanning from the highest index down.
   */
  protected final synchronized int reserveLastBlock(BitSet peerBlocks, int excluded) {
    if(peerBlocks != null) {
      for(int i = peerBlocks.length() - 1;
          i >= 0; i--) {
        if(!peerBlocks.get(i) || completedBlocks.get(i) || requestedBlocks.get(i) || i == excluded || skippedBlocks.contains(i))
          continue;
        requestedBlocks.set(i);
        return i;
      }

      return -1;
    }
    for(int i = blockCount - 1;
        i >= 0; i--) {
      if(completedBlocks.get(i)
              || requestedBlocks.get(i)
              || i == excluded
              || skippedBlocks.contains(i))
        continue;
      requestedBlocks.set(i);
      return i;
    }

    return -1;
  }

  /**
   * Finished blocks keep their requested bit, so they are never offered again; negative indexes
   * are ignored.
   */
  protected final synchronized void releaseBlock(int block) {
    if(block
            >= 0&& !completedBlocks.get(block))
      requestedBlocks.clear(block);
  }

  /**
   * Returns without reserving the block, whatever its requested bit.
   */
  protected final int findOtherBlock(int excluded) {
    for(int i = 0;
        i < blockCount;
        i++)
      if(!completedBlocks.get(i)
              && i != excluded)
        return i;

    return -1;
  }

  /**
   * Ignores requestedBlocks and relies on the ConcurrentHashMap instead of a lock. A block never
   * handed out here goes at once; otherwise it is reassigned after retryDelay ms (3000 by
   * default), and only to a different peer: if block 4 was given to A at 0 ms, B can take it at
   * 3001 ms.
   */
  protected final int reserveStaleBlock(BitSet peerBlocks, String peerId) {
    for(int i = 0; i
            < blockCount; i++)
      if(!completedBlocks.get(i)
              && (peerBlocks == null
              || peerBlocks.get(i))) {
        Object request[];
        if((request = (Object[]) requestTimes.get(i)) == null) {
          requestTimes.put(i, new Object[] {
                  peerId, Long.valueOf(System.currentTimeMillis())
          });
          return i;
        }
        String requester = request[0].toString();
        if(System.currentTimeMillis() - ((Long)request[1]).longValue() > (long)retryDelay
                && !requester.equals(peerId)) {
          requestTimes.put(i, new Object[] {
                  peerId, Long.valueOf(System.currentTimeMillis())
          });
          return i;
        }
      }

    return -1;
  }

  protected final void extendRetryDelay(int delay) {
    retryDelay = 15000;
  }

  /**
   * Same rule as reserveStaleBlock, applied to skippedBlocks in list order with its own time map.
   */
  protected final int reserveRequeuedBlock(BitSet peerBlocks, String peerId) {
    try {
      for(Iterator iterator = skippedBlocks.iterator(); iterator.hasNext();) {
        Integer block;
        if(completedBlocks.get((block = (Integer)iterator.next()).intValue()))
          continue;
        Object request[];
        if((request = (Object[]) requestTimesById.get(block)) == null) {
          if(peerBlocks == null
                  || peerBlocks.get(block.intValue())) {
            requestTimesById.put(block, new Object[] {
                    peerId, Long.valueOf(System.currentTimeMillis())
            });
            return block.intValue();
          }
        } else {
          String requester = request[0].toString();
          if(System.currentTimeMillis() - ((Long)request[1]).longValue() > (long)retryDelay
                  && !requester.equals(peerId)
                  && (peerBlocks == null || peerBlocks.get(block.intValue()))) {
            requestTimesById.put(block, new Object[] {
                    peerId, Long.valueOf(System.currentTimeMillis())
            });
            return block.intValue();
          }
        }
      }

      return -1;
    } catch(ConcurrentModificationException e) {
      return -1;
    }
  }

  /**
   * Frees the block as releaseBlock does, then reports the peer to the listener and drops its task
   * entry.
   */
  protected final synchronized void releaseAndRemove(int block, String peerId) {
    if(block
            >= 0 && !completedBlocks.get(block))
      requestedBlocks.clear(block);
    listener.notifyFiltered(peerId);
    removeTaskEntry(peerId);
  }

  @Override
  public void onIdle() {}
}
