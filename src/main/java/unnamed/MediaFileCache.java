/*
 * Holds one process-wide open media file in static fields, along with its path and an optional
 * copy of a key. open reuses, opens or replaces that file. release closes the file and clears the
 * header and segment state kept by RmfHeader and SegmentInfo. The two getters read times from the
 * currently loaded SegmentInfo.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.TreeSet;

public final class MediaFileCache
{
	private static String path = null;
	public static RandomAccessFile file = null;
	public static byte[] key = null;
	private static MediaFileCache instance = null;

	private MediaFileCache()
	{
		new TreeSet();
	}

	public static void release()
	{
		// Everything is cleared, so the next open always opens a file afresh.
		MediaFileCache.instance = null;
		MediaFileCache.path = null;
		MediaFileCache.key = null;
		RmfHeader.reset();
		SegmentInfo.reset();

		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			file = null;
		}
	}

	/**
	 * 打开文件
	 * 
	 * @param path
	 *            文件名
	 * 
	 */
	public static MediaFileCache open(String path, byte[] keyData)
	{
		if (instance == null)
		{
			try
			{
				File dataFile = new File(path);
				MediaFileCache.file = new RandomAccessFile(dataFile, "r");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				MediaFileCache.file = null;
				return null;
			}

			instance = new MediaFileCache();
			MediaFileCache.path = path;

			if (keyData != null)
			{
				// The key is copied element by element, so later changes to the caller's array do
				// not affect it.
				key = new byte[keyData.length];

				for (int i = 0; i < keyData.length; i++)
				{
					key[i] = keyData[i];
				}
			}
		}
		else if (MediaFileCache.path.compareTo(path) == 0
				&& !(MediaFileCache.key == null && keyData != null))
		{
			// 路径未变且无需设置新的key，直接返回已有实例
		}
		else
		{
			// Reached when the path differs, or when the same path is opened with a key but none
			// was stored. For example, open("a", k) after open("a", null) reopens the file, while
			// open("a", null) or open("a", k2) after open("a", k) keep the old file and key.
			release();

			try
			{
				File dataFile = new File(path);
				MediaFileCache.file = new RandomAccessFile(dataFile, "r");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				MediaFileCache.file = null;
				return null;
			}

			instance = new MediaFileCache();
			MediaFileCache.path = path;

			if (keyData != null)
			{
				key = new byte[keyData.length];

				for (int i = 0; i < keyData.length; i++)
				{
					key[i] = keyData[i];
				}
			}
		}

		return instance;
	}

	public static long getFileLength()
	{
		SegmentInfo info;

		if ((info = SegmentInfo.load()) == null)
		{
			// -2 means no SegmentInfo is loaded; otherwise the segment's end time is returned.
			return -2L;
		}

		long startTime = info.getEndTime();

		return startTime;
	}

	public static long getPosition()
	{
		SegmentInfo info;

		if ((info = SegmentInfo.load()) == null)
		{
			// Same -2 result when nothing is loaded; otherwise the segment's start time is
			// returned.
			return -2L;
		}

		long startTime = info.getStartTime();

		return startTime;
	}
}
