/*
 * A worker thread that hands sets of files to remote peers. submit queues a task. run takes tasks
 * one at a time, hashes every file, reusing cached digests, drops files whose content repeats, and
 * sends a DistributeRequestMessage to each target. cancel drops a queued task, flags the task
 * being hashed, or otherwise sends a DistributeStopMessage to each target. A message for a peer
 * without a sink is parked in pendingByKey with its time and a connection is requested;
 * flushPending later sends the parked messages that are under 30 seconds old. lock keeps the
 * handoff of current and cancelled consistent between run and cancel.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

public final class DistributeSender extends Thread {

    private boolean active = false;

    /**
     * Holds at most 10 waiting tasks.
     */
    private ArrayBlockingQueue pending = new ArrayBlockingQueue(10);

    private MessageDispatcher2 context;
    private String localId;

    /**
     * Maps a peer id to an ArrayList of {Message, Long time parked in milliseconds} pairs, in the
     * order they were parked.
     */
    private Hashtable pendingByKey = new Hashtable();

    private AppContext storage;

    /**
     * Volatile so the hashing loops see a cancel without taking the lock.
     */
    private volatile boolean cancelled = false;
    /**
     * The task being hashed; it is set to null just before the results are dispatched, so a later
     * cancel of that task takes the stop-message path.
     */
    private DistributeTask2 current;
    /**
     * A new String instance rather than the literal, so this lock object is not the shared
     * interned string.
     */
    private String lock = new String("lock");

    /**
     * 构造方法
     */
    public DistributeSender(MessageDispatcher2 context, AppContext storage) {
        super("DistributeSend");

        this.context = context;
        this.storage = storage;

        // If this id is null, every send attempt throws MissingIdException per target.
        localId = (String) context.getContext().getId();
    }

    /**
     * 将挂起的消息添加到该点的等待列表
     * @param key          点id
     * @param message    消息
     */
    private void addToPending(String key, Message message) {
        // Guarded by the table itself so concurrent callers append to one list per key.
        synchronized (pendingByKey) {
        ArrayList queue = (ArrayList)pendingByKey.get(key);

        // The first message for a key creates its list; later messages append to it.
        if (queue == null) {
            // 排队
            queue = new ArrayList();

            queue.add(new Object[]{message,
                new Long(System.currentTimeMillis())});

            pendingByKey.put(key, queue);
        } else {//否则
            queue.add(new Object[]{message,
                new Long(System.currentTimeMillis())});
        }
        }
    }

    /**
     * 运行方法
     */
    @Override
    public final void run() {
        DistributeTask2 task;

        // An interrupt during take leaves task null and the loop just waits again; the thread
        // never leaves this loop.
        while(true) {
            task = null;

            try {
                task = (DistributeTask2)pending.take();
            } catch (InterruptedException e) {
               /*This intentionally left blank*/
            }

            if (task != null) {
                // current is published and the flag reset under the lock before hashing, so
                // cancel() can find this task.
                synchronized(lock) {
                    current = task;
                    cancelled = false;
                }

                // 计算所有文件的MD5码，移走重复文件
                Hashtable digests = computeDigest(task);

                // 未被取消时组装为DirInfo并发送
                if (!cancelled) {
                	// The flag is checked again under the lock because cancel may set it between
                	// the unlocked check and here; continue drops the task without sending.
                	synchronized(lock) {
                		if (cancelled) {
                			continue;
                		}
                		current = null;
                		cancelled = false;
                	}

                	// The directory info is built from the empty marker, the SNS IP, this node's
                	// UDP address, the source id and the file-to-digest table.
                	dispatchResult(task.prepareDirInfo(ServerConfig.emptyValue,
                			ServerConfig.getSnsIp(), localAddress(),
                			buildSourceId(), digests));
                }
            }
        }
    }

    /**
     * 提交任务
     * @param task 任务
     */
    public final void submit(DistributeTask2 task) {
        // offer does not block: when 10 tasks are already waiting it returns false and this method
        // ignores the result.
        pending.offer(task);
    }

    /**
     * 取消任务
     * @param task 任务
     */
    public final void cancel(DistributeTask2 task) {

        // A task still in the queue was never sent, so removing it is enough.
        if (pending.remove(task)) {
            return;
        }

        // 得到锁
        // 如果正在处理该任务
        // 废弃，释放锁
        synchronized(lock) {
            // The task being hashed is only flagged; run and computeDigest see the flag and drop
            // it.
            if (current == task) {
                cancelled = true;
                return;
            }
        }

        // 生成DistributeStopMessage
        // 发送
        // 没有连接的挂起
        DistInfo item = task.toDistInfo(buildSourceId());
        // Each target row holds the peer id at [0] and an "ip:port" address at [1].
        String[][] addrs = item.targets;

        for (int index = 0; index < addrs.length; index ++) {
            String peerId = addrs[index][0];

            // The address is registered before the lookup so a connection to this peer can be
            // attempted.
            registerPeer(peerId, addrs[index][1]);

            try {
                // A missing local or peer id throws MissingIdException for this target.
                if (localId == null || peerId == null) {
                    throw new MissingIdException();
                }

                DistributeStopMessage msg = new DistributeStopMessage();
                msg.addAttribute(new DistributeStopAttribute(item.itemIds,
                        item.taskId, item.origin));

                // A fresh transaction id for each message, replacing whatever build set.
                UniqueId id = UniqueId.create();
                msg = (DistributeStopMessage)StunMessageFactory.build(localId,
                        peerId, msg);
                msg.setTransactionId(id.getBytes());

                // Channel type 1 is looked up; without a sink the message is parked and
                // connectPeer is asked to connect, so flushPending can send it later.
                PacketSink sink = context.getConnectionHandler().lookup(1,
                    peerId);

                if (sink == null) {
                    addToPending(peerId, msg);
                    storage.connectPeer(peerId);
                } else {
                    sink.send(msg);
                }
            } catch (AppException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算任务中所有文件的MD5码，并移走MD5码相同的重复文件
     * @param task 任务
     * @return 文件到MD5码的表，任务被取消时为null
     */
    private Hashtable computeDigest(DistributeTask2 task) {
        // byDigest maps a digest to the last file seen with it; duplicates maps each displaced
        // earlier file to its digest.
        Hashtable byDigest = new Hashtable();
        Hashtable duplicates = new Hashtable();
        Hashtable table = task.getFiles();
        Enumeration e = table.keys();
        // Progress is reported twice per file, before and after hashing, so 3 files give total 6
        // and counts 1 to 6.
        int total = table.size() * 2;
        int count = 1;

        while (e.hasMoreElements()) {
            File file = (File)e.nextElement();
            task.notifyFileProgress(file, count, total);
            count++;

            // Returning null here leaves cancelled set, so run skips the dispatch.
            if (cancelled) {
                return null;
            }

            String name;

            // A digest already held by the share cache is used instead of reading the file again.
            if ((name = storage.getDigestCache().getShareKey(file)) != null) {
                if (byDigest.containsKey(name)) {
                    // When a digest repeats, the earlier file goes to duplicates and the later one
                    // replaces it: if a.mp4 and b.mp4 have the same content, a.mp4 is removed and
                    // b.mp4 is kept.
                    duplicates.put((File)byDigest.get(name), name);
                }
                byDigest.put(name, file);
            } else {
                Object[] digest = computeDigest(file);

                // An unreadable file yields null and gets no entry in byDigest, so it is absent
                // from the returned table.
                if (digest != null) {
                    if (byDigest.containsKey(digest[0])) {
                        duplicates.put((File)byDigest.get(digest[0]), digest[0]);
                    }
                    byDigest.put(digest[0].toString(), file);
                    // The digest and per-chunk CRCs are kept, and the file shared, in the share store.
                    try {
                        // A failure to store the share is ignored; the file still keeps its digest
                        // in the result.
                        storage.getDigestCache().addShare(digest[0].toString(),
                            (byte[])digest[1], file);
                    } catch (IOException ex) {
                    }
                }
            }

            task.notifyFileProgress(file, count, total);
            count++;
        }

        // A null file with zeros marks the end of progress reporting.
        task.notifyFileProgress(null, 0, 0);

        // Displaced files are logged to the record file, removed from the task, and the user is
        // told.
        if (duplicates.size() > 0) {
            Object[] duplicateFiles = duplicates.keySet().toArray();
            File[] files = new File[duplicateFiles.length];
            for (int index = 0; index < files.length; index ++) {
            	files[index] = (File)duplicateFiles[index];

            	ServerConfig.appendRecord("重复文件: " 
            			+ files[index].getAbsolutePath() + " MD5: " 
            			+ duplicates.get(files[index]));
            }
            task.removeFiles(files);

            task.notifyMessage("移走任务中MD5码相同的重复文件！详情请看日志recordlog.txt。");
        }

        // MD5码到文件的表翻转为文件到MD5码的表
        Hashtable result = new Hashtable();
        // Reversed to File to digest. Removed duplicates are absent because their entries were
        // overwritten in byDigest.
        Object[] keys = byDigest.keySet().toArray();
        // Reversing the map leaves one file per digest, so the returned table maps File to digest
        // string.
        for (int index = 0; index < keys.length; index++) {
            result.put(byDigest.get(keys[index]), keys[index]);
        }

        return result;
    }

    /**
     * 计算MD5码
     * @param file 文件
     * @return MD5字符串和各块的校验码，取消或出错时为null
     */
    private Object[] computeDigest(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The file is read in ShareStore.chunkSize pieces. A CRC16 of each piece is appended
            // to crcs in read order.
            int length = ShareStore.chunkSize;
            // One buffer and one block array of chunkSize are reused for every full chunk.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            FileChannel channel = raf.getChannel();
            byte[] block = new byte[length];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] crcs = new byte[0];
            channel.position(0);

            // Reading stops at end of file or as soon as a cancel is seen.
            while (channel.read(buffer) != -1 && !cancelled) {
                // 得到读出数据的长度
                // 将缓存翻转
                // 得到读出的数据
                // 计算MD5码
                int position;
                byte[] segment;

                // A short read, normally the last chunk, gets an array of exactly the bytes read,
                // because buffer.get(byte[]) needs as many bytes remaining as the array is long.
                if (((position = buffer.position()) == length)) {
                    segment = block;
                } else {
                    block = new byte[position];
                    segment = block;
                }

                buffer.flip();
                buffer.get(segment);
                buffer.clear();   
                
                // Only the bytes actually read enter the MD5.
                digest.update(segment, 0, position);
                // A CRC16 of each chunk is appended to crcs, so crcs holds one CRC per chunk in
                // read order.
                byte[] blockCrc = Crc16.computeCrc16(segment, 0, position);               
                byte[] joined = new byte[crcs.length + blockCrc.length];
                System.arraycopy(crcs, 0, joined, 0, crcs.length);
                System.arraycopy(blockCrc, 0, joined, crcs.length,
                    blockCrc.length);
                crcs = joined;
            }

            channel.close();
            raf.close();
            channel.close();
            raf.close();

            // A cancel during reading discards the partial digest.
            if (cancelled) {
                return null;
            } else {
            	/*比特二进制数组等价于十六进制字符串值*/
                byte[] md5Bytes = digest.digest();
                // The result is "md5:" followed by 32 lowercase hex digits, two per MD5 byte; for
                // example, byte 0x3A becomes "3a".
                StringBuffer buf = new StringBuffer("md5".length() + 1 +
                        (md5Bytes.length * 2));

                buf.append("md5");
                buf.append(':');

                for (int index = 0; index < md5Bytes.length; index++) {
                    int high = ((md5Bytes[index] >> 4) & 0x0F);
                    int low = (md5Bytes[index] & 0x0F);

                    buf.append(Character.forDigit(high, 16));
                    buf.append(Character.forDigit(low, 16));
                }

                String name = buf.toString();
                return new Object[] {
                    name, crcs};
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // Any read or algorithm error makes the digest null, and the caller then leaves the
            // file out.
            return null;
        }
    }

    /**
     * 发送文件
     * @param task 任务
     * @param file 文件
     * @param md5 MD5码
     */
    public final void sendFile(DistributeTask2 task, File file, String md5) {
    	String addr = localAddress();
    	
    	// Same path as a whole task, but with info for one file and its known MD5.
    	dispatchResult(task.prepareFileInfo(ServerConfig.emptyValue,
    		ServerConfig.getSnsIp(), addr,
            buildSourceId(), file, md5));
    }

    /**
     * 发送结果
     * @param info 分发信息
     */
    private void dispatchResult(DistInfo info) {
        // targets and targetDigests are parallel: row index selects both the peer and its digest.
        String[][] addrs = info.targets;

        for (int index = 0; index < addrs.length; index ++) {
            String peerId = addrs[index][0];
            registerPeer(peerId, addrs[index][1]);

            String digest = info.targetDigests[index];

            // Errors for one target are swallowed and the loop continues with the next.
            try {
                if (localId == null || peerId == null) {
                    throw new MissingIdException();
                }

                DistributeRequestMessage msg = new DistributeRequestMessage();
                msg.addAttribute(new DistributeAttribute(info.itemIds,
                        info.itemGroups, info.itemNames, info.taskId,
                        info.itemSizes, info.origin, digest, info.directory));

                // A fresh transaction id replaces whatever build set on the message.
                UniqueId id = UniqueId.create();
                msg = (DistributeRequestMessage)StunMessageFactory.build(localId,
                        peerId, msg);
                msg.setTransactionId(id.getBytes());
				
                // As in cancel: without a type 1 sink the request is parked and a connection
                // requested.
                PacketSink sink = context.getConnectionHandler().lookup(1,
                   peerId);

                if (sink == null) {
                    addToPending(peerId, msg);
                    storage.connectPeer(peerId);
                } else {
                    sink.send(msg);
                }
            } catch (AppException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * 构建sourceId
     */
    private String buildSourceId() {
        // String concatenation of the empty marker and the context value.
        return ServerConfig.emptyValue + context.getContext().getValue();
    }

    /** This node's UDP address, "ip:port". */
    private String localAddress() {
        HostEndpoint local = context.getConnectionHandler().getSecondaryChannel().getLocalAddress();
        // Formats as host and port, for example "host:4000".
        return local.getHostAddress2() + ":" + (int) local.getPort();
    }

    /**
     * 注册点
     * @param peerId    点id
     * @param addr      地址
     */
    private void registerPeer(String peerId, String addr) {
        int index;

        // No colon, or a colon at position 0, means there is no host, so nothing is registered;
        // for "host:4000" the host is "host" and the port 4000.
        if ((index = addr.indexOf(":")) <= 0) {
            return;
        }

        // A non-numeric port makes parseInt throw NumberFormatException.
        PeerInfo peer = ServerConfig.createPeer(peerId, addr.substring(0, index),
                Integer.parseInt(addr.substring(index + 1)));

        context.getConnectionHandler().getConfig().addPeer(peer);
    }

    /**
     * 发送该点挂起的消息
     * @param key 点id
     */
    public final void flushPending(String key) {
        // Removing the entry means each parked message is attempted at most once.
        ArrayList queue = (ArrayList)pendingByKey.remove(key);
        PacketSink sink = context.getConnectionHandler().lookup(1, key);

        if ((queue == null) || (sink == null)) {
            return;
        }

        for (int index = 0; index < queue.size(); index++) {
            Object[] entry = (Object[])queue.get(index);
            Message message = (Message)entry[0];
            long time = ((Long)entry[1]).longValue();

            // 只重发半分钟内挂起的消息
            if ((System.currentTimeMillis() - time) <= 30000) {
                try {
                    // A send failure skips that message and the loop goes on with the rest.
                    sink.send(message);
                } catch (IOException e) {
                    /*This intentionally left blank*/
                }
            }
        }
    }
}
