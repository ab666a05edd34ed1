/*
 * Carries a file-distribution request as one attribute: digests, per-file address lists, names,
 * sizes, distributor, task number, target path and a create-directory flag. The full constructor
 * puts these into a keyed map and serializes it once through ServerConfig, which fixes encodedData
 * at construction. The no-argument constructor leaves encodedData unset until parseFromBytes or
 * readFromBuffer decodes a payload back into the fields. Both encoders write two big-endian bytes
 * of type, then two of data length, then the serialized bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class DistributeAttribute extends BaseAttribute {

	public DistributeAttribute(String[] md5s, String[][] addresses, String[] filenames,
			String distributor, long[] sizes, String taskNum, String path, boolean createdir) {
		super('\u8075');

		this.md5s = md5s;
		this.addresses = addresses;
		this.filenames = filenames;
		this.distributor = distributor;
		this.sizes = sizes;
		this.taskNum = taskNum;
		this.path = path;
		this.createDir = createdir;

		Map<String, Object> jsonObj = new HashMap<String, Object>();
		jsonObj.put(md5Key, md5s);
		jsonObj.put(filenameKey, filenames);
		jsonObj.put(sizeKey, sizes);
		jsonObj.put(addressKey, addresses);
		jsonObj.put(distributorKey, distributor);
		jsonObj.put(taskNumKey, taskNum);
		jsonObj.put(pathKey, path);
		// The flag is stored as the string "true" or "false" and is read back through
		// Boolean.valueOf on its text.
		jsonObj.put(createDirKey, createdir ? "true" : "false");

		encodedData = ServerConfig.serialize(jsonObj);
	}

	public DistributeAttribute() {
		super('\u8075');
	}

	/**
	 * The serialized size is narrowed to char, so only sizes up to 65535 fit the two length bytes.
	 * It reads encodedData, so an instance from the no-argument constructor must be decoded first.
	 */
	@Override
	public final char getDataLength() {
		return (char) encodedData.length;
	}

	public final String[] getMd5s() {
		return md5s;
	}

	public final long[] getSizes() {
		return sizes;
	}

	public final String[] getFilenames() {
		return filenames;
	}

	public final String getDistributor() {
		return distributor;
	}

	public final String[][] getAddresses() {
		return addresses;
	}

	public final String getTaskNum() {
		return taskNum;
	}

	public final String getPath() {
		return path;
	}

	public final boolean isCreateDir() {
		return createDir;
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();
		// A 300-byte payload gives a 304-byte array with bytes 2 and 3 set to 0x01 and 0x2C.
		byte[] dst = new byte[4 + getDataLength()];
		dst[0] = (byte) (type >> 8);
		dst[1] = (byte) type;
		dst[2] = (byte) (getDataLength() >> 8);
		dst[3] = (byte) getDataLength();

		System.arraycopy(encodedData, 0, dst, 4, encodedData.length);

		return dst;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer dst) {
		char type = getType();
		dst.put((byte) (type >> 8));
		dst.put((byte) type);
		dst.put((byte) (getDataLength() >> 8));
		dst.put((byte) getDataLength());
		dst.put(encodedData);

		return dst;
	}

	@Override
	public final String getTypeName() {
		return "DistributeAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length) {
		// Copies length bytes starting at offset, then rebuilds every field from the deserialized
		// map. The casts expect the same types the full constructor stored under each key.
		encodedData = new byte[length];
		System.arraycopy(buffer, offset, encodedData, 0, encodedData.length);

		@SuppressWarnings("unchecked")
		Map<String, Object> jsonObj = (Map<String, Object>) (ServerConfig.deserialize(encodedData));
		md5s = (String[]) (jsonObj.get(md5Key));
		addresses = (String[][]) (jsonObj.get(addressKey));
		filenames = (String[]) (jsonObj.get(filenameKey));
		distributor = (String) (jsonObj.get(distributorKey));
		sizes = (long[]) (jsonObj.get(sizeKey));
		taskNum = (String) (jsonObj.get(taskNumKey));
		path = (String) (jsonObj.get(pathKey));
		createDir = Boolean.valueOf(jsonObj.get(createDirKey).toString());
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		// Takes exactly length bytes from the buffer's position and advances it; if fewer remain,
		// get throws BufferUnderflowException.
		encodedData = new byte[length];
		buffer.get(encodedData);

		@SuppressWarnings("unchecked")
		Map<String, Object> jsonObj = (Map<String, Object>) (ServerConfig.deserialize(encodedData));
		md5s = (String[]) (jsonObj.get(md5Key));
		addresses = (String[][]) (jsonObj.get(addressKey));
		filenames = (String[]) (jsonObj.get(filenameKey));
		distributor = (String) (jsonObj.get(distributorKey));
		sizes = (long[]) (jsonObj.get(sizeKey));
		taskNum = (String) (jsonObj.get(taskNumKey));
		path = (String) (jsonObj.get(pathKey));
		createDir = Boolean.valueOf(jsonObj.get(createDirKey).toString());
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DistributeAttribute)) {
			return false;
		}

		DistributeAttribute attr = (DistributeAttribute) obj;

		// Only task number and distributor decide equality; file lists, sizes and path are not
		// compared.
		if (attr.taskNum.equals(taskNum) && distributor.equals(attr.distributor)) {
			return true;
		}

		return false;
	}

	private String[] md5s;
	private String distributor;
	private String[] filenames;
	private long[] sizes;
	private String[][] addresses;
	private String taskNum;
	private String path;
	private boolean createDir;
	static String md5Key = "md5";
	private static String addressKey = "address";
	private static String filenameKey = "filename";
	static String distributorKey = "distributor";
	private static String sizeKey = "size";
	static String taskNumKey = "taskNum";
	private static String pathKey = "path";
	private static String createDirKey = "createdir";
	private byte[] encodedData;
}
