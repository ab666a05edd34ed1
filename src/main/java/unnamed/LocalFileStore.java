/*
 * Keeps two kinds of cached data on disk, both written with Java serialization. Each .dat file in
 * the sharebuffer folder under SnsHome's home directory holds one path string. A single shared
 * table maps string keys to byte arrays. The lookup and cache methods swallow I/O and class
 * errors, so callers see a failure only as a null result or a write that didn't happen.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Static helpers over two stores: one .dat file per identifier in the cache directory, and one
 * serialized Hashtable at AppConfig2.cacheFilePath.
 */
public final class LocalFileStore {
	
	/**
	 * Filled in by the first getCacheDir call and reused after that.
	 */
	private static File cacheDir = null;
	
	public static File getCacheDir() {
		if (cacheDir == null) {
			cacheDir = new File(SnsHome.getHomeDir(), "sharebuffer");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
		}
		return cacheDir;
	}
	
	public static File resolveStoredFile(final String identifier) {
		FileInputStream fis = null;
		try {
			File π = getCacheDir();
			
			// Only the first colon is removed: the identifier "ab:cd:ef" maps to "abcd:ef.dat".
			String fname = identifier.replaceFirst(":", "");
			File metaFile = new File(π, fname + ".dat");
			fis =  new FileInputStream(metaFile);
			ObjectInputStream ois =  new ObjectInputStream(fis);
			// The .dat file holds one serialized String, the stored file's path. Null comes back
			// when that file no longer exists or the .dat can't be read.
			String fp = (String)ois.readObject();
			File file = new File(fp);
			ois.close();
			fis.close();
			
			if (!file.exists())
				return null;
			
			return file;
			
		}catch (ClassNotFoundException e) {

		}catch (FileNotFoundException e) {
		}catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	public static Md5FileInfo createRecord(String fileName, String md5str, String lengString, String version, String[] dataKey) {
		Md5FileInfo md5file;
		// lengString must parse as a decimal long, or NumberFormatException escapes to the caller.
		md5file = new Md5FileInfo(md5str, null, fileName, Long.parseLong(lengString));
		return md5file;
	}
	
	public LocalFileStore() {
		
	}
	
	public static void saveCacheEntry(String key, byte[] value) {
		File cacheFile = null;
		Hashtable cacheData = new Hashtable();
		FileInputStream fis = null;
		try {
			// The whole table is read, changed and written back. Any read failure leaves cacheData
			// as the empty table, and that table with the new entry is what gets written.
			cacheFile = new File(AppConfig2.cacheFilePath);
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			fis =  new FileInputStream(cacheFile);
			ObjectInputStream ois =  new ObjectInputStream(fis);
			cacheData = (Hashtable) ois.readObject();
			
			if (cacheData == null)
				cacheData = new Hashtable();
			
			// Once the table holds more than 1000 entries, one entry, whichever keys() yields
			// first, is dropped before the put. This keeps the table near that size.
			if (cacheData.size() > 1000) {
				cacheData.remove(cacheData.keys().nextElement());
			}
			
			cacheData.put(key, value);
			ois.close();
			fis.close();
			
		} catch (ClassNotFoundException e) {
		}catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			cacheData.put(key, value);
			// The whole file is overwritten with the complete table on every save.
			FileOutputStream 	fos = new FileOutputStream(cacheFile);
			ObjectOutputStream 	oos = new ObjectOutputStream(fos);
			
			oos.writeObject(cacheData);
			oos.close();
			fos.close();
			
		} catch (FileNotFoundException e) {
		}catch (IOException e) {
		}
	}
	
	/**
	 * 从本地缓存中载入给定的key以前保存的项目
	 * @param key 缓存项的key
	 * @return 保存的数据，没有时为null
	 */
	@SuppressWarnings("rawtypes")
	public static byte[] loadCacheEntry(String key) {
		FileInputStream fis = null;
		try {
			File cacheFile = new File(AppConfig2.cacheFilePath);
			fis =  new FileInputStream(cacheFile);
			ObjectInputStream ois =  new ObjectInputStream(fis);
			// The whole table is read on every lookup. A missing key, a null table or any read
			// failure gives null.
			Hashtable cacheData = (Hashtable) ois.readObject();
			
			ois.close();
			fis.close();
			
			if (cacheData == null)
				return null;
			
			byte[] buffer = (byte[]) cacheData.get(key);
			return buffer;
		} catch (ClassNotFoundException e) {
		}catch (FileNotFoundException e) {
		}catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
