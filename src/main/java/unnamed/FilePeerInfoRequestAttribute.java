/*
 * Attribute of type 0x8057 that carries a file name of Md5FileInfo.NAME_SIZE bytes followed by a
 * PeerInfo of PeerInfo.packetLength bytes. toBytes and writeTo put a 4-byte header in front of
 * these fields: the type, then the data length, each as two high-byte-first bytes. parseFromBytes
 * and readFromBuffer read the two fields back in the same order, so both sides must keep that
 * layout.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * PEER请求服务器上(有文件的peer)时用
 *
 */
public final class FilePeerInfoRequestAttribute extends BaseAttribute {

	/**
	 * 要寻找的文件名，MD5串
	 */
	private String  fileName;
	
	/**
	 * peerInfo
	 */
	private PeerInfo peerInfo;
	
	public FilePeerInfoRequestAttribute() {
		super((char) 0x8057);
	}

	/**
	 * @return 此属性的数据长度
	 */
	@Override
	public final char getDataLength() {
		// The length is a constant sum of both field sizes, whatever the contents.
		return (char) (Md5FileInfo.NAME_SIZE + PeerInfo.packetLength);
	}


	/**
	 * @return Returns the fileName.
	 */
	public final String getFileName() {
		return fileName;
	}
	
	public final PeerInfo getPeerInfo () {
		return peerInfo;
	}

	@Override
	public final byte[] toBytes()
	{
		// 报文头长度4个
		int length = 4 + getDataLength();
		
		byte[] bytes = new byte[length];
		// 写属性类型
		char type = getType();
		bytes[0] = (byte)(type >> 8);
		bytes[1] = (byte)(type);
		// 写属性长度
		bytes[2] = (byte)(getDataLength() >> 8);
		bytes[3] = (byte)(getDataLength());

		int index0 = 0;
		// The name's default-charset bytes must number at least NAME_SIZE, or arraycopy throws.
		// Any bytes beyond NAME_SIZE are dropped.
		System.arraycopy(fileName.getBytes(), 0, bytes, 4 + index0,
				Md5FileInfo.NAME_SIZE);
		index0 += Md5FileInfo.NAME_SIZE;
		
		byte[] p = peerInfo.toBytes();
		System.arraycopy(p, 0, bytes, 4 + index0, PeerInfo.packetLength);
		return bytes;
	}
	
	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		// write the header
		char type = getType();
		buffer.put((byte)(type >> 8));
		buffer.put((byte)(type));
		
		// write length
		buffer.put((byte)(getDataLength() >> 8));
		buffer.put((byte)(getDataLength()));
		
		// write data
		buffer.put(fileName.getBytes());
		buffer.put(peerInfo.toBytes());
        return buffer;
	}

	@Override
	public final String getTypeName() {
		return "FilePeerInfoRequestAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] bytes, char dataPos,
			char dataLen) {
		byte[] tmp = null;
		int pos = 0;
		tmp = new byte[Md5FileInfo.NAME_SIZE];
		// dataPos must index the name's first byte, which sits just past the 4-byte header.
		System.arraycopy(bytes, dataPos + pos, tmp, 0, tmp.length);
		fileName = new String(tmp);
		pos += tmp.length;
		
		tmp = new byte[PeerInfo.packetLength];
		System.arraycopy(bytes, dataPos + pos, tmp, 0, tmp.length);
		peerInfo = new PeerInfo(tmp);
	}
	
	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		byte[] tmp = null;
		tmp = new byte[Md5FileInfo.NAME_SIZE];
		// Reads from the buffer's current position, which must already be past the header. The
		// buffer advances by NAME_SIZE plus PeerInfo.packetLength bytes.
		buffer.get(tmp);
		fileName = new String(tmp);
		
		tmp = new byte[PeerInfo.packetLength];
		buffer.get(tmp);
		peerInfo = new PeerInfo(tmp);
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof FilePeerInfoRequestAttribute))
			return false;
		
		final FilePeerInfoRequestAttribute another = (FilePeerInfoRequestAttribute)o;
		// Two attributes are equal when both the name strings and the PeerInfo objects are equal.
		if (another.fileName.equals(fileName) &&
				another.peerInfo.equals(peerInfo))
			return true;
		
		return false;
	}
}
