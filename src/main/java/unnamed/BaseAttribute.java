/*
 * Abstract base for binary attributes that carry a 16-bit type code. Subclasses supply the data
 * length and encode themselves after a four-byte header. They decode from a byte array or from a
 * buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class BaseAttribute
{
	private char type = 0;

	public BaseAttribute(char type)
	{
		this.setType(type);
	}

	public abstract char getDataLength();

	public final char getType()
	{
		return type;
	}

	public void setType(char type)
	{
		this.type = type;
	}

	public abstract byte[] toBytes();

	public abstract ByteBuffer writeTo(ByteBuffer dst);

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public final String toString()
	{
		// Total size adds the four header bytes to the data length, so 10 data bytes give 14.
		return getTypeName() + " type value: " + (int) type + " DataLength:"
				+ (int) getDataLength() + " head: 4 " + "total size:" + (4 + getDataLength());
	}

	public abstract void parseFromBytes(byte[] buffer, char offset, char length)
			throws NullFieldException;

	public abstract void readFromBuffer(ByteBuffer buffer, char length)
			throws NullFieldException;

	public abstract String getTypeName();
}
