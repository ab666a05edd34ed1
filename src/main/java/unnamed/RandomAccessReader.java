/*
 * Read-only file reader that can lay an in-memory byte array over the start of the file. Positions
 * below the array's length are served from the array while the file pointer moves to match;
 * positions at or past it read the file, and a read that crosses the boundary joins both. The file
 * pointer is the single position for both sources. IO errors become 0 or -1 results, except in
 * seekTo and skip, which throw StreamException.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessReader
{
	private RandomAccessFile raf = null;
	private String path = "";
	/**
	 * Bytes served in place of the file's first data.length bytes; null sends every read to the
	 * file.
	 */
	private final byte[] data;

	/**
	 * Any failure opening the file is rethrown unchanged.
	 */
	public RandomAccessReader(String inputPath, byte[] data) throws IOException
	{
		try
		{
			raf = new RandomAccessFile(inputPath, "r");
			this.path = inputPath;
			this.data = data;
		}
		catch (Throwable ex)
		{
			// sneakyThrow rethrows the original exception unchanged, checked or not.
			throw sneakyThrow(ex);
		}
	}

	public final byte readByte()
	{
		try
		{
			if(null == this.data)
			{
				return raf.readByte();
			}

			// Example: with a 10-byte array at position 3, this returns data[3] and moves the file
			// pointer to 4.
			long pos = this.getPosition();
			if(pos >= this.data.length)
			{
				return raf.readByte();
			}
			else
			{
				this.raf.seek(pos + 1);
				return this.data[(int)pos];
			}
		}
		catch (IOException ex)
		{
			return 0;
		}
	}

	/**
	 * 节目文件映射内容读取实现
	 */
	public final int read(byte[] buffer)
	{
		if(null == buffer)
		{
			return 0;
		}

		try
		{
			if(null == this.data)
			{
				return raf.read(buffer);
			}

			final long pos = this.getPosition();
			if(pos >= this.data.length)
			{
				return raf.read(buffer);
			}
			else
			{
				// Strict less-than: a read ending exactly at the array's end takes the split path
				// below, where the file part is empty.
				if((buffer.length + pos) < this.data.length)
				{
					System.arraycopy(this.data, (int)pos, buffer, 0, buffer.length);
					this.raf.seek(pos + buffer.length);
					return buffer.length;
				}
			}

			// Example: a 10-byte array, position 7 and a 5-byte buffer give data1 as array bytes 7
			// to 9 and data2 as 2 bytes read from file offset 10.
			final byte[] data2 = new byte[(int)(buffer.length - (this.data.length - pos))];
			final byte[] data1 = new byte[buffer.length - data2.length];
			System.arraycopy(this.data, (int)pos, data1, 0, data1.length);

			this.raf.seek(this.data.length);
			final int len2 = this.raf.read(data2);

			final byte[] newData = ByteArrays.concat(data1, data2);
			System.arraycopy(newData, 0, buffer, 0, buffer.length);

			// At end of file the file read gives -1, which counts as 0, so the example above
			// returns 3.
			return (Math.max(len2, 0) + data1.length);
		}
		catch (IOException ex)
		{
			return 0;
		}
	}

	public final int read(byte[] buffer, int offset, int length)
	{
		if(null == buffer)
		{
			return 0;
		}

		try
		{
			if(null == this.data)
			{
				return raf.read(buffer, offset, length);
			}

			final long pos = this.getPosition();
			if(pos >= this.data.length)
			{
				this.raf.seek(pos);
				return raf.read(buffer, offset, length);
			}
			else
			{
				if((length + pos) < this.data.length)
				{
					System.arraycopy(this.data, (int)pos, buffer, offset, length);
					this.raf.seek(pos + length);
					return length;
				}
			}

			// Split as in read(byte[]): the array tail from pos, then the file from data.length.
			final byte[] data2 = new byte[(int)(length - (this.data.length - pos))];
			final byte[] data1 = new byte[length - data2.length];
			System.arraycopy(this.data, (int)pos, data1, 0, data1.length);

			this.raf.seek(this.data.length);
			final int len2 = this.raf.read(data2);

			final byte[] newData = ByteArrays.concat(data1, data2);
			System.arraycopy(newData, 0, buffer, offset, length);
			return Math.max(len2, 0) + data1.length;
		}
		catch (IOException ex)
		{
			return 0;
		}
	}

	/**
	 * Moves relative to the current position; returns the new position.
	 */
	public final long skip(long num) throws StreamException
	{
		long pos = this.getPosition();
		return this.seekTo(pos + num);
	}

	public final long length()
	{
		try
		{
			return raf.length();
		}
		catch (IOException ex)
		{
			return -1;
		}
	}

	/**
	 * Returns -1 on IOException, as length does.
	 */
	public final long getPosition()
	{
		try
		{
			return raf.getFilePointer();
		}
		catch (IOException ex)
		{
			return -1;
		}
	}

	/**
	 * Throws StreamException where the file cannot seek, such as to a negative position.
	 */
	public final long seekTo(long pos) throws StreamException
	{
		try
		{
			raf.seek(pos);
			return raf.getFilePointer();
		}
		catch (IOException ex)
		{
			throw new StreamException();
		}
	}

	public final String getPath()
	{
		return path;
	}

	public final void close() throws IOException
	{
		// The handle is set to null, so any call after close throws NullPointerException.
		this.raf.close();
		this.raf = null;
	}

	//rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The unchecked cast lets any Throwable be thrown without a throws clause; the return type
		// only lets callers write throw sneakyThrow(...).
		throw (T)t;
	}
}
