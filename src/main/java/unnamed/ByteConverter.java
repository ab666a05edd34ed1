/*
 * Static helpers that convert between big-endian byte arrays and numbers, and that parse a dotted
 * IPv4 address from text; the class keeps no state and cannot be instantiated.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteConverter
{

	private ByteConverter()
	{
	}

	public static double bytesToDouble(byte[] array)
	{
		double dbl = 0;
		if(null == array)
		{
			throw new ArithmeticException("sns cannot cover null data to float");
		}

		int length = array.length;
		try
		{
			// A 4-byte array is read as a big-endian float and widened to double, and an 8-byte
			// array as a big-endian double; any other length, including empty, throws.
			if(length == 4)
			{
				float fl = 0;
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
				fl = dis.readFloat();

				return fl;
			}
			else if(length == 8)
			{
				double dbls = 0;
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
				dbls = dis.readDouble();

				return dbls;
			}
			else
			{
				throw new ArithmeticException("80-bit floats are not supported");
			}
		}
		catch (IOException ex)
		{
			return dbl;
		}
	}

	public static long bytesToLong(byte[] array)
	{
		long value = 0;
		long temp;
		// The last byte lands in the lowest 8 bits, so {0x01, 0x02} gives 258; the shift pair
		// drops sign extension, so a byte 0xFF adds 255 rather than -1.
		for(int i = 0, l = array.length; i < l; i++)
		{
			temp = array[l - 1 - i];
			value |= ((temp << 56) >>> 56) << (8 * i);
		}
		return value;
	}

	/**
	 * The low n bytes of value, big-endian: longToBytes(258, 2) gives {0x01, 0x02}.
	 */
	public static byte[] longToBytes(long value, int n)
	{
		byte[] array = new byte[n];
		for(int i = 0; i < n; i++)
		{
			array[n - 1 - i] = (byte) (value >>> (8 * i));
		}
		return array;
	}

	/**
	 * The first dotted address of a whois range such as "1.2.3.0 - 1.2.3.255" as 4 bytes, or null
	 * when the text holds no such address.
	 */
	public static byte[] parseBytes(String text)
	{
		String[] parts = text.split("-")[0].trim().split("\\.");
		if(parts.length != 4)
		{
			return null;
		}
		byte[] array = new byte[4];
		try
		{
			for(int i = 0; i < 4; i++)
			{
				int part = Integer.parseInt(parts[i]);
				if(part < 0 || part > 255)
				{
					return null;
				}
				array[i] = (byte) part;
			}
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
		return array;
	}
}
