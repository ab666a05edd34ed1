/*
 * Fans out a live stream of numbered frames to registered peers. offerFrame stores each frame in a
 * short history and queues it. The thread started in the constructor runs run, which takes queued
 * frames and sends each one to every peer in pendingMap. pendingMap is keyed by peer name and
 * holds that peer's transaction id. New peers arrive through submit into inbox; registerPeer sends
 * them a first packet plus the buffered history, then adds them to pendingMap, so they can join
 * mid-stream. shutdown queues a -2 sentinel that ends run, after which every pending peer gets an
 * empty -2 packet.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.zip.CRC32;

public final class LiveClientSender implements Runnable
{
    private SessionContext client;
    private String sessionKey = null;
    boolean stopped = false;
    /**
     * Frames waiting for the send thread; offer drops a frame when 100 are already queued.
     */
    private ArrayBlockingQueue sendQueue = new ArrayBlockingQueue(100);
    private String channelId;
    /**
     * Maps each peer name to the byte token that is set as the transaction id on every packet sent
     * to that peer.
     */
    Hashtable pendingMap = new Hashtable();
    private byte[] headerData = null;
    ArrayList history = new ArrayList();
    private static String ENCODED_SOURCE = "31E715F9BD5D4373A419D539AE30259F03";

    /**
     * Pending registrations as {name, token} pairs; add throws once 2000 are waiting, and submit
     * swallows that, so the request is lost.
     */
    ArrayBlockingQueue inbox = new ArrayBlockingQueue(2000);
    private int lastValue = 0;

    private QueueWorker sender;

    private static int DEFAULT_HISTORY_SIZE = 10;
    private int historyLimit = DEFAULT_HISTORY_SIZE;

    public LiveClientSender(SessionContext context, String ethernetId)
    {
        client = context;
        // The session key placed in every first packet is derived from the constant through
        // ServerConfig.
        sessionKey = ServerConfig.createSource(ENCODED_SOURCE).getContext().getValue();
        channelId = ethernetId;

        Thread targetThread = new Thread(this);
        targetThread.setName("LiveClientSend线程");
        targetThread.start();

        this.sender = new QueueWorker(this);
        this.sender.start();
    }

    public final String getChannelId()
    {
        return this.channelId;
    }

    public final void submit(String who, byte[] data)
    {
        // Dropping an existing entry stops live frames to that peer until registerPeer adds it
        // back with the new token.
        if (this.pendingMap.containsKey(who))
        {
            this.pendingMap.remove(who);
        }

        try
        {
            Object[] args = new Object[2];
            args[0] = who;
            args[1] = data;

            this.inbox.add(args);
        }
        catch (Exception e)
        {

        }
    }

    public final void removePending(String who)
    {
        this.pendingMap.remove(who);
    }

    public final int getLastValue()
    {
        return lastValue;
    }

    public final int getPendingCount()
    {
        return this.pendingMap.size();
    }

    protected final ArrayList collectPeers(String psK)
    {
        // The candidates are the pending peers; only those whose ISP matches the requester's are
        // returned, as PeerInfo bytes.
        Object[] keys = pendingMap.keySet().toArray();

        PeerInfo info;
        if ((info = client.getConfig().findPeer(psK)) == null)
        {
            return null;
        }
        else
        {
            ArrayList result1 = new ArrayList();
            ArrayList result2 = new ArrayList();

            for (int n = 0; n < keys.length; n++)
            {
                PeerInfo clientInfo;
                if ((clientInfo = client.getConfig().findPeer(keys[n].toString())) != null && clientInfo.getIsp().equalsIgnoreCase(info.getIsp())
                        && clientInfo.getCity().equalsIgnoreCase(info.getCity()))
                {
                    result1.add(clientInfo.toBytes());
                }
                else if (clientInfo != null && clientInfo.getIsp().equalsIgnoreCase(info.getIsp()))
                {
                    result2.add(clientInfo.toBytes());
                }
            }

            // Same-city matches win: if there are any, the same-ISP-only list is discarded. For
            // example, peer A (same ISP and city) and peer B (same ISP only) yield just A.
            if (result1.size() > 0)
            {
                return result1;
            }
            else
            {
                return result2;
            }
        }
    }

    private void resendAll(int sequence, byte[] buffer)
    {
        Enumeration en = pendingMap.keys();
        // The CRC is computed once per frame and shared, while each peer's packet carries its own
        // token from pendingMap.
        byte[] sum = checksumBytes(buffer);

        while(en.hasMoreElements())
        {
            String whom = en.nextElement().toString();
            Message reply = this.buildPacket(sum, sequence, buffer, (byte[])(byte[])pendingMap.get(whom));

            this.sendTo(whom, reply);
        }
        
    }

    private static byte[] checksumBytes(byte[] buffer)
    {
        // The CRC32 of the whole buffer is turned into bytes by ServerConfig.longToBytes.
        CRC32 crc = new CRC32();
        crc.update(buffer);

        long sum = crc.getValue();

        return ServerConfig.longToBytes(sum);
    }

    private void sendTo(String whom, Message reply)
    {
        PacketSink destination;
        // A peer that lookup no longer finds is dropped from pendingMap and gets no further
        // frames; a failed send is ignored and keeps the peer.
        if ((destination = client.lookup(1, whom)) == null)
        {
            pendingMap.remove(whom);
            return;
        }

        try
        {
            destination.send(reply);
        }
        catch (IOException e)
        {

        }
    }

    private Message buildPacket(byte[] sum, int sequence, byte[] buffer, byte[] token)
    {
        try
        {
            // The frame is copied into a pooled buffer and flipped, so the response reads it from
            // position 0 to its end.
            ByteBuffer segment = BufferPool.acquire(buffer.length);
            segment.put(buffer);
            segment.flip();

            Message reply = StunMessageFactory.createFixedResponse(sequence, channelId, segment, sum);
            reply.setTransactionId(token);
            return reply;
        }
        catch (AppException ex)
        {
            // A build failure yields null instead of an exception.
            return null;
        }
    }

    public final void offerFrame(byte[] hash, int seqNo, byte[] buffer, int progress)
    {
        if (headerData == null)
        {
            // Only the first hash is kept; it becomes the header data in every first packet built
            // by fetchPacket.
            this.headerData = hash;
        }

        // Sequence -1 only records the hash; that frame is neither stored nor sent.
        if (seqNo == -1){
            return;
        }

        ChunkHolder frame = new ChunkHolder(this);
        frame.sequence = seqNo;
        frame.data = buffer;

        synchronized (history)
        {
            // Trimming happens before the add, so the history holds up to historyLimit + 1 frames:
            // with the limit of 10, an 11-entry list loses its oldest frame and is back to 11
            // after the add.
            if (history.size() > this.historyLimit)
            {
                history.remove(0);
            }

            history.add(frame);
        }
        // Queuing happens outside the history lock; if the queue is full, the frame stays in
        // history for later joiners but live peers miss it.
        sendQueue.offer(frame);

        lastValue = progress;
    }

    @Override
    public final void run()
    {
        while(!this.stopped)
        {
            ChunkHolder frame = null;

            try
            {
                frame = (ChunkHolder)sendQueue.take();
            }
            catch (InterruptedException e)
            {
            }

            // -2 is the sentinel queued by shutdown; stopped is checked as well, so a frame taken
            // after stopping is not sent.
            if (this.stopped || frame.sequence == -2){
               break;
            }

            if (frame != null){
                resendAll(frame.sequence, frame.data);
            }
         }

        // Leftover frames are discarded, then every pending peer gets a -2 packet with an empty
        // payload.
        sendQueue.clear();
        resendAll(-2, new byte[0]);
    }

    public final void shutdown()
    {
        // The sentinel is offered after stopped is set, so a run thread blocked in take wakes up
        // and exits.
        this.stopped = true;
        this.sender.interrupt();

        ChunkHolder frame = new ChunkHolder(this);
        frame.sequence = -2;

        sendQueue.offer(frame);
    }

    final Message fetchPacket(String psK)
    {
        Message message = null;
        try
        {
            message = StunMessageFactory.createNamedRequest(this.channelId, this.sessionKey, psK, headerData);
        }
        catch (AppException ex)
        {
        }

        return message;
    }

    /**
     * 向对端发送首包并补发历史帧，然后将其登记到待发送表
     */
    static void registerPeer(LiveClientSender sender, Object[] request)
    {
        // request is the {name, token} pair that submit built.
        String who = request[0].toString();
        byte[] data = (byte[]) (byte[]) request[1];

        Message message = sender.fetchPacket(who);
        if (message == null)
        {
            return;
        }
        try
        {
            // The first packet carries the peer's token as its transaction id; a rejected token is
            // only logged, and the packet is still sent.
            message.setTransactionId(data);
        }
        catch (InvalidDataException e)
        {
            e.printStackTrace();
        }

        sender.sendTo(who, message);

        // Holding the history lock during the replay keeps offerFrame from trimming or appending
        // while the loop walks the list.
        synchronized (sender.history)
        {
            for (int n = 0; n < sender.history.size(); n++)
            {
                ChunkHolder frame = (ChunkHolder) sender.history.get(n);
                sender.sendTo(who, sender.buildPacket(checksumBytes(frame.data), frame.sequence, frame.data, data));
            }
        }

        // Adding the peer last means run starts sending it live frames only after the history
        // replay.
        sender.pendingMap.put(who, data);
    }
}
