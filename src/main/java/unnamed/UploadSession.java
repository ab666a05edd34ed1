package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * One file being received by an upload server or the upload centre, keyed by its "md5:<hex>"
 * name: blocks of ShareStore.chunkSize are written in place under the upload directory, and the
 * blocks held are kept in a BitSet. The whole file is checked against its MD5; once it is whole,
 * uploadindex/<key>.index records its name and UploadManager2.fileIndex its file. Like
 * CachedFile, a session left unused is closed by its own timer and goes back to the manager.
 */
final class UploadSession implements Runnable {
	Future cleanupTask;
	private UploadManager2 manager;
	private String key;
	private String name;
	private File file;
	private RandomAccessFile access;
	private BitSet received = new BitSet();
	private long lastAccess;
	private boolean done;

	UploadSession(UploadManager2 manager) {
		this.manager = manager;
	}

	/** Starts the session of uploadKey for the file stored under name. */
	final synchronized void start(String uploadKey, String name) {
		this.key = uploadKey;
		this.name = name;
		this.file = UploadManager2.resolveFile(name);
		this.received = new BitSet();
		this.done = false;
		this.access = null;
		this.lastAccess = System.currentTimeMillis();
	}

	private static int blockCount(int size) {
		return (size + ShareStore.chunkSize - 1) / ShareStore.chunkSize;
	}

	/**
	 * Writes a block of the file of fileSize bytes: the blocks held so far (a serialized BitSet),
	 * or a one-byte code: errorNoData (write failed), errorExpired (the whole file is not the MD5
	 * it was sent as), errorClosed (the whole file is here and right).
	 */
	final synchronized byte[] writeBlock(String path, int fileSize, String sender, char block, byte[] data) {
		lastAccess = System.currentTimeMillis();
		if (done)
			return new byte[] { UploadManager2.errorClosed };
		try {
			if (access == null) {
				file = UploadManager2.resolveFile(path);
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				access = new RandomAccessFile(file, "rw");
				access.setLength(fileSize);
				name = path;
			}
			access.seek((long) block * ShareStore.chunkSize);
			access.write(data);
			received.set(block);
			if (received.cardinality() < blockCount(fileSize))
				return ServerConfig.serialize(received);
			access.close();
			access = null;
			if (!key.equalsIgnoreCase(ShareStore.computeMd5(file))) {
				received.clear();
				return new byte[] { UploadManager2.errorExpired };
			}
			done = true;
			writeIndex();
			manager.fileIndex.put(key, file);
			return new byte[] { UploadManager2.errorClosed };
		} catch (IOException e) {
			return new byte[] { UploadManager2.errorNoData };
		}
	}

	private void writeIndex() throws IOException {
		File dir = new File("uploadindex");
		dir.mkdir();
		HashMap info = new HashMap();
		info.put("name", file.getPath());
		FileOutputStream fout = new FileOutputStream(new File(dir, key.replaceFirst(":", "") + ".index"));
		try {
			ObjectOutputStream out = new ObjectOutputStream(fout);
			out.writeObject(info);
			out.close();
		} finally {
			fout.close();
		}
	}

	/**
	 * The first block of the stored file that finished lacks: {name, file size, "", block,
	 * data}; null when nothing is missing or the file cannot be read.
	 */
	final synchronized Object[] readNextBlock(BitSet finished) {
		lastAccess = System.currentTimeMillis();
		if (file == null || !file.exists())
			return null;
		int size = (int) file.length();
		int block = finished.nextClearBit(0);
		if (block >= blockCount(size))
			return null;
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] data = new byte[Math.min(ShareStore.chunkSize, size - block * ShareStore.chunkSize)];
			in.seek((long) block * ShareStore.chunkSize);
			in.readFully(data);
			in.close();
			return new Object[] { name, Integer.valueOf(size), "", Integer.valueOf(block), data };
		} catch (IOException e) {
			return null;
		}
	}

	/** The timer: a session used in the last 10 seconds waits again; else it closes and is reused. */
	@Override
	public final synchronized void run() {
		if (System.currentTimeMillis() - lastAccess < 10000) {
			cleanupTask = manager.scheduler.schedule(this, 10, TimeUnit.SECONDS);
			return;
		}
		manager.uploads.remove(key);
		try {
			if (access != null)
				access.close();
		} catch (IOException e) {
		}
		access = null;
		manager.idleEntries.offer(this);
	}
}
