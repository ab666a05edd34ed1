/*
 * Keeps the shared files keyed by content name, each as an Md5FileInfo, plus a per-key byte array
 * of chunk checksums, and persists both to share/shares.ser under the given directory. The
 * constructor reads the two tables back: 500 or more entries are handed to a HashtableWriteThread,
 * while smaller tables are loaded at once through loadShares, which drops entries that are no
 * longer intact. Every share addition or removal rewrites the file through saveShares.
 * readFileHash and computeMd5 derive the key as md5: plus the hex MD5 of the whole file, read in
 * chunkSize pieces. Separate tables map keys to local files and bitsets, and these are never
 * persisted.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

final public class ShareStore {
	/**
	 * Holds two serialized Hashtables in this order: names mapped to Md5FileInfo bytes, then the
	 * prefixes table.
	 */
	private File storeFile;
	/**
	 * Content name to Md5FileInfo; saved to disk as name to toBytes() output.
	 */
	private Hashtable shares;
	/**
	 * Content name to the concatenated CRC16 values of the file's chunks, as built by
	 * readFileHash.
	 */
	private Hashtable prefixes;
	/**
	 * Distinct parent folders of loaded shares, plus folders added through addShareDir.
	 */
	private ArrayList shareDirs;
	/**
	 * Keys held locally but not shared; neither this table nor localBitSets is written to
	 * shares.ser.
	 */
	private Hashtable localFiles;
	private Hashtable localBitSets;
	public static int chunkSize;
	static {
		// Chunk size used for hashing and for the prefix check: 61440 bytes.
		chunkSize = 60 * 1024;
	}

	public ShareStore(SessionContext ctx, File dir) throws IOException {
		FileCache2.getInstance().session = ctx;
		shares = new Hashtable();
		prefixes = new Hashtable();
		shareDirs = new ArrayList();
		localFiles = new Hashtable();
		localBitSets = new Hashtable();

		if (!dir.exists())
			dir.mkdir();
		if (!dir.isDirectory()) {
			throw new IOException("Directory not found: " + dir);
		}
		dir = new File(dir, "share");
		if (!dir.exists())
			dir.mkdir();
		storeFile = new File(dir, "shares.ser");
		if (!storeFile.exists())
			storeFile.createNewFile();
		try {
			// A freshly created empty file makes ObjectInputStream throw; the outer catch absorbs
			// this and leaves the store with empty tables.
			FileInputStream fin = new FileInputStream(storeFile);
			ObjectInputStream in;
			try {
				in = new ObjectInputStream(fin);
			} catch (IOException e) {
				fin.close();
				throw e;
			}
			Hashtable shares_tmp;
			Hashtable prefixes_tmp;

			try {
				shares_tmp = (Hashtable) in.readObject();
				prefixes_tmp = (Hashtable) in.readObject();
				// If either table read back is null, both are reset to empty.
				if (shares_tmp == null || prefixes_tmp == null) {
					shares_tmp = new Hashtable();
					prefixes_tmp = new Hashtable();
				}
				if (prefixes_tmp != null)
					prefixes = prefixes_tmp;
				in.close();
			} catch (IOException e) {
				in.close();
				fin.close();
				return;
			} catch (ClassNotFoundException e) {
				in.close();
				fin.close();
				e.printStackTrace();
				return;
			}
			// Large tables are handed to a HashtableWriteThread instead of being loaded here, so
			// shares stays empty when the constructor returns.
			if (shares_tmp.size() >= 500) {
				new HashtableWriteThread(this, shares_tmp).start();
				return;
			}
			loadShares(shares_tmp);
			return;
		} catch (IOException e) {

		}
	}

	/**
	 * Puts the share and its prefix, then saves; if saving fails, the share is removed again and
	 * the exception is rethrown.
	 */
	public synchronized Md5FileInfo addShare(String name, byte[] byteName,
			File file) throws IOException {
		Md5FileInfo share;
		String fileName = file.getName();
		share = new Md5FileInfo(name, file, fileName);
		shares.put(share.getName(), share);
		prefixes.put(share.getName(), byteName);
		try {
			saveShares(storeFile);
		} catch (IOException e) {
			shares.remove(share.getName());
			throw e;
		}
		return share;
	}

	/**
	 * Hashes the file first; returns null when hashing fails, leaving the store unchanged.
	 */
	public Md5FileInfo addShareFromFile(File f) throws IOException {
		Object ret[] = readFileHash(f);
		if (ret != null) {
			String name = ret[0].toString();
			byte byteName[] = (byte[]) ret[1];
			return addShare(name, byteName, f);
		} else {
			return null;
		}
	}

	/**
	 * Returns {key, prefix bytes}, or null on an I/O, digest or null-pointer failure. Each read
	 * feeds the MD5 and appends that chunk's CRC16 to byteName; when reads fill the buffer, a
	 * 150000-byte file gives chunks of 61440, 61440 and 27120 bytes and three CRC values.
	 */
	public static Object[] readFileHash(File f) {
		byte result[];
		RandomAccessFile raf;
		FileChannel fc;
		byte byteName[];
		MessageDigest digester;
		ByteBuffer bb;
		byte buf[];
		byte crc[];
		long lOffset;
		try {
			bb = ByteBuffer.allocate(chunkSize);
			raf = new RandomAccessFile(f, "r");
			fc = raf.getChannel();
			buf = new byte[chunkSize];
			digester = MessageDigest.getInstance("MD5");
			int nGot;
			lOffset = 0L;
			fc.position(lOffset);
			byteName = new byte[0];
			nGot = 0;

			while (fc.read(bb) != -1) {
				nGot = bb.position();
				bb.flip();
				// A short read gets an exactly sized array, because bb.get(buf) takes buf.length
				// bytes.
				if (nGot != chunkSize)
					buf = new byte[nGot];
				bb.get(buf);
				bb.clear();
				digester.update(buf, 0, nGot);
				crc = Crc16.computeCrc16(buf, 0, nGot);
				result = new byte[byteName.length + crc.length];
				System.arraycopy(byteName, 0, result, 0, byteName.length);
				System.arraycopy(crc, 0, result, byteName.length, crc.length);
				byteName = result;
			}

			fc.close();
			raf.close();
			fc.close();
			raf.close();
			result = digester.digest();
			String prefix = "md5";
			StringBuffer nameBuf = new StringBuffer(prefix.length() + 1
					+ (result.length << 1));
			nameBuf.append(prefix);
			nameBuf.append(':');
			for (int i = 0; i < result.length; i++) {
				// Each byte becomes two lowercase hex digits, high nibble first, so a byte of -2
				// (0xfe) appends fe; the mask undoes sign extension.
				int high = (result[i] >> 4) & 0xf;
				int low = result[i] & 0xf;
				nameBuf.append(Character.forDigit(high, 16));
				nameBuf.append(Character.forDigit(low, 16));
			}

			String name = nameBuf.toString();
			return (new Object[] { name, byteName });
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds the same chunked MD5 and md5:hex key as readFileHash, without the CRC prefix; returns
	 * null on an I/O or digest failure.
	 */
	public static String computeMd5(File f) {

		RandomAccessFile raf;
		FileChannel fc;
		ByteBuffer bb;
		byte buf[];
		MessageDigest digester;
		try {
			bb = ByteBuffer.allocate(chunkSize);
			raf = new RandomAccessFile(f, "r");
			fc = raf.getChannel();
			buf = new byte[chunkSize];
			digester = MessageDigest.getInstance("MD5");
			long lOffset = 0L;
			fc.position(lOffset);

			for (int nGot = 0; fc.read(bb) != -1;) {
				nGot = bb.position();
				bb.flip();
				if (nGot != chunkSize)
					buf = new byte[nGot];
				bb.get(buf);
				bb.clear();
				digester.update(buf, 0, nGot);
			}

			fc.close();
			raf.close();
			fc.close();
			raf.close();
			byte digest[] = digester.digest();

			String prefix = "md5";
			StringBuffer nameBuf = new StringBuffer(prefix.length() + 1
					+ (digest.length << 1));

			nameBuf.append(prefix);
			nameBuf.append(':');
			for (int i = 0; i < digest.length; i++) {
				int high = (digest[i] >> 4) & 0xf;
				int low = digest[i] & 0xf;
				nameBuf.append(Character.forDigit(high, 16));
				nameBuf.append(Character.forDigit(low, 16));

			}

			return nameBuf.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Throws when the name is not shared; otherwise drops the share and its prefix, saves, and
	 * unregisters the name with ClientController. If saving fails, the share entry is put back and
	 * the failure is not rethrown.
	 */
	public synchronized void removeShare(Md5FileInfo share) throws IOException {
		Md5FileInfo old = (Md5FileInfo) shares.remove(share.getName());
		if (old == null) {
			throw new IOException("Content not shared");
		} else {
			prefixes.remove(share.getName());
			try {
				saveShares(storeFile);
			} catch (IOException e) {
				shares.put(share.getName(), share);
			}
			ClientController.getInstance().unregister(share.getName());
			return;
		}
	}

	/**
	 * Removes and unregisters each entry, then saves once; a save failure is ignored.
	 */
	public synchronized void removeShares(Md5FileInfo list[]) {
		for (int i = 0; i < list.length; i++) {
			shares.remove(list[i].getName());
			prefixes.remove(list[i].getName());
			ClientController.getInstance().unregister(list[i].getName());
		}

		try {
			saveShares(storeFile);
		} catch (IOException e) {
		}
	}

	/**
	 * Snapshot array in Hashtable key order, which is unspecified.
	 */
	public synchronized Md5FileInfo[] getShares() {
		Md5FileInfo results[] = new Md5FileInfo[shares.size()];
		int i = 0;
		Enumeration e;
		for (e = shares.keys(); e.hasMoreElements(); i++)
			results[i] = (Md5FileInfo) shares.get(e.nextElement());

		return results;
	}

	/**
	 * Returns the live table rather than a copy, so changes made through it are not saved to disk.
	 */
	public final Hashtable getShareTable() {
		return shares;
	}

	public Md5FileInfo getShare(String name) {
		return (Md5FileInfo) shares.get(name);
	}

	/**
	 * Writes names mapped to each info's toBytes(), then the prefixes table, replacing the whole
	 * file; the constructor reads them back in that order.
	 */
	private void saveShares(File f) throws IOException {
		Hashtable shares_tmp;
		Enumeration keys;
		FileOutputStream fout;
		ObjectOutputStream out;

		shares_tmp = new Hashtable();
		for (keys = shares.keys(); keys.hasMoreElements();) {
			String k = keys.nextElement().toString();
			Md5FileInfo info = (Md5FileInfo) shares.get(k);
			shares_tmp.put(k, info.toBytes());
		}

		fout = new FileOutputStream(f);
		out = new ObjectOutputStream(fout);

		try {
			out.writeObject(shares_tmp);
			out.writeObject(prefixes);
			out.close();
			fout.close();
		} catch (IOException e) {
			out.close();
			fout.close();
			throw e;
		}
	}

	/**
	 * Rebuilds each Md5FileInfo from bytes; intact entries are kept and their parent folder
	 * recorded once, while others lose their prefix. If any entry was dropped the file is
	 * rewritten, for example 10 stored and 9 intact triggers a save.
	 */
	private void loadShares(Hashtable table) throws IOException {
		int updated = 0;
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String k = keys.nextElement().toString();
			Md5FileInfo info = new Md5FileInfo((byte[]) table.get(k));
			if (info.isIntact()) {
				shares.put(k, info);
				if (!shareDirs.contains(info.getFile().getParentFile()))
					shareDirs.add(info.getFile().getParentFile());
				updated++;
			} else {
				prefixes.remove(k);
			}
		}
		if (updated != table.size())
			saveShares(storeFile);
	}

	/**
	 * Returns a sorted copy; Arrays.sort orders the File objects by File.compareTo, which is path
	 * order.
	 */
	public Object[] getShareDirs() {
		Object result[] = shareDirs.toArray();
		Arrays.sort(result);
		return result;
	}

	public void addShareDir(File dir) {
		if (!shareDirs.contains(dir))
			shareDirs.add(dir);
	}

	/**
	 * Removes each given folder from shareDirs when no share has it as its direct parent; the
	 * shares themselves are not touched.
	 */
	public void pruneMovedDirs(File roots[]) {
		for (int i = 0; i < roots.length; i++) {
			boolean found = false;
			File dir = roots[i];
			Enumeration keys = shares.keys();
			do {
				if (!keys.hasMoreElements())
					break;
				String k = keys.nextElement().toString();
				Md5FileInfo info = (Md5FileInfo) shares.get(k);
				if (info.getFile().getParentFile().equals(dir)) {
					found = true;
					break;
				}
			} while (true);
			if (!found) {
				System.err.println(" \u76F4\u6B63\u79FB\u8D70\u4E86: " + roots[i]);
				shareDirs.remove(roots[i]);
			}
		}

	}

	public int getShareCount() {
		return shares.size();
	}

	public ArrayList getShareInfos() {
		ArrayList list = new ArrayList();
		for (Enumeration keys = shares.keys(); keys.hasMoreElements(); list
				.add(((Md5FileInfo) shares.get(keys.nextElement())).toBytes()))
			;
		return list;
	}

	/**
	 * True only for a share whose file equals this one and is intact, and whose stored prefix
	 * matches a fresh check; the first such share decides the result.
	 */
	public boolean hasIntactCopy(File file) {
		Enumeration keys;
		Md5FileInfo info;
		File myFile;
		keys = shares.keys();
		while (keys.hasMoreElements()) {
			info = (Md5FileInfo) shares.get(keys.nextElement());
			myFile = info.getFile();
			if (myFile.equals(file) && info.isIntact()) {
				return verifyPrefix(file, info.getName());
			}

		}

		return false;
	}

	/**
	 * Recomputes the CRC16 of the first chunk, or of the whole file when it is shorter than a
	 * chunk, and compares its first two bytes with the stored prefix's first two.
	 */
	private boolean verifyPrefix(File file, String key) {
		byte prefix[] = (byte[]) prefixes.get(key);
		if (prefix == null)
			return false;
		try {
			long fileLen = file.length();
			byte buf[] = new byte[chunkSize];
			FileInputStream in = new FileInputStream(file);
			if (fileLen < chunkSize)
				buf = new byte[in.available()];
			in.read(buf);
			in.close();
			byte prefixData[] = Crc16.computeCrc16(buf, 0, buf.length);
			if (prefix.length >= 2 && prefix[0] == prefixData[0] && prefix[1] == prefixData[1])
				return true;
			else
				return false;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * Removes every share with this name whose file differs from kept, and returns those infos,
	 * including ones whose removal threw.
	 */
	public ArrayList removeDuplicates(File kept, String name) {
		Enumeration keys;
		ArrayList removed = new ArrayList();
		keys = shares.keys();
		while (keys.hasMoreElements()) {
			Md5FileInfo info = (Md5FileInfo) shares.get(keys.nextElement());
			String thisKey = info.getName();
			File myFile = info.getFile();
			if (thisKey.equals(name) && !myFile.equals(kept)) {
				removed.add(info);
				try {
					removeShare(info);
				} catch (IOException e) {
				} catch (IllegalArgumentException e) {
				}
			}
		}
		return removed;
	}

	/**
	 * Linear scan comparing File objects, so a match needs paths equal as File.equals sees them.
	 */
	public boolean containsFile(File file) {
		for (Enumeration keys = shares.keys(); keys.hasMoreElements();) {
			String k = keys.nextElement().toString();
			Md5FileInfo info = (Md5FileInfo) shares.get(k);
			if (info.getFile() != null && info.getFile().equals(file))
				return true;
		}

		return false;
	}

	/**
	 * Returns the first matching key, or null when no share has this file.
	 */
	public String getShareKey(File file) {
		for (Enumeration keys = shares.keys(); keys.hasMoreElements();) {
			String k = keys.nextElement().toString();
			Md5FileInfo info = (Md5FileInfo) shares.get(k);
			if (info.getFile() != null && info.getFile().equals(file))
				return k;
		}

		return null;
	}

	public File getShareFile(String key) {
		Md5FileInfo info = (Md5FileInfo) shares.get(key);
		if (info != null && info.getFile() != null)
			return info.getFile();
		else
			return null;
	}

	/**
	 * Records a locally held key with its file and the bitset passed as viewBook; hasKey counts
	 * these keys too.
	 */
	public void putLocalFile(String key, File file, BitSet viewBook) {
		localFiles.put(key, file);
		localBitSets.put(key, viewBook);
	}

	public File getLocalFile(String key) {
		return (File) localFiles.get(key);
	}

	public BitSet getLocalBitSet(String key) {
		return (BitSet) localBitSets.get(key);
	}

	public byte[] getPrefix(String key) {
		return (byte[]) prefixes.get(key);
	}

	public boolean hasKey(String key) {
		return shares.containsKey(key) || localFiles.containsKey(key);
	}

	/**
	 * Static entry point to the private loadShares, which may rewrite the store file.
	 */
	static void loadSharesFor(ShareStore store, Hashtable table) throws IOException {
		store.loadShares(table);
	}
}
