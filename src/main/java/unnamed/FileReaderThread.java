/*
 * Plays back indexed frames from a file at their recorded pace, passing each one to the recorder's
 * listener. Each entry in player.index.files holds a relative time, a byte offset and a length,
 * and readFrame reads the bytes for the entry at position. run first sends a burst of up to 10
 * frames, then sends frames two at a time and waits out the time gap between pairs. seekAndResume
 * and pause wake the loop through the lock monitor, and setting stopped ends the loop and closes
 * the file.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class FileReaderThread
    extends Thread {
  private RandomAccessFile file;
  /**
   * Index of the next entry in player.index.files, not a byte offset.
   */
  private volatile int position = 0;
  private volatile boolean prefetched = false;
  volatile boolean stopped = false;

  private volatile boolean paused = false;
  private String lock = new String("lock");
  private SegmentRecorder player;

  public FileReaderThread(SegmentRecorder slicer, File file, int position) {
    super();
    this.player = slicer;
    try {
      this.position = position;
      this.file = new RandomAccessFile(file, "r");
    }
    catch (FileNotFoundException ex) {
      ex.printStackTrace();
      // With stopped set, run skips its loop and, since file is null, simply ends.
      this.stopped = true;
    }

  }

  public final void seekAndResume(int position) {
    this.position = position;
    // Clearing prefetched makes the loop send a fresh burst from the new position before pacing
    // resumes.
    this.prefetched = false;
    this.paused = false;

    synchronized (lock) {
      lock.notifyAll();
    }
  }

  public final void pause() {
    this.paused = true;
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  @Override
  public final void run() {
    float lastTime = 0;

        while (!stopped) {
          if (!prefetched) {
            for (int i = 0; i < 10; i++) {
              if (stopped) {
                break;
              }
              Object[] content = readFrame(player.index);
              if (content == null) {
                break;
              }
              player.listener.onData(null, (byte[]) content[0]);
              ++position;

            }
            prefetched = true;
          }

          Object[] result1 = readFrame(player.index);
          if (result1 != null) {
            float currentTime = ( (Float) result1[1]).floatValue();
            ++position;
            Object[] result2 = readFrame(player.index);
            player.listener.onData(null, (byte[]) result1[0]);
            if (result2 != null) {
              player.listener.onData(null, (byte[]) result2[0]);
              ++position;
            }

            // the wait is the time between this pair's first frame and the last pair's
            long restTime = (long) (currentTime - lastTime);
            lastTime = currentTime;
            // Example: a pair at 1040 after one at 1000 waits 40 ms. Gaps of 2000 or more,
            // negative gaps after a backward seek, and frames timed 0 or less get no wait.
            if (currentTime > 0 && restTime > 0 && restTime < 2000) {
              synchronized (lock) {
                try {
                  lock.wait(restTime);
                }
                catch (InterruptedException ex1) {
                  ex1.printStackTrace();
                  //can be interrupted
                }
              }
            }

            synchronized (lock) {
              // Pause takes effect only after a pair has been sent and paced; pause's own
              // notifyAll ends the pacing wait early.
              if (paused) {
                try {
                  lock.wait();
                }
                catch (InterruptedException ex) {

                }
              }
            }
          }
          else {
            // No entry at position yet, so the same index is retried after up to a second unless
            // stopped.
            synchronized (lock) {
              try {
                lock.wait(1000);
              }
              catch (InterruptedException ex2) {
                //can be interrupted
              }
            }
            if (stopped) {
              break;
            }
          }
        }
    try {
      if (file != null) {
        file.close();
      }
    }
    catch (IOException ex3) {
    }
  }

  /**
   * 读取一帧数据
   * @param file RandomFileHolder
   * @return Object[]
   */
  private Object[] readFrame(RandomFileHolder file) {
    try {
      // Past the last entry, or on a read error below, the result is null.
      Object[] content = position > file.files.size() - 1 ? null :
          (Object[]) file.files.get(position);
      if (content == null) {
        return null;
      }

      float relativeTime = ( (Float) content[0]).floatValue();
      long pos = ( (Long) content[1]).longValue();
      byte[] datas = new byte[ ( (Integer) content[2]).intValue()];
      this.file.seek(pos);
      this.file.read(datas);
      return new Object[] {
          datas, new Float(relativeTime)};
    }
    catch (IOException ex1) {
      ex1.printStackTrace();
    }
    return null;
  }
}
