/*
 * Receives file blocks from peers, checks each one against its CRC-16, passes it to UploadManager2
 * and answers the sender with the storage result. A worker thread, started by the constructor,
 * relays the blocks onward. pendingQueue carries two kinds of work to that thread: FileBlockInfo
 * tasks, sent to every registered destination, and String file keys, which hand a completed file
 * to the file cache. handleUpload also keeps each sender's payload in pendingData until
 * forwardCachedData returns it. Peers are reached through channel type 1 of the node's connection
 * handler.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public final class UploadRelay implements Runnable {
	/**
	 * Peer ids to relay blocks to, guarded by its own monitor; addDestination keeps the list free
	 * of duplicates.
	 */
	private ArrayList destinations = new ArrayList();
	private String localPeerId = null;
	private boolean stopped = false;
	/**
	 * FIFO shared with the worker thread and guarded by its own monitor.
	 */
	private ArrayList pendingQueue = new ArrayList();
	private MessageDispatcher2 node;
	private UploadManager2 chunkManager = null;
	private boolean debugEnabled = false;
	/**
	 * Maps a sender id to a HashMap from file name to payload. Only the newest payload per sender
	 * and file is kept, and it is stored even when the checksum fails.
	 */
	private Hashtable pendingData = new Hashtable();

	private UploadManager listener;

	public UploadRelay(MessageDispatcher2 manager, UploadManager listener) {
		node = manager;
		localPeerId = manager.getSession().getId();
		chunkManager = new UploadManager2();

		String property = ServerConfig.getProperty(ServerConfig.uploadCenterServerKey);
		if (property != null && property.equals("true")) {
			// When set, handleUpload also queues the completed file and forwards the cached
			// payloads once readBlock answers with the single byte errorClosed.
			debugEnabled = true;
		}

		this.listener = listener;

		Thread worker = new Thread(this);
		worker.setName("上传服务器发送数据到上传集合点的线程");
		worker.start();
	}

	public final void handleUpload(Message request) {
		long startTime = System.currentTimeMillis();
		String sender = request.getSourceId();
		FileUploadAttribute attribute = (FileUploadAttribute) request
				.getAttribute('\u8072');

		String fileName = attribute.getFileName();
		byte[] fileBlock = attribute.getContent();
		byte[] checksum = attribute.getReserved();
		char blockNo = attribute.getFlags();
		String storePath = attribute.getComment();
		int fileSize = attribute.getSize();
		boolean valid = verifyChecksum(fileBlock, checksum);
		String serverId = attribute.getDescription();
		byte[] response = null;
		{
			String md5 = fileName;
			String user = request.getSourceId();
			byte[] block = request.getPayload();
			HashMap map = (HashMap) pendingData.get(user);
			if (map == null) {
				map = new HashMap();
				map.put(md5, block);
				pendingData.put(user, map);
			} else {
				map.put(md5, block);
			}
		}

		// A bad checksum is answered with the single byte errorNotReady, and the block is neither
		// stored nor relayed.
		if (!valid) {
			response = new byte[] { UploadManager2.errorNotReady };
		} else {
			response = chunkManager.readBlock(storePath, fileSize,
					serverId, fileName, blockNo, fileBlock);
		}

		// 把数据队列发给上传服务器
		if (valid) {
			enqueueUpload(storePath, fileSize, serverId, fileName,
					fileBlock, checksum, blockNo);
		}

		if (debugEnabled) {
			if (response.length == 1
					&& response[0] == UploadManager2.errorClosed) {
				// 完成上传后向上传集合点发送数据包
				{
					String md5 = fileName;
					ServerConfig
							.logInfo((Object) ("测试 上传: 又是上传服务器又是上传集合点 数据已接收完毕，给上传者发送已接收的消息。"
									+ md5 + " 文件名:" + storePath + " 块号: "
									+ (int) blockNo + " 长度:  " + fileBlock.length
									+ " 文件大小: " + fileSize + "  "
									+ (System.currentTimeMillis() - startTime)));
					markFileReady(md5);
					forwardCachedData(md5);
				}
			}
		}

		Message reply = buildForwardMessage(request, fileName, response,
				blockNo);
		sendToPeer(sender, reply);
	}

	/**
	 * For each sender with a payload cached under md5, removes it, and removes the sender once
	 * nothing is left. It then sends the payload back in a request carrying the single byte
	 * errorClosed, block 0 and hop count 1. Because removal comes before the send, a sender with
	 * no channel never gets the payload.
	 */
	public final void forwardCachedData(String md5) {
		for (Enumeration iter = pendingData.keys(); iter.hasMoreElements();) {
			String user = iter.nextElement().toString();
			byte[] block = null;
			HashMap map = (HashMap) pendingData.get(user);
			if (null != (block = (byte[]) map.get(md5))) {
				map.remove(md5);
				if (map.isEmpty()) {
					pendingData.remove(user);
				}
				try {
					byte[] data = block;
					String peerId = user;
					String md5_ = md5;
					byte[] response = new byte[] { UploadManager2.errorClosed };
					Message reply = StunMessageFactory.createCharRequest(
							localPeerId, peerId, md5_, response, (char) 0);
					reply.setHopCount(1);
					reply.setPayload(data);
					PacketSink ch1 = node.getConnectionHandler().lookup(
							1, peerId);
					if (ch1 != null) {
						ServerConfig
								.logInfo((Object) ("测试 上传: 上传服务器转发数据给上传者表示上传完成了 destPeerId: "
										+ peerId + " md5: " + md5_));
						ch1.send(reply);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Drops the message when there is no type-1 channel to the peer; send failures are only
	 * printed.
	 */
	private void sendToPeer(String peerId, Message reply) {
		try {
			PacketSink ch = node.getConnectionHandler().lookup(
					1, peerId);
			if (ch != null) {
				ch.send(reply);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like handleUpload, but it caches no payload and relays no block. It replies with a response
	 * instead of a request, and it queues the file key on completion whether or not debugEnabled
	 * is set.
	 */
	public final void handleRequest(Message message) {
		String sender = message.getSourceId();
		FileUploadAttribute attribute = (FileUploadAttribute) message
				.getAttribute('\u8072');
		String fileName = attribute.getFileName();
		byte[] fileBlock = attribute.getContent();
		byte[] checksum = attribute.getReserved();
		char blockIndex = attribute.getFlags();
		String directory = attribute.getComment();
		String serverId = attribute.getDescription();
		int fileSize = attribute.getSize();
		boolean checksumValid = verifyChecksum(fileBlock, checksum);
		byte[] response = null;

		if (!checksumValid) {
			response = new byte[] { UploadManager2.errorNotReady };
		} else {
			response = chunkManager.readBlock(directory, fileSize, serverId,
					fileName, blockIndex, fileBlock);
		}

		if (response.length == 1
				&& response[0] == UploadManager2.errorClosed) {
			// 完成上传后向上传集合点发送数据包
			markFileReady(fileName);
		}
		Message reply = buildResponseMessage(message, fileName, response,
				blockIndex);
		sendToPeer(sender, reply);
	}

	private static boolean verifyChecksum(byte[] data, byte[] checksum) {
		byte[] expected = Crc16.computeCrc16(data, 0, data.length);
		return Arrays.equals(checksum, expected);
	}

	/**
	 * Builds a request from the original destination back to the original source, copying the hop
	 * count and payload; returns null if the factory throws.
	 */
	private static Message buildForwardMessage(Message request, String fileName,
			byte[] data, char blockIndex) {
		String recipient = request.getSourceId();
		byte[] payload = request.getPayload();
		try {
			Message forwarded = StunMessageFactory.createCharRequest(
					request.getDestinationId(), recipient, fileName, data,
					blockIndex);
			forwarded.setHopCount(request.getHopCount());
			forwarded.setPayload(payload);
			return forwarded;
		} catch (AppException e) {
			return null;
		}
	}

	private static Message buildResponseMessage(Message request,
			String fileName, byte[] data, char blockIndex) {
		String recipient = request.getSourceId();
		byte[] payload = request.getPayload();
		try {
			Message response = StunMessageFactory.createCharResponse(request
					.getDestinationId(), recipient, fileName, data, blockIndex);
			response.setHopCount(request.getHopCount());
			response.setPayload(payload);
			return response;
		} catch (AppException e) {
			return null;
		}
	}

	/**
	 * Rereads the blocks selected by missingBits and queues them for relay, with "uploadserver" as
	 * the sender. readBlocks must return null or at least five elements: the directory, an Integer
	 * passed on as the file size, a third element not read here, the block index and the block
	 * bytes.
	 */
	public final void handleMissingBlocks(String fileKey, BitSet missingBits) {
		Object[] parts = chunkManager.readBlocks(fileKey, missingBits);
		ServerConfig.logInfo((Object) ("测试 上传：上传服务器向中心发送中心没有的数据,数据是: "
				+ parts + "  " + ServerConfig.emptyValue));

		if (null == parts)
			return;

		String directory = parts[0].toString();
		int remotePeerId = (Integer) parts[1];
		String sender = "uploadserver";
		int blockIndex = (Integer) parts[3];
		byte[] data = (byte[]) parts[4];

		byte[] checksum = Crc16.computeCrc16(data, 0, data.length);
		ServerConfig.logInfo((Object) ("测试 上传：上传服务器向中心发送中心没有的数据,数据是: " + fileKey
				+ "  " + remotePeerId + "  " + blockIndex + "  " + data.length));
		enqueueUpload(directory, remotePeerId, sender, fileKey, data, checksum,
				(char) blockIndex);
	}

	/**
	 * Values go into the task by position, not by field name: the path into fileName, the size
	 * into blockIndex and the file name into md5. sendTask passes these fields to
	 * createFullBlockResponse in the same order, so both places must change together.
	 */
	private void enqueueUpload(String storePath, int fileSize,
			String serverId, String fileName, byte[] fileBlock,
			byte[] checksum, char blockNo) {
		FileBlockInfo task = new FileBlockInfo(this);
		task.fileName = storePath;
		task.blockIndex = fileSize;
		task.md5 = fileName;
		task.digest = fileBlock;
		task.hashBytes = checksum;
		task.block = blockNo;
		task.sender = serverId;
		synchronized (pendingQueue) {
			pendingQueue.add(task);
			pendingQueue.notify();
		}
	}

	private void markFileReady(String fileName) {
		synchronized (this.pendingQueue) {
			pendingQueue.add(fileName);
			pendingQueue.notifyAll();
		}
	}

	@Override
	public final void run() {
		while (true) {
			Object element = null;

			synchronized (pendingQueue) {
				if (pendingQueue.isEmpty()) {
					try {
						pendingQueue.wait(10000L);
					} catch (InterruptedException ignored) {
					}
				}
				if (pendingQueue.size() > 0) {
					element = pendingQueue.remove(0);
				}
			}

			if (element == null)
				continue;

			if (element instanceof FileBlockInfo) {
				FileBlockInfo task = (FileBlockInfo) element;

				String destination;
				ArrayList targets;
				synchronized (destinations) {
					// Copying the list lets the sends, which pause 10 ms each, run without
					// blocking addDestination.
					targets = new ArrayList(destinations);
				}
				for (Iterator iter = targets.iterator(); iter.hasNext();) {
					destination = iter.next().toString();
					sendTask(destination, task);
				}
			} else if (element instanceof String) {
				String fileKey = element.toString();
				File file = chunkManager.getFile(fileKey);
				// If FileCache2 already maps the key to this same file, AppContext is told
				// directly; otherwise the file is queued with the listener.
				if (file != null && file.exists()) {
					if (null != listener) {
						// 保存缓存管理
						File f = FileCache2.getInstance().getFile(fileKey);
						if (f != null && f.equals(file)) {
							AppContext.getInstance().notifyCached(file, fileKey);
						}
						else
							FileCache2.getInstance().enqueue(file, fileKey, listener);
					}
				}
			}
		}
	}

	public final void addDestination(String destId) {
		synchronized (destinations) {
			if (!destinations.contains(destId)) {
				destinations.add(destId);
			}
		}
	}

	/**
	 * Skips destinations with no type-1 channel. The 10 ms pause after each send means relaying
	 * one block to 5 destinations takes at least 50 ms of worker time.
	 */
	private void sendTask(String destPeerId, FileBlockInfo task) {
		PacketSink ch2 = node.getConnectionHandler().lookup(
				1, destPeerId);

		if (ch2 == null) {
			return;
		}

		try {
			Message msg = StunMessageFactory.createFullBlockResponse(
					localPeerId, destPeerId, task.fileName, task.blockIndex,
					task.md5, task.digest, task.hashBytes, task.block,
					task.sender);
			ch2.send(msg);
			Thread.sleep(10L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

	}
}
