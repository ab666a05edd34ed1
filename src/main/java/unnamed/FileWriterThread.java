/*
 * Writes the blocks of one download into a file, placing each block at its number times
 * ShareStore.chunkSize. The constructor opens the file and starts the thread itself. enqueueBlock
 * puts blocks on a 100-slot queue, and run takes them in arrival order, writes each one at its
 * offset and reports it to the listener. stopWriting sets stopped and posts a one-element message
 * so that a blocked take returns. run then closes the channel and the file.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>
 * 
 * Description:用于处理接收点播数据流的文件写入工作并发线程。一个文件下载任务，对应一个FileWriterThread线程对象。
 * </p>
 */
public final class FileWriterThread extends Thread {
	// 数据块的大小
	private long blockSize = ShareStore.chunkSize;

	// 写接收到的数据块到磁盘的buffer
	private ByteBuffer buffer = ByteBuffer.allocate((int) blockSize);

	// 磁盘文件的随机文件访问实例，也是即将存储的文件。
	private RandomAccessFile randomAccessFile = null;

	// 磁盘文件的随机文件访问实例的频道对象
	private FileChannel channel = null;

	// 要写入的目标文件
	private File targetFile = null;

	// 用于将消息数据块加入消息队列
	private ArrayBlockingQueue queue = null;

	// 接收到要停止该线程的命令后，设置该标志
	private volatile boolean stopped = false;

	// 回调接口，通知有数据已经被写入目标文件。
	private ThreeFileWriter listener = null;

	// 接收的文件的总块数
	private int totalBlocks = 0;

	/**
	 * 构造器
	 * 
	 * @param targetFile
	 *            要接收到的文件保存
	 * @param blocks
	 *            总块数
	 * @param origName
	 *            指定名称，未使用。
	 */
	public FileWriterThread(File targetFile, int blocks, String origName) {
		this.targetFile = targetFile;
		this.totalBlocks = blocks;
		
		// 确保目标文件只用代码创建一次
		if (randomAccessFile == null) {
			try {
				// Mode "rw" creates the file if it is missing and keeps existing bytes, so blocks
				// written earlier stay in place.
				randomAccessFile = new RandomAccessFile(this.targetFile, "rw");
				channel = this.randomAccessFile.getChannel();
			}
			catch (FileNotFoundException ex) {
				ex.printStackTrace();
				// With no file, stopped makes enqueueBlock drop every block and makes run skip its
				// loop; the null channel is then not closed.
				stopped = true;
			}
		}

		queue = new ArrayBlockingQueue(100);

		// 启动处理本对象的线程
		start();
	}

	/**
	 * 设置回调对象，通知有数据已经被写入目标文件。
	 * 
	 * @param listener
	 *            FileWriter回调接口
	 */
	public final void setListener(ThreeFileWriter listener) {
		this.listener = listener;
	}

	/**
	 * 把要写入目标文件的数据块添加到队列中去。
	 * 
	 * @param blockNo
	 *            数据块号码
	 * @param blockBody
	 *            消息体内容
	 * @param origName
	 *            原文件名称，指定该数据是由那一个请求文件任务在接收和处理
	 */
	public final void enqueueBlock(int blockNo, byte[] blockBody, String origName) {
		// Packs the Object[3] layout that run unpacks; blockBody is queued without a copy, so the
		// caller must not change it afterwards.
		Object message[] = new Object[3];
		message[0] = Integer.valueOf(blockNo);
		message[1] = blockBody;
		message[2] = origName;

		// When 100 blocks are pending, put waits until the writer frees a slot.
		if (stopped)
			return;
		try {
			this.queue.put(message);
		}
		catch (InterruptedException ex) {
			// Restores the interrupt flag; this block is not queued.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 从队列中获取要写入的数据块，每接收到一块，就立即写入文件。
	 */
	@Override
	public final void run() {
		byte[] body = null;
		String origName = "";
		int block = 0;
		while (!stopped) {
			Object[] message = null;
			try {
				message = (Object[]) this.queue.take();
			}
			catch (InterruptedException ex) {
				stopWriting();
				break;
			}
			// Checked right after take so the one-element exit message from stopWriting is never
			// unpacked as a block.
			if (stopped)
				break;

			if (message != null) {
				block = (Integer) message[0];
				body = (byte[]) message[1];
				origName = (String) message[2];

				try {
					buffer = ByteBuffer.wrap(body);
					// blockSize is a long, so the product is computed in long; for example, with a
					// blockSize of 1000, block 3 starts at byte 3000.
					long p = block * blockSize;
					if (stopped)
						break;
					// A positional write leaves the channel position unchanged, so blocks may
					// arrive in any order.
					this.channel.write(buffer, p);
					// 通知回调对象已写入的块编号和原文件名称，接近最后的块时另行通知
					if (listener != null) {
						// For example, with 100 total blocks, each of blocks 81 and up calls
						// enableSequential again.
						if ((block + 20) > totalBlocks)
							this.listener.enableSequential();
						this.listener.markDone(block, origName);
					}
				}
				catch (IOException ex) {
					// 写入出错，停止接收文件，为接收文件扫尾；下载随之停止
					ex.printStackTrace();
					// A failed write ends the thread; writeFailed tells the listener after
					// stopWriting has marked the stop.
					stopWriting();
					if (listener != null)
						listener.writeFailed();
					break;
				}
			}
		}

		// 退出时，主动关闭该线程拥有的文件频道。
		try {
			if (this.channel != null)
				this.channel.close();
			if (this.randomAccessFile != null)
				this.randomAccessFile.close();

			// Drops any blocks still queued so that their arrays can be collected.
			this.queue.clear();
			buffer = null;
			channel = null;
			randomAccessFile = null;
		}
		catch (IOException ex1) {
			ex1.printStackTrace();
		}
		catch (UnsatisfiedLinkError ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * 调用本方法，通知本类的线程可以停止了
	 */
	protected final void stopWriting() {
		this.stopped = true;
		// 队列中直接加入结束消息，引导线程自我结束。
		this.queue.clear();
		this.queue.offer(new Object[] { "exit" });
	}
}
