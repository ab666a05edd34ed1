/*
 * Sends one local video file to remote peers piece by piece and tracks which pieces they report as
 * done. The constructor checks the file, computes its MD5, key and duration, and registers the
 * chosen source peers; start then hooks this object into the transport, records a task for each
 * source and starts a monitor thread and a worker thread. As the transport reports connected
 * peers, onPeerResult creates an UploadWorker for each one. Workers claim pieces through
 * reservePiece or reserveLastPiece. Responses arrive through enqueue and are handled on the worker
 * thread in run, which merges reported pieces into done, drops failing peers and ends with
 * onSuccess, onTimeout or onIdle followed by shutdown.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Uploads a file to remote peers and tracks the pieces they report as done.
 */
public abstract class FileTransfer2
   implements  Runnable,
      ResultListener
{
   /**
    * Piece size shared by all transfers; pieceCount is derived from it.
    */
   private static int               blockSize       = ShareStore.chunkSize;
   private MessageDispatcher2           client         = null;
   private String[]                 sources;
   private Thread                   worker         = null;
   private Hashtable                pending        = new Hashtable();
   private File                     file           = null;
   protected boolean                stopped        = false;
   private long                     waitTimeout    = 20000;
   private ArrayList                queue          = new ArrayList();
   private StatusPollThread         monitor;
   protected byte[]                 hash           = null;
   /**
    * Used only as a monitor object, which shutdown notifies so threads waiting on it wake up.
    */
   String                           lock           = new String("locktime");
   private String                   md5;
   /**
    * Bit i is set once a peer reports piece i as done; the error response for expired data clears
    * it.
    */
   BitSet                           done           = new BitSet();
   int                              pieceCount;
   /**
    * Pieces handed out to workers but not yet done; this set and done are guarded by this object's
    * lock.
    */
   private BitSet                   reserved       = new BitSet();
   private boolean                  succeeded      = false;
   /**
    * Random per-transfer value passed with each source's task record in start.
    */
   private long                     nonce          = 0;
   private String                   cacheKey;
   private int                      index;
   private boolean                  idle           = false;
   private String                   tag;
   private String                   label;
   private long                     duration;
   private String                   category;
   /**
    * 11 means ready; the constructor sets -1 for a missing file, -3 for a wrong extension and -2
    * for a size out of range.
    */
   private int                      status         = 11;
   private UploadManager            listener;

   /**
    * On any failed check the constructor returns early, leaving md5, cacheKey, label, tag,
    * category and duration unset.
    */
   public FileTransfer2(
           MessageDispatcher2   client,
           File                             file,
           String                           label,
           String[][]                       providers,
           String                           tag,
           int                              index,
           String                           category
           )
   {
      this.client    = client;
      this.file      = file;
      this.index     = index;
      nonce          = (new Random()).nextLong();

      // Rounds up: with a block size of 1000 and a 2500-byte file, 2500/1000 gives 2, and 2000 <
      // 2500 raises it to 3.
      pieceCount = (int)(file.length() / blockSize);

      if (((long) blockSize * pieceCount) < file.length())
         ++pieceCount;

      // Done before validation, so peers are added to the configuration even for a file that is
      // later rejected.
      resolveSources(providers);

      // Validate existence, format and size of the file
      status = file.exists() ? 11 : -1;
      if ( status == 11 )
      {
         String lcName = file.getName().toLowerCase();
         // The check ignores case, so a name such as "CLIP.MKV" is accepted.
         status = lcName.endsWith(".rmvb") || lcName.endsWith(".mkv") || lcName.endsWith(".rm") ? 11 : -3;

         if ( status == 11 )
         {
            int minFileSize = 100*1024;   // 100 KB
            int maxFileSize = 10*1024*1024; // 10 MB
            long fileLen = file.length();

            // Both bounds are inclusive: 102400 to 10485760 bytes.
            status = fileLen <= maxFileSize && fileLen >= minFileSize ? 11 : -2;
         }
      }

      if ( 11 != status )
         return;

      this.md5 = ShareStore.computeMd5(file);

      cacheKey = buildKey(
                    file.getAbsolutePath(),
                    index,
                    label,
                    tag);

      this.label = label;
      this.tag = tag;
      this.category = category;

      try {
         try {
            // The probe value is divided by 1000 and rounded half up, so 125600 becomes 126.
            double d = (double) VideoInfoUtil.getDuration(file.getAbsolutePath(), null) / 1000;
            this.duration =  new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
         } finally {
            // The probe is released even when getDuration throws.
            VideoInfoUtil.releaseProbe(file.getAbsolutePath(), null);
         }
      } catch (IOException e) {
         // On failure, duration stays 0 and construction continues.
         ServerConfig.logInfo("读取视频时长失败: " + file.getAbsolutePath() + " " + e);
      }
   }

   /**
    * Builds a lower-case key from the path, channel number, label and tag.
    * @return the key that identifies the upload.
    */
   public static String buildKey(
           String  basename,
           int      channelNo,
           String  label,
           String  tag) {
      String   key;

      // The parts are joined with no separator, so "/a/b", 3, "x" and "y" give "/a/b3xy", and
      // different splits can yield the same key.
      key = basename + Integer.toString(channelNo) + label + tag;
      key = key.toLowerCase();

      return(key);
   }
   public final void setListener(UploadManager listener) {
      this.listener  = listener;
   }
   public final boolean isReady() {
      if ( status == 11 )
         return true;

      return false;
   }
   public final int getStatus() {
      return ( status );
   }
   public final String getTag() {
      return(tag);
   }
   public final String getCategory() {
      return(category);
   }
   public final String getLabel() {
      return(label);
   }
   public final long getDuration() {
      return(duration);
   }
   /**
    * Each row holds a peer id at [0], "host:port" at [1] and a network name at [2]. Rows whose
    * network matches the client's ISP are used first; if none match, rows for the WhoisInfo
    * CHINANET name are used, and then rows for the CNC name.
    */
   private void resolveSources(
           String[][]        data)
   {
      PeerInfo             peer;
      Vector                           peerDigest;
      String                           selected;
      String                           cncProvider;
      String                           netType;
      String[]                         digest;
      String                           ipAddress;
      String                           portStr;
      ArrayList                        selectedList;
      int                              i;
      int                              index;

      netType  = client.getConnectionHandler().getRequest().getIsp();
      selectedList = new ArrayList();

      for (i = 0; i < data.length; ++i)
      {
         if (data[i][2].equalsIgnoreCase(netType))
            selectedList.add(data[i]);
      }

      // default to CHINANET
      if (selectedList.size() == 0)
      {
         selected = WhoisInfo.CHINANET_NAME;

         for (i = 0; i < data.length; ++i)
         {
            if (data[i][2].equalsIgnoreCase(selected))
               selectedList.add(data[i]);
         }
      }

      // default to CNC
      if (selectedList.size() == 0)
      {
         cncProvider = WhoisInfo.CNC_NAME;

         for (i = 0; i < data.length; ++i)
         {
            if (data[i][2].equalsIgnoreCase(cncProvider))
               selectedList.add(data[i]);
         }
      }

      peerDigest = new Vector();

      for (i = 0; i < selectedList.size(); ++i)
      {
         digest = (String[])selectedList.get(i);
         index = digest[1].indexOf(":");

         // Rows without a colon are skipped; the port is the text after the first colon.
         if (index >= 0)
         {
            ipAddress   = digest[1].substring(0, index);
            portStr     = digest[1].substring(index + 1);
            int port = 0;

            try {
               port = Integer.parseInt(portStr);
            } catch ( NumberFormatException nfe ) {
               // A port that is not a number skips the row, so that peer is neither listed nor
               // added.
               continue;
            }

            peerDigest.add(digest[0]);
            peer = ServerConfig.createPeer(digest[0], ipAddress, port);
            client.getConnectionHandler().getConfig().addPeer(peer);
         }
      }

      // sources holds only the ids of peers that were actually added.
      sources = new String[peerDigest.size()];
      peerDigest.copyInto(sources);
   }

   /**
    * Gets the md5 of the file being uploaded.
    */
   protected final String getMd5()
   {
      return(md5);
   }

   /**
    * Starts transmission of data to the remote node.
    */
   public final void start() {
      // Registers for the transport's results before any task records exist, so no peer report is
      // missed.
      client.getConnectionHandler().getTransport().addTransferListener(this);
      // A new unique id is generated on each start; getHash returns it.
      this.hash = UniqueId.create().getBytes();

      for (int i = 0;  i < this.sources.length; ++i)
         this.client.getConnectionHandler().getTransport().addTaskRecord(
               this.sources[i],
               1,
               this.nonce);

      this.monitor   = new StatusPollThread(this);
      this.monitor.start();
      this.worker    = new Thread(this);
      this.worker.start();
   }
   @Override
   public final void onPathResult(
           String  path,
           int     status,
           PacketSink session)
   {
   }
   /**
    * Acts only on status 1 with a non-null session, and only for a peer listed in sources. Each
    * peer gets at most one UploadWorker, and a peer id equal to ServerConfig.emptyValue gets none.
    */
   @Override
   public final void onPeerResult(
           PeerInfo peer,
           int             status,
           PacketSink session) {
      String          payload;
      String   peerId;
      UploadWorker task;
      int                             i;

      if (status == 1)
      {
         if (session != null)
         {
            peerId = peer.getPeerId();
            payload = null;

            for (i = 0; i < this.sources.length; ++i)
            {
               if (this.sources[i].equals(peer.getPeerId()))
               {
                  payload = this.sources[i];
                  break;
               }
            }

            if (payload == null)
               return;

            if (!this.pending.containsKey(peerId) && !peerId.equals(ServerConfig.emptyValue))
            {
               task = new UploadWorker(session,
                     client.getContext().getValue(), peerId,
                     this);
               this.pending.put(peerId, task);
            }
         }
      }
   }

   /**
    * Claims the lowest piece that is neither done nor reserved and is not skip; with done={0},
    * reserved={1} and skip=2 it returns 3. It returns -1 when nothing is left.
    */
   protected final synchronized int reservePiece(int skip)
   {
      int   piece;

      for (piece = 0; piece < pieceCount; piece++)
      {
         if (!done.get(piece) && !reserved.get(piece) && piece != skip)
         {
            reserved.set(piece);

            return piece;
         }
      }

      return -1;
   }

   /**
    * A negative index or a piece already done leaves the reserved set unchanged.
    */
   protected final synchronized void releasePiece(int piece)
   {
      if (piece >= 0 && !done.get(piece))
         reserved.clear(piece);
   }

   /**
    * Same rule as reservePiece, but it scans from the last piece down, so with 10 pieces and none
    * taken it returns 9.
    */
   protected final synchronized int reserveLastPiece(int skip)
   {
      int   piece;

      for (piece = pieceCount - 1; piece >= 0; --piece)
      {
         if (!done.get(piece) && !reserved.get(piece) && piece != skip)
         {
            reserved.set(piece);

            return piece;
         }
      }

      return -1;
   }

   public final byte[] getHash()
   {
      return(hash);
   }

   /**
    * Wakes the worker thread waiting in run so it handles the message at once.
    */
   public final void enqueue(Message  message)
   {
      synchronized (queue)
      {
         queue.add(message);
         queue.notifyAll();
      }
   }

   public final String getCacheKey()
   {
      return(cacheKey);
   }

   public final int getIndex()
   {
      return(index);
   }

   /**
    * Can run more than once, from stop, from the end of run and from removePeer. The listener is
    * cleared after the first unregister, so later calls skip it. Notifying queue and lock and
    * interrupting the worker lets blocked threads see stopped.
    */
   private synchronized void shutdown()
   {
      stopped = true;
      this.client.getConnectionHandler().getTransport().removeTransferListener(this);

      synchronized (queue)
      {
         queue.notifyAll();
      }

      synchronized (lock)
      {
         lock.notifyAll();
      }

      if (null != worker)
         worker.interrupt();

      if (listener != null)
        listener.unregister(cacheKey);

      listener = null;

      Object        peerId;
      UploadWorker  task;

      for (Enumeration e = pending.keys(); e.hasMoreElements();)
      {
         peerId = e.nextElement();

         if ((task = (UploadWorker)pending.get(peerId)) != null)
            task.stop();
      }

      // The workers are stopped before the map is cleared; otherwise they would keep running
      // untracked.
      pending.clear();
   }

   /**
    * Gets the file that is being uploaded.
    */
   public final File getFile()
   {
      return(file);
   }

   /**
    * This method is invoked when all the data has been sent successfully.
    */
   public abstract void onSuccess();

   /**
    * This method is invoked when no message has been received from any of
    * the entities to whom the file is being sent for the timeout period.
    */
   public abstract void onTimeout();

   /**
    * Handles the given piece.
    * @param piece the piece index.
    */
   public abstract void handlePiece(int piece);

   /**
    * This method is invoked when no peers remain.
    */
   public abstract void onIdle();
   protected final void dropPeer(String peerId)
   {
      removePeer(peerId);
   }

   /**
    * Main thread of worker that handles peer responses.
    */
   public void run()
   {
      // Each wait lasts up to waitTimeout (20 s), and the loop ends with timeout once 30 s pass
      // without a message. With the last message at 0 s, the first empty wait ends at 20 s, which
      // is still under the limit, and the second ends at 40 s, which sets timeout.
      boolean        timeout     = false;
      long           lasttime    = System.currentTimeMillis();
      Message        msg = null;

      while (!stopped)
      {
         msg = null;

         synchronized (queue)
         {
            if (queue.isEmpty())
            {
               try
               {

                  queue.wait(waitTimeout);
               }

               catch (InterruptedException e)
               {
               }
            }

            if (queue.size() > 0)
               msg = (Message)queue.remove(0);
         }

         // Checked after the wait, because shutdown or a closed response may set stopped while
         // this thread waits.
         if (stopped)
            break;

         if (msg != null)
         {
            lasttime = System.currentTimeMillis();
            handleMessage(msg);
         }

         if ((System.currentTimeMillis() - lasttime) > 30000L)
         {
            timeout = true;
            break;
         }
      }

      // Success takes precedence over timeout, and timeout over idle. If stop alone ended the
      // loop, none of the three callbacks runs.
      if (succeeded)
         onSuccess();
      else if (timeout)
         onTimeout();
      else if (idle)
         onIdle();

      shutdown();

      ServerConfig.logInfo("测试 上传: " + "退出上传: " + md5 + " 成功吗？ " +succeeded + " 是否超时: "+timeout);
   }

   public final void stop()
   {
      shutdown();
   }

   /**
    * Handles data responses from an uploading node.
    * @param msg the response received from the remote node.
    */
   private synchronized void handleMessage(Message msg)
   {
      // Handles only the upload response attribute whose name equals this file's MD5. A one-byte
      // payload is an error code; any other payload is read as a BitSet of finished pieces.
      int                       i;
      int                       bitSetLen;
      BitSet         bitset;
      FileUploadResponseAttribute             payload;
      String                           name;
      String                           peerId;
      byte[]                           data;

      if ((payload = (FileUploadResponseAttribute)msg.getAttribute('\u8073')) == null)
         return;

      name = payload.getName();

      if (!md5.equals(name))
         return;

      peerId = msg.getSourceId();
      data = payload.getPayload();

      int pieceSeq = payload.getStatus();

      // "Not ready" still passes the piece sequence to the peer's worker, like a normal
      // acknowledgement.
      if (data.length == 1 && data[0] == UploadManager2.errorNotReady)
      {
         notifyPiece(pieceSeq, peerId);
      }
      else if (data.length == 1 && data[0] == UploadManager2.errorNoData)
      {
         removePeer(peerId);
      }
      else if (data.length == 1 && data[0] == UploadManager2.errorUnavailable)
      {
         removePeer(peerId);
      }
      else if (data.length == 1 && data[0] == UploadManager2.errorExpired)
      {
         // Every piece becomes eligible for sending again.
         this.done.clear();
         this.reserved.clear();

         ServerConfig.logInfo("测试 上传:上传时上传服务器收到的数据全是错的"
               + " md5:" + this.md5 + " 文件: " + this.file.getAbsolutePath());
      }
      else if (data.length == 1 && data[0] == UploadManager2.errorClosed)
      {
         // A closed response counts as success: the loop ends and run calls onSuccess.
         stopped = true;
         succeeded = true;

         synchronized (queue)
         {
            queue.notifyAll();
         }
      }
      else if ((bitset = (BitSet)ServerConfig.deserialize(data)) != null)
      {
         bitSetLen = bitset.length();

         // The reported bits are ORed into done, and bits already set are never cleared here.
         for (i = 0; i < bitSetLen; ++i)
         {
            if (bitset.get(i))
               this.done.set(i);
         }

         notifyPiece(pieceSeq, peerId);
      }
   }

   /**
    * Does nothing for a peer without a worker.
    */
   private void notifyPiece(
           int             pieceSeq,
           String   peerId) {
      UploadWorker          task;

      if ((task = (UploadWorker)pending.get(peerId)) != null)
         task.onAck(pieceSeq);
   }

   private void removePeer(String peerId) {
      UploadWorker       task;

      if ((task = (UploadWorker)pending.get(peerId)) != null)
      {
         task.stop();
         pending.remove(peerId);
      }

      // Runs even when the id was unknown, so removing from an empty map also marks the transfer
      // idle and shuts it down.
      if (pending.size() == 0)
      {
         idle = true;
         shutdown();
      }
   }

   /**
    * Gets the percentage of pieces marked as done.
    */
   final int getProgress()
   {
      // The result is truncated, so 7 of 9 pieces gives 77. With zero pieces, 0/0 is NaN and the
      // cast yields 0.
      int   count = 0;

      for (int i = 0; i < pieceCount; ++i)
      {
         if (done.get(i))
            ++count;
      }

      return (int)((float)count / pieceCount * 100.0F);
   }
}
