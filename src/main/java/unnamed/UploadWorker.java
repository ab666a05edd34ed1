/*
 * Uploads one file block by block to a remote peer on its own daemon thread, which the constructor
 * starts. Each loop pass reserves a block from the shared FileTransfer2, reads it from the file,
 * wraps it with a CRC16 in a full-block request and sends it through the PacketSink, then waits on
 * a lock until onAck signals or the timeout passes. A block not acknowledged within 30 seconds is
 * released, re-reserved and resent; on the pass after the third timeout the peer is dropped. An
 * optional delay read from speed.txt throttles each pass.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadWorker implements Runnable
{
	private FileTransfer2 transfer;
	
	private boolean stopped;
	private long lastActiveTime;
	private long timeoutMillis = 30000L;
	/**一个块的超时重试次数*/
	private int retryCount;
	/**是否已经向对方发送了数据请求,等待数据*/
	private boolean waitingForData;
	/**当前发送的块号*/
	private int blockIndex = -1;
	/**
	 * A distinct String object, so synchronizing on it cannot clash with code locking on the
	 * interned literal.
	 */
	private String lock = new String("lock");
	/** 收到回应但循环尚未等待时置位 */
	private boolean ackPending;
	private PacketSink sink;
	private Message currentMessage;
	/** 用于控制限速 */
	private long sleepMillis = 0;
	/**文件的辨识ID */
	private String sessionId = null;
	/**上传文件的文件名*/
	private String fileName;
	/**上传的文件类型*/
	private String contentType;
	/**下载本地结点ID */
	private String peerId = null;
	/** 上传目标结点ID */
	private String clientId = null;
	/**上传文件*/
	private RandomAccessFile fileAccess;
	/* 文件上传特征码 */
	private byte[] header = null;
	/** 已收到回应*/
	private int blocksReceived;

	/**文件大小*/
	private int fileSize;
	/**
	 * Numbers thread names across all workers in the process.
	 */
	private static final AtomicInteger threadCounter = new AtomicInteger();

	public void onAck(int blockFilled)
	{
	    // A negative value only wakes the loop, without counting a received block or resetting the
	    // timeout.
	    if(blockFilled>=0)
	    	onBlockReceived();
		synchronized (lock)
		{
			// Setting the flag before notifying keeps an ack that arrives while the loop is busy
			// from being lost; the next wait is then skipped.
			ackPending = true;
			lock.notify();
		}
	}

	private synchronized void onBlockReceived()
	{
		lastActiveTime = System.currentTimeMillis();
		retryCount = 0;
		waitingForData = false;
		blocksReceived++;
	}

	private void loadSpeed()
	{
		try
		{
			File tmp = new File("speed.txt");
			FileInputStream fis = new FileInputStream(tmp);
			// Parses the file's bytes as a millisecond delay; a missing file or a non-number
			// leaves 0, which means no throttling.
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			sleepMillis = Long.parseLong(new String(b));
		}
		catch (NumberFormatException e)
		{
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	public void run()
	{
	
		lastActiveTime = System.currentTimeMillis();
		while (!stopped)
		{
			// Three timeouts have been counted, so the peer is dropped before anything else is
			// tried.
			if (retryCount >= 3)
			{ // 重传三次将该用户丢弃
				waitingForData = false;
				abort();
			}
			else if (lastActiveTime + timeoutMillis <= System.currentTimeMillis()) { // 超时状态(活锁状态)
				synchronized (this)
				{
					retryCount++;
					waitingForData = false;
					blocksReceived = 0;
					lastActiveTime = System.currentTimeMillis();
				}
				// The block is released before re-reserving; a result of -1 means nothing is
				// resent this pass.
				transfer.releasePiece(blockIndex);
				blockIndex = transfer.reserveLastPiece(blockIndex);
				if (blockIndex != -1)
				{
					waitingForData = true;
					boolean sent = sendBlock(blockIndex);
					if (!sent)
					{
						ServerConfig.logNotice(" "+"第一次查询数据未到重试"+" 重试次数："+retryCount+" 发送数据时出错 "+clientId);
						abort();
					}
				}
			}
			else if (waitingForData)
			{
				// Still within the timeout, so this pass only logs and waits again.
				boolean expired = lastActiveTime + timeoutMillis <= System.currentTimeMillis();
				ServerConfig.logNotice("还在等数据来 已接收的块数"+blocksReceived+"  " +
						clientId +" 超时吗？ "+expired);
			}
			else
			{
				int old = blockIndex;
				// reservePiece receives the previous index; a negative result means no block is
				// sent this pass.
				blockIndex = transfer.reservePiece(old);
				if (blockIndex >= 0)
				{
					waitingForData = true;
					lastActiveTime = System.currentTimeMillis();
					if (!sendBlock(blockIndex))
					{
						abort();
					}
				}
			}
			
			synchronized (lock)
			{
				try
				{
					// Waits only when no ack arrived since the last wait; the flag is cleared
					// either way.
					if (!ackPending)
						lock.wait(timeoutMillis);
					ackPending = false;
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the worker after the rest of this pass.
					stopped = true;
				}
			}

			if (sleepMillis > 0)
			{
				try
				{
					Thread.sleep(sleepMillis);
				}
				catch (InterruptedException e)
				{
					stopped = true;
					break;
				}
			}
			if (stopped) break;
		}
	}

	private void abort()
    {
		// Ends the loop and asks the transfer to drop this peer.
		stopped = true;
		transfer.dropPeer(clientId);
    }
	
	public final void stop()
	{
		stopped = true;
		// With the sink cleared, any later sendBlock returns false.
		sink = null;
		try
		{
			if (fileAccess != null)
				fileAccess.close();
		}
		catch (IOException e)
		{
		}

		synchronized (lock)
		{
			// Wakes the loop so it sees stopped without waiting out the timeout.
			lock.notifyAll();
		}
	}

	private byte[] readBlock(int index)
	{
		try
		{
			if (fileAccess == null)
				return null;
			// The offset is index times chunkSize; for example, a chunk size of 1000 and index 3
			// seek to byte 3000.
			fileAccess.seek(index * ShareStore.chunkSize);
			byte[] tmp = new byte[ShareStore.chunkSize];
			int len = fileAccess.read(tmp);
			// A short read is taken as the final block and trimmed; for example, 400 bytes read
			// yield a 400-byte array.
			if (len != tmp.length)
			{
				// last, partial block
				byte[] buf = new byte[len];
				System.arraycopy(tmp, 0, buf, 0, buf.length);
				tmp = buf;
			}
			return tmp;
		}
		catch (IOException e)
		{
			return null;
		}

	}
	private void openFile()
	{
		try
		{
			// If the file cannot be opened, fileAccess stays null, so readBlock returns null and
			// every send fails.
			fileAccess = new RandomAccessFile(transfer.getFile(), "r");
		}
		catch (FileNotFoundException e)
		{
			
		}
	}
	private Message buildMessage(int index)
	{
		byte[] buda = readBlock(index);

		if (buda == null)
			return null;
		Message request = null;
		// The checksum covers exactly the block bytes being sent.
		byte[] crc16 = Crc16.computeCrc16(buda, 0, buda.length);
		try
		{
			request = StunMessageFactory.createFullBlockRequest(
					peerId, clientId, fileName, fileSize,
					sessionId, buda, crc16,(char)index, contentType);
		}
		catch (AppException e)
		{
			e.printStackTrace();
			
		}			
		return request;
	}
	private boolean sendBlock(int index)
	{
		this.currentMessage = buildMessage(index);
		
		boolean ret=false;
		try
		{
			if (currentMessage == null) return false;
			if(sink==null) return false;
			// Every message carries the transfer's hash as its payload.
			currentMessage.setPayload(header);
			sink.send(currentMessage);
			ret=true;
			
		}
		catch(Exception e)
		{	ret=false;
				
		}

		return ret;
	}

	public UploadWorker(PacketSink sink,String peerId, String uid,
			FileTransfer2 transfer)
	{
		this.clientId = uid;
		this.sink = sink;
		this.sessionId = transfer.getMd5();
		this.header = transfer.hash;
		this.transfer = transfer;
		this.peerId = peerId;
		this.fileSize=(int)transfer.getFile().length();
		this.fileName=transfer.getFile().getName();
		this.contentType=transfer.getTag();
		// The file and throttle delay are loaded before the thread starts, because the loop relies
		// on both.
		openFile();
        loadSpeed();
		Thread t = new Thread(this, "UploadThread-" + threadCounter.incrementAndGet());
		t.setDaemon(true);
		t.start();
	}

}
