package unnamed;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base class for download tasks.
 *
 * Maintains active transfers, retry policy and timeouts.
 */
public abstract class AbstractDownloadTask implements Runnable, ResponseListener2 {

   static int MODE_A = 0;

   static int MODE_B = 1;

   static int MODE_C = 2;

   static int MODE_D = 3;

   /** Parent session */
   protected MessageDispatcher2 session = null;

   /** Task context */
   protected Md5FileInfo context = null;

   /** Task thread */
   protected Thread thread = null;

   /** Active transfers keyed by peer id */
   protected Hashtable active = new Hashtable();

   /** Output file */
   protected File file = null;
   protected boolean stopped = false;
   protected long retryInterval = 20000L;

   public static int defaultChunk = ShareStore.chunkSize;
   protected Context appContext;

   protected AbstractSyncSession listener;
   /**
    * Holds at most 200 messages. onRequest uses offer, so further messages are dropped without
    * blocking.
    */
   protected ArrayBlockingQueue queue = new ArrayBlockingQueue(200);
   private String[] trackers;
   private HeartbeatThread updater;
   boolean started = false;

   /** Lets the heartbeat's pause end early (SegmentDownloader notifies it when blocks are due). */
   protected Object waitLock = new Object();

   /** When the heartbeat last ran */
   long lastUpdate = 0;

   /** Time stamp (in millis) when task started */
   protected long startTime = 0;

   protected byte[] hash = null;

   /** Own peer id */
   private String localKey = null;

   protected String lockKey = new String("locktime");

   private int mode = MODE_B;

   private long completedBytes = 0;

   private long pendingBytes = 0;

   private Hashtable failureCounts = new Hashtable();

   private Hashtable ignoredKeys = new Hashtable();

   private int readTimeout = 20000;

   private int threadCount = 2;

   /** Max failed attempts per peer */
   private int maxFailures = 3;

   /**
    * The local key is read before loadTaskFiles. mode decides the transfer type used in addTask.
    */
   public AbstractDownloadTask(MessageDispatcher2 session,
                               AbstractSyncSession dst, Md5FileInfo context,
                               File filePath, Context d, int mode) {
      this.session = session;
      this.context = context;
      this.file = filePath;
      this.appContext = d;

      localKey = session.getSession().getId();
      loadTaskFiles();
      this.trackers = d.getTrackers();
      this.listener = dst;
      this.mode = mode;
   }

   /**
    * Collects the ids of trackers known to the peer cache. updateList is called after each tracker
    * with the list so far.
    */
   private void loadTaskFiles() {
      String[] trackerIds = appContext.getTrackers();
      ArrayList peers = new ArrayList();
      if (trackerIds.length > 0) {
         for (int i = 0; i < trackerIds.length; i++) {
            PeerInfo source;
            if ( (source = session.getConnectionHandler().getConfig().
                         findPeer(trackerIds[i])) != null) {
               peers.add(source.getPeerId());
            }
            appContext.updateList(peers);
         }
      }
   }

   /**
    * Requests the trackers that are neither active nor out of retries
    */
   protected final void checkPending() {
      // Skips trackers that have an active transfer or no retries left. Nothing is sent when none
      // remain.
      String[] trackerNames = appContext.getTrackers();
      Vector pending = new Vector();
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < trackerNames.length; i++) {
         if (!active.containsKey(trackerNames[i])
             && isRetryable(trackerNames[i])) {
            pending.add(trackerNames[i]);
            buf.append(trackerNames[i] + ",");
         }
      }

      if (pending.size() == 0) {
         return;
      }
      String[] discovered = new String[pending.size()];

      pending.copyInto(discovered);

      listener.sendAll(discovered);
   }


   /**
    * The arguments are not used. This always sets a 15000 ms read timeout, one thread and one
    * allowed failure.
    */
   public final void setTimeouts(int readTimeout, int threadCount,
                                 int retries) {
      this.readTimeout = 15000;
      this.threadCount = 1;
      this.maxFailures = 1;
   }


   /**
    * Starts a transfer from the given peer unless one is already active
    */
   public void addTask(String id) {
      // At most one transfer per peer. The empty id and peers without a channel are skipped.
      if (active.containsKey(id)) {
         return;
      }

      if (id.equals(ServerConfig.emptyValue)) {
         return;
      }
      PacketSink conn;
      if ( (conn = session.getConnectionHandler().lookup(
          1, id)) == null) {
         return;
      }

      // MODE_C uses a single-shot task. Every other mode uses a polling thread with readTimeout
      // and threadCount.
      if (mode == MODE_C) {
         active.put(id, new SingleTask(conn, (String) session.getContext().getId(),
                                         id,
                                         this));
      } else {
         active.put(id,
                    new PollingQueryThread(conn, (String) session.getContext().getId(),
                                      id,
                                      this, readTimeout, threadCount));
      }
   }

   public final void ignoreTasks(String[] ignore) {
      for (String s:ignore) ignoredKeys.put(s, "");
   }

   /**
    * Bytes from ignored peers count as completed and all others as pending. Both totals go to
    * onSpeed.
    */
   protected final void accumulateBytes(String peerName, long length) {
      if (ignoredKeys.containsKey(peerName)) {
         completedBytes += length;
      } else {
         pendingBytes += length;
      }
   }

   /**
    * Any bad entry drops the whole batch, not just that entry.
    */
   public final void onResponse(SourceSearchResponse evt) {
      try {
         ArrayList s = ((ResourceAttribute) ((Message) evt.getSource()).getAttribute('\u8049')).getResources();
         ArrayList i = new ArrayList();

         for (byte[] b : (ArrayList<byte[]>)s) {
            PeerInfo peer = new PeerInfo(b);
            i.add(peer);
         }
         notifyTasks(i);
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Entry point
    */
   protected final void launch() {
      // Each start makes a new hash, which toBytes returns.
      this.hash = UniqueId.create().getBytes();
      session.register(this);
      if (!started) {
         listener.sendKey(context.getName());
      }
      listener.sendAll(trackers);
      thread = new Thread(this, "downthread");
      thread.start();
   }

   @Override
   public final void onRequest(Message m) {
      this.queue.offer(m);
   }

   protected final void startWatchdog() {
      updater = new HeartbeatThread(this);
      updater.start();
   }

   @Override
   public final byte[] toBytes() {
      return hash;
   }

   public void initTask() {
   }

   /** One heartbeat cycle (HeartbeatThread, every 2 seconds) */
   public abstract void updateSpeed();

   /** Stops the task and its transfers */
   public abstract void shutdown();

   /** Whether peers are asked for sources again while running (off in a stress test) */
   protected boolean stressTest = false;

   /** How long the task waits for a message before it looks at its state again */
   protected long pollTimeout = 1000;

   /** No message came for the idle timeout */
   protected void onTimeout() {
   }

   /** Stopped before the file was complete */
   protected void onStopped() {
   }

   /** The estimated seconds left */
   protected void setRemainingTime(int seconds) {
   }

   public void onIdle() {
   }

   /** Starts the task */
   public abstract void start();

   /** A source paused the file (0x8058) */
   public void onSpeed(long value) {
   }

   public void onProgress(long value) {
   }

   /** Where the player is, for a task that fetches around it */
   public void setPlayPosition(long position) {
   }

   /** The player seeks to position (ms), for a task that fetches around it */
   public void seekTo(long position) {
   }

   /** 0 when what the player needs is here, else a negative code */
   public int checkReadyState() {
      return 0;
   }

   public void sendMessage(String msg) {
   }

   public final boolean isStopped() {
      return stopped;
   }

   protected final File getFile() {
      return file;
   }

   public void onData(byte[] data) {
   }

   public void onStart() {
   }

   public void onPause() {
   }

   public void onCancel() {
   }

   public void onStatus(int i) {
   }

   public void onError(int error) {
   }

   public void onSpeed(long current, long total, int posFrac) {
   }

   public void onComplete() {
   }

   public void onStop() {
   }

   public void onFinish() {
   }

   public void onSizeChange(long totalSize) {
   }

   public void onLength(long totalSize) {
   }

   public int getRetryCount() {
      return -1;
   }

   /**
    * A peer with no record is retryable. With maxFailures 3, a peer is excluded once its count
    * reaches 3.
    */
   private boolean isRetryable(String oid) {
      Object v;
      if ( (v = failureCounts.get(oid)) != null) {
         int k = ( (Integer) v).intValue();
         if (k >= maxFailures) {
            // already tried too many
            return false;
         }
      }

      return true;
   }

   /**
    * Ignored after stop. An unknown key leaves the failure counts untouched.
    */
   protected final void onTaskFinished(String key) {
      if (stopped) {
         return;
      }
      int was = active.size();

      FileTransfer fc;
      if ( (fc = (FileTransfer) active.remove(key)) == null) {
         return;
      }
      fc.cancel();

      // A finished transfer resets the count to 1. With maxFailures 1, that peer is then not
      // requested again.
      if (fc.isFinished()) {
         failureCounts.put(key, 1);
         return;
      }

      Object lastCount;
      Integer newCount;
      // Counts go 1, 2, 3 on successive failures of the same peer.
      if ( (lastCount = failureCounts.get(key)) == null) {
         newCount = 1;
      } else {
         int ki = ( ( (Integer) lastCount).intValue()) + 1;
         newCount = ki;
      }
      failureCounts.put(key, newCount);
   }

   /**
    * Stores the usable peers and passes their ids on
    */
   protected final void notifyTasks(ArrayList infoList) {
      // Excludes our own id, active peers and peers out of retries. The rest are cached, and
      // sendFiltered is called even with an empty list.
      Vector validList = new Vector();
      for (PeerInfo pi : (ArrayList<PeerInfo>) infoList) {
         if (!pi.getPeerId().equals(localKey)
             && !active.containsKey(pi.getPeerId())
             && isRetryable(pi.getPeerId())) {
            session.getConnectionHandler().getConfig().addPeer(pi);
            validList.add(pi.getPeerId());
         }
      }

      String[] str = new String[validList.size()];
      validList.copyInto(str);
      listener.sendFiltered(str);
   }

   /**
    * Elapsed time under one second counts as one second. The rate is negated and 0 maps to -1. For
    * example, 5000 bytes after 2.5 s gives -2000.
    */
   protected final int computeSpeed(long length) {
      long now = System.currentTimeMillis() - startTime;
      float delta = ( (float) now) / 1000f;
      if (delta < 1f) {
         delta = 1f;
      }
      long speed = (long) - ( (float) length / (float) delta);
      if (speed == 0) {
         speed = -1L;
      }
      return (int) speed;
   }

   /**
    * Reset time to the current timestamp
    */
   public final void resetStartTime() {
      this.startTime = System.currentTimeMillis();
   }

   /**
    * Restarts each transfer that is not paused, has retryCount 0 and shows some progress.
    */
   protected final void checkStalled() {
      Enumeration k = active.keys();
      while (k.hasMoreElements()) {
         Object tk = k.nextElement();

         FileTransfer fc = (FileTransfer) active.get(tk);
         if (!fc.paused) {
            if (fc.retryCount == 0) {
               if (fc.progress > 0) {
                  fc.start();
               }
            }
         }
      }
   }

   /**
    * Update task progress
    */
   protected final void reportStats(int percent) {
      // Nothing is reported until some bytes are counted and a listener exists.
      if ( (completedBytes == 0 && pendingBytes == 0)
          || listener == null) {
         return;
      }

      onSpeed(completedBytes, pendingBytes, percent);
   }

   /**
    * Remove a fetcher entry
    */
   public final void removeTaskEntry(String idKey) {
      // The entry is removed before onTaskFinished runs, so that call finds nothing and the
      // failure count is unchanged.
      if (!this.active.containsKey(idKey)) {
         return;
      }

      FileTransfer fc;
      if ( (fc = (FileTransfer) active.remove(idKey)) != null) {
         fc.cancel();
         this.listener.notifyFiltered(idKey);
         this.onTaskFinished(idKey);
      }
   }

   static {
      DecimalFormat f = new DecimalFormat("0.00");
   }

}
