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
			ChangeRequestMessage changerequestmessage;
			if ((changerequestmessage = (ChangeRequestMessage) obj).getType() == this.getType()
					&& changerequestmessage.getDataLength() == this.getDataLength()
					&& changerequestmessage.encrypted == this.encrypted
					&& changerequestmessage.compressed == this.compressed) {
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
		byte abyte0[] = new byte[8];
		abyte0[0] = (byte) (this.getType() >> 8);
		abyte0[1] = (byte) this.getType();
		abyte0[2] = (byte) (this.getDataLength() >> 8);
		abyte0[3] = (byte) this.getDataLength();
		abyte0[4] = 0;
		abyte0[5] = 0;
		abyte0[6] = 0;
		abyte0[7] = (byte) ((this.encrypted ? 4 : 0) + (this.compressed ? 2 : 0));
		return abyte0;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer bytebuffer) {
		bytebuffer.put((byte) (this.getType() >> 8));
		bytebuffer.put((byte) this.getType());
		bytebuffer.put((byte) (this.getDataLength() >> 8));
		bytebuffer.put((byte) this.getDataLength());
		bytebuffer.put((byte) 0);
		bytebuffer.put((byte) 0);
		bytebuffer.put((byte) 0);
		bytebuffer.put((byte) ((this.encrypted ? 4 : 0) + (this.compressed ? 2 : 0)));
		return bytebuffer;
	}

	public final void setEncrypted(boolean flag) {
		this.encrypted = flag;
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	public final void setCompressed(boolean flag) {
		this.compressed = flag;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}

	@Override
	public final void parseFromBytes(byte abyte0[], char char0, char char1) {
		char0 += 3;
		this.encrypted = (abyte0[char0] & 4) > 0;
		this.compressed = (abyte0[char0] & 2) > 0;
	}

	@Override
	public final void readFromBuffer(ByteBuffer bytebuffer, char char0) {
		bytebuffer.get();
		bytebuffer.get();
		bytebuffer.get();
		byte byte0;
		byte0 = bytebuffer.get();
		this.encrypted = (byte0 & 4) > 0;
		this.compressed = (byte0 & 2) > 0;
	}

}
