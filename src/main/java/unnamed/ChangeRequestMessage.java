package unnamed;

import java.nio.ByteBuffer;

public final class ChangeRequestMessage extends AbstractBlock {

	private boolean encrypted;

	private boolean compressed;

	public ChangeRequestMessage() {
		super('\u0003');
		this.encrypted = false;
		this.compressed = false;
	}

	@Override
	public final String getTypeName() {
		return "CHANGE-REQUEST";
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof ChangeRequestMessage
				&& obj != null) {
			if (obj == this) {
				return true;
			}
			ChangeRequestMessage other;
			if ((other = (ChangeRequestMessage) obj).getType() == this.getType()
					&& other.getDataLength() == this.getDataLength()
					&& other.encrypted == this.encrypted
					&& other.compressed == this.compressed) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final char getDataLength() {
		return '\u0004';
	}

	@Override
	public final byte[] toBytes() {
		byte bytes[] = new byte[8];
		bytes[0] = (byte) (this.getType() >> 8);
		bytes[1] = (byte) this.getType();
		bytes[2] = (byte) (this.getDataLength() >> 8);
		bytes[3] = (byte) this.getDataLength();
		bytes[4] = 0;
		bytes[5] = 0;
		bytes[6] = 0;
		bytes[7] = (byte) ((this.encrypted ? 4 : 0) + (this.compressed ? 2 : 0));
		return bytes;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer dst) {
		dst.put((byte) (this.getType() >> 8));
		dst.put((byte) this.getType());
		dst.put((byte) (this.getDataLength() >> 8));
		dst.put((byte) this.getDataLength());
		dst.put((byte) 0);
		dst.put((byte) 0);
		dst.put((byte) 0);
		dst.put((byte) ((this.encrypted ? 4 : 0) + (this.compressed ? 2 : 0)));
		return dst;
	}

	public final void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	public final void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}

	@Override
	public final void parseFromBytes(byte buffer[], char offset, char length) {
		offset += 3;
		this.encrypted = (buffer[offset] & 4) > 0;
		this.compressed = (buffer[offset] & 2) > 0;
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		buffer.get();
		buffer.get();
		buffer.get();
		byte flags;
		flags = buffer.get();
		this.encrypted = (flags & 4) > 0;
		this.compressed = (flags & 2) > 0;
	}

}
