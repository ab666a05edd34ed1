package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Attribute 0x8077 of DISTRIBUTE-STOP (0x0335): the MD5s whose distribution stops, the
 * distributor and the task number, serialized as DistributeAttribute does with its keys.
 */
public final class DistributeStopAttribute extends BaseAttribute
{
	private String[] names;
	private String title;
	private String value;
	private byte[] encodedData;

	public DistributeStopAttribute()
	{
		super('\u8077');
	}

	public DistributeStopAttribute(String[] names, String title, String value)
	{
		this();
		this.names = names;
		this.title = title;
		this.value = value;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DistributeAttribute.md5Key, names);
		map.put(DistributeAttribute.distributorKey, title);
		map.put(DistributeAttribute.taskNumKey, value);
		this.encodedData = ServerConfig.serialize(map);
	}

	public final String[] getNames() { return this.names; }

	public final String getTitle() { return this.title; }

	public final String getValue() { return this.value; }

	@Override
	public final char getDataLength()
	{
		return (char) this.encodedData.length;
	}

	@Override
	public final byte[] toBytes()
	{
		return writeTo(ByteBuffer.allocate(4 + getDataLength())).array();
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer bb)
	{
		bb.putChar(getType());
		bb.putChar(getDataLength());
		bb.put(this.encodedData);
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
	{
		readFromBuffer(ByteBuffer.wrap(buffer, offset, length), length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length)
	{
		this.encodedData = new byte[length];
		buffer.get(this.encodedData);
		Map<?, ?> map = (Map<?, ?>) ServerConfig.deserialize(this.encodedData);
		this.names = (String[]) map.get(DistributeAttribute.md5Key);
		this.title = (String) map.get(DistributeAttribute.distributorKey);
		this.value = (String) map.get(DistributeAttribute.taskNumKey);
	}

	@Override
	public final String getTypeName()
	{
		return "DistributeStopAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof DistributeStopAttribute && ((DistributeStopAttribute) obj).value.equals(this.value)
				&& ((DistributeStopAttribute) obj).title.equals(this.title);
	}
}
