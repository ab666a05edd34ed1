package unnamed;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Executes a command in another process
 */
public final
class ProcessRunner2 extends Thread {
  private Process mediaPlayer;
  private MediaPlayerController listener;
  private ProcessWriterThread outputPump;
  private LineReaderThread stdoutReader;
  private PipeWriterThread streamWriter;
  private String lock;
  private volatile boolean running;
  private ArrayBlockingQueue queue;

  /**
   * Constructor
   */
  public ProcessRunner2(MediaPlayerController listener)
  {
    super();
    mediaPlayer = null;
    outputPump = null;
    running = false;
    // new String gives a lock object of its own, not the shared interned literal.
    lock = new String("operatorLock");
    queue = new ArrayBlockingQueue(5);
    this.listener = listener;
    outputPump = new ProcessWriterThread();
    stdoutReader = new LineReaderThread(this);
    streamWriter = new PipeWriterThread();
    // The thread starts here, and run() loops forever waiting for requests.
    start();
  }

  public final
  void log(String message)
  {
    listener.handleResponse(message);
  }

  /**
   * Queues the specified command after killing any running process
   *
   * @param command The command to execute
   * @param i The type of media
   * @param listenerUrl Text passed to the listener once the process runs
   * @param debug Header data written to the process first, may be null
   * @param timeoutSeconds Value passed to the listener when the process ends
   */
  public final
  void startPlay(String  command, int i, String listenerUrl, byte[] debug, int timeoutSeconds)
  {
    // Clearing running makes writeInput drop data. Destroying the process makes run()'s waitFor
    // return, so finish runs for the old request. The queue is then cleared so only this request
    // is left.
    // Slots: 0 command, 1 type, 2 listener text, 3 header, 4 timeout. run() reads them by these
    // indexes.
    Object[] request = new Object[]{command,Integer.valueOf(i),listenerUrl,debug,Integer.valueOf(timeoutSeconds)};
    synchronized (lock) {
      running = false;
      if (mediaPlayer != null) mediaPlayer.destroy();
      queue.clear();
      queue.offer(request);
    }
  }

  /**
   * Writes data to stdin
   *
   * @param data Data to write
   */
  protected final
  void writeInput(byte[] data)
  {
    if (!running) return;
    outputPump.send(data);
  }

  /**
   * Passes a header and a frame to the stream writer
   *
   * @param header The header
   * @param frame The frame data
   */
  protected final
  void writeFrame(byte[] header, byte[] frame)
  {
    streamWriter.enqueueFrame(header, frame);
  }

  /**
   * The next frame starts a new stream, its header first
   */
  protected final
  void resetStream()
  {
    streamWriter.resetHeader();
  }

  /**
   * Stops the executing process by killing it
   */
  protected final
  void stopProcess()
  {
    synchronized (lock) {
      if (mediaPlayer != null) mediaPlayer.destroy();
    }
    streamWriter.resetHeader();
  }

  @Override
  public final
  void run()
  {
    while (true) {
      int type = 0;
      int timeoutSeconds = 0;

      try {
        Object[] request = (Object[]) queue.take();
        listener.setState(MediaPlayerController.STATUS_PLAYING);
        String command = request[0].toString();
        type = ((Integer) request[1]).intValue();
        byte[] header = (byte[]) request[3];
        timeoutSeconds = ((Integer) request[4]).intValue();
        synchronized (lock) {
          mediaPlayer = Runtime.getRuntime().exec(command);
          running = queue.isEmpty();
          if (!running) mediaPlayer.destroy();
        }
        stdoutReader.attach(mediaPlayer);
        outputPump.setProcess(mediaPlayer);
        if (header != null) {
          // prefix the header with its zero-padded length
          String lengthText = Integer.toString(header.length);
          String padding = "";
          if (lengthText.length() == 3) padding = "00";
          if (lengthText.length() == 4) padding = "0";
          lengthText = "REALHEAD_LENGTH=" + padding + lengthText + "\n";
          byte [] some = new byte [lengthText.getBytes().length + header.length];
          System.arraycopy(lengthText.getBytes(),0,some,0,lengthText.getBytes().length);
          System.arraycopy(header, 0, some, lengthText.getBytes().length, header.length);
          outputPump.send(some);
        }
        // The stream writer is only woken for live and phone types. finish shuts it down for the
        // same types.
        if (type == MediaPlayerController.TYPE_LIVE || type ==
            MediaPlayerController.TYPE_PHONE) streamWriter.wake();
        synchronized (lock) {
          if (running) queue.clear();
        }
        String url = request[2].toString();
        listener.notifyError(url);
        listener.setState(MediaPlayerController.STATUS_LOADING);
        listener.setMute(listener.isMuted());
        listener.setVolume(listener.getVolume());
        // Blocks until the process exits. destroy() from startPlay or stopProcess ends this wait.
        mediaPlayer.waitFor();
        finish(type, timeoutSeconds);
      } catch (InterruptedException interruptedException) {
        InterruptedException exp = interruptedException;
        exp.printStackTrace();
        // finish also runs when exec fails. If the failure comes before the request is read, type
        // and timeout are still 0.
        finish(type, timeoutSeconds);
      } catch (IOException ioException) {
        IOException e = ioException;
        e.printStackTrace();
        finish(type, timeoutSeconds);
      }
    }
  }

  private
  void finish(int type, int timeoutSeconds)
  {
    // Resetting under the lock means destroy() calls never see a process that is half torn down.
    synchronized (lock) {
      running = false;
      if (type == MediaPlayerController.TYPE_LIVE || type == MediaPlayerController.TYPE_PHONE) 
        streamWriter.shutdown();
      stdoutReader.detach();
      outputPump.setProcess(null);
      mediaPlayer = null;
      listener.notifyProgress(timeoutSeconds);
      listener.setState(MediaPlayerController.STATE_DEFAULT);
    }
  }

  @Override
  public final
  String toString()
  {
    return "executeplay";
  }
}
