/*
 * Table model for a playlist of media files. Each row holds the File, its position, directory,
 * name, duration in seconds, computed start time and a status. The rows array is the data that
 * getValueAt and setValueAt use, and every change also rebuilds the superclass rows through addRow
 * so the table is notified. Start times are chained from a single start time, with each file
 * beginning one second after the previous one ends. setStartTime writes those times into the rows,
 * and buildSchedule turns them into start and end pairs. validate passes only when every row's
 * status is OK.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public final class PlaylistTableModel extends DefaultTableModel implements
		TableModelListener
{
	private static List COLUMN_NAMES = null;

	static
	{
		COLUMN_NAMES = new ArrayList();
		COLUMN_NAMES.add("id");
		COLUMN_NAMES.add("序号");
		COLUMN_NAMES.add("目录");
		COLUMN_NAMES.add("文件名");
		COLUMN_NAMES.add("时长(秒)");
		COLUMN_NAMES.add("播放时间");
		COLUMN_NAMES.add("状态");
	}

	private List columns = null;

	/**
	 * Each row has 7 cells in column order: 0 File, 1 position counted from 1, 2 parent dir, 3
	 * name, 4 Integer seconds, 5 start time text, 6 status.
	 */
	private Object[][] rows = new Object[0][7];
	private String startTime;

	public PlaylistTableModel()
	{
		this.columns = new ArrayList(COLUMN_NAMES);
	}

	@Override
	public final int getColumnCount()
	{
		return this.columns.size();
	}

	@Override
	public final String getColumnName(int column)
	{
		if (column <= this.getColumnCount())
		{
			return (String) this.columns.get(column);
		}
		else
		{
			return "";
		}
	}

	@Override
	public final boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public final void addFile(File file)
	{
		if (file == null || !file.exists())
		{
			return;
		}

		String status = "OK";
		int duration = 0;

		// 探测视频文件的播放时长
		if ((duration = probeDuration(file)) <= 0)
		{
			// A probe of 0 seconds or less, including a failed probe, marks the row as not a media
			// file.
			status = "不是媒体文件";
			duration = 0;
		}

		if (!file.exists())
		{
			status = "文件不存在";
		}

		// The position is one past the current count, and the start time stays empty until
		// setStartTime runs.
		Object[] row = { file, this.rows.length + 1, file.getParentFile(),
				file.getName(), duration, "",
				status };

		// The array is grown by copying, because the rows field, not the superclass data, is what
		// getValueAt returns.
		Object[][] newRows = new Object[this.rows.length + 1][];
		System.arraycopy(this.rows, 0, newRows, 0, this.rows.length);
		newRows[newRows.length - 1] = row;
		this.rows = newRows;

		addRow(row);
	}

	/**
	 * 探测视频文件播放时长，如果不是视频文件，则时长为0
	 * 
	 * @param file
	 *            视频文件
	 * @return 播放时长
	 */
	private static int probeDuration(File file)
	{
		int duration = 0;

		try
		{
			double dd = VideoInfoUtil.getDuration(file.getAbsolutePath(), null);
			// Milliseconds become whole seconds rounded half up, e.g. 12500 ms gives 13 and 12499
			// ms gives 12; an IOException leaves 0.
			BigDecimal bd = new BigDecimal(dd / 1000);
			duration = bd.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		catch (IOException e)
		{

		}
		finally
		{
			// The probe is released for the path whether or not reading the duration succeeded.
			VideoInfoUtil.releaseProbe(file.getAbsolutePath(), null);
		}

		return duration;
	}

	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		// Only the rows array changes; no change event is fired.
		this.rows[row][col] = value;
	}

	@Override
	public final Object getValueAt(int row, int col)
	{
		try
		{
			// Out-of-range cells read as null instead of throwing.
			return this.rows[row][col];
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 获取播放列表总时长(单位为秒)
	 * 
	 * @return 播放列表总时长
	 */
	protected final int getTotalDuration()
	{
		int duration = 0;

		for (int i = 0; i < this.rows.length; i++)
		{
			// Column 4 must hold an Integer in every row, as addFile stores it.
			duration = duration + ((Integer) this.rows[i][4]).intValue();
		}

		return duration;
	}

	/**
	 * 当播放列表发生改变时调用此方法
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public final void tableChanged(TableModelEvent e)
	{
		fireTableChanged(e);
	}

	protected final void removeRows(int[] selectedRows)
	{
		// 重新构造表格数据
		Vector tempList = new Vector();

		// A row is kept unless its index appears in selectedRows; duplicate indices do no harm.
		for (int i = 0; i < this.rows.length; i++)
		{
			boolean flag = false;

			for (int j = 0; j < selectedRows.length; j++)
			{
				if (selectedRows[j] == i)
				{
					flag = true;
					break;
				}
			}

			if (flag == false)
			{
				tempList.add(this.rows[i]);
			}
		}

		Object[][] newRows = new Object[tempList.size()][];
		tempList.copyInto(newRows);
		this.rows = newRows;

		// 将新的数据重新设置到JTable中
		this.setRowCount(0);

		for (int i = 0; i < this.rows.length; i++)
		{
			// Positions are renumbered 1..n before each row is re-added to the superclass.
			this.rows[i][1] = Integer.valueOf(i + 1);
			this.addRow(this.rows[i]);
		}

		// 重置开始时间
		this.setStartTime(startTime);
	}

	protected final void moveRows(String indicesStr, int index)
	{
		StringTokenizer st = new StringTokenizer(indicesStr, "\n");

		Vector tempList = new Vector();

		while (st.hasMoreElements())
		{
			// Indices come one per line; a token that is not a number throws
			// NumberFormatException.
			tempList.add(Integer.valueOf(Integer.parseInt(st.nextToken())));
		}

		Integer[] indices = new Integer[tempList.size()];
		tempList.copyInto(indices);

		moveRowsTo(indices, index);
	}

	private void moveRowsTo(Integer[] indices, int index)
	{
		Vector tempList = new Vector();

		// 重新构造表格数据
		for (int i = 0; i < this.rows.length; i++)
		{
			boolean flag = false;

			for (int j = 0; j < indices.length; j++)
			{
				if (i == indices[j].intValue())
				{
					flag = true;
					break;
				}
			}

			if (flag == false)
			{
				tempList.addElement(this.rows[i]);
			}
		}

		// indexDiff counts the moved rows above the target, because removing them shifts the
		// target up by that many. For example, moving rows 1 and 2 of five to index 4 leaves
		// 0,3,4, shifts the target to 2, and gives 0,3,1,2,4.
		int indexDiff = 0;

		Object[] changedRows = new Object[indices.length];

		for (int i = 0; i < indices.length; ++i)
		{
			changedRows[i] = this.rows[indices[i].intValue()];

			if (indices[i].intValue() < index)
			{
				indexDiff++;
			}
		}

		int newIndex = index - indexDiff;

		if (newIndex < 0)
		{
			newIndex = 0;
		}

		// Moved rows keep the order given in indices and are inserted one after another.
		for (int i = 0; i < changedRows.length; i++)
		{
			tempList.insertElementAt(changedRows[i], newIndex);
			newIndex++;
		}

		// 将新的数据设置到表格中
		Object[][] newRows = new Object[tempList.size()][];
		tempList.copyInto(newRows);
		this.rows = newRows;

		// 重新设置
		this.setRowCount(0);

		for (int i = 0; i < this.rows.length; i++)
		{
			this.rows[i][1] = Integer.valueOf(i + 1);
			this.addRow(this.rows[i]);
		}

		// 重置开始时间
		this.setStartTime(startTime);
	}

	/**
	 * 构建播放列表
	 * 
	 * @return 播放列表的数据
	 */
	public final String[][] buildSchedule(String time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		int h = 0;
		int m = 0;
		int s = 0;

		int index0 = time.indexOf(":");
		int index1 = time.indexOf(":", index0 + 1);

		// Without two colons the times start at 00:00:00 today.
		if (index0 > 0 && index1 > 0)
		{
			h = Integer.parseInt(time.substring(0, index0));
			m = Integer.parseInt(time.substring(index0 + 1, index1));
			s = Integer.parseInt(time.substring(index1 + 1));
		}

		GregorianCalendar startT = new GregorianCalendar();
		startT.set(startT.get(Calendar.YEAR), startT.get(Calendar.MONTH),
				startT.get(Calendar.DAY_OF_MONTH), h, m, s);

		Vector tempList = new Vector();

		for (int i = 0; i < this.rows.length; i++)
		{
			File file = (File) this.rows[i][0];
			String fileName = file.getName();
			int extIndex = fileName.lastIndexOf(".");
			// The ID is the file name up to its last dot.
			String channelId = fileName.substring(0, extIndex);
			String path = file.getParentFile().getAbsolutePath();
			int duration = ((Integer) this.rows[i][4]).intValue();
			String startTimeStr = sdf.format(startT.getTime());

			// End is start plus duration, and the extra second below separates items. Starting at
			// 08:00:00 with durations 60 and 30 gives 08:00:00–08:01:00 and then
			// 08:01:01–08:01:31.
			startT.add(Calendar.SECOND, duration);

			String endTimeStr = sdf.format(startT.getTime());
			tempList.add(new String[] { channelId, // ID
					startTimeStr, // 开始时间
					endTimeStr, // 结束时间
					path, // 目录
					fileName // 文件名
			});

			startT.add(Calendar.SECOND, 1);
		}

		String[][] schedule = new String[tempList.size()][];
		tempList.copyInto(schedule);

		return schedule;
	}

	/**
	 * 校验播放列表时间和文件的有效性
	 * 
	 * @return 校验信息，如果信息为null则校验成功
	 */
	public final String validate()
	{
		// 校验播放列表
		for (int i = 0; i < this.rows.length; i++)
		{
			// Any status other than OK, such as the not-media text from addFile, fails validation.
			if (!this.rows[i][6].toString()
					.equals("OK"))
			{
				return "媒体文件有错！";
			}
		}

		return null;
	}

	/**
	 * 设置开始时间
	 */
	public final void setStartTime(String startTime)
	{
		this.startTime = startTime;

		// A null start time is stored but leaves column 5 unchanged.
		if (this.startTime == null)
		{
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		int h = 0;
		int m = 0;
		int s = 0;

		int index0 = startTime.indexOf(":");
		int index1 = startTime.indexOf(":", index0 + 1);

		if (index0 > 0 && index1 > 0)
		{
			h = Integer.parseInt(startTime.substring(0, index0));
			m = Integer.parseInt(startTime.substring(index0 + 1, index1));
			s = Integer.parseInt(startTime.substring(index1 + 1));
		}

		// 重置播放时间
		GregorianCalendar startT = new GregorianCalendar();
		startT.set(startT.get(Calendar.YEAR), startT.get(Calendar.MONTH),
				startT.get(Calendar.DAY_OF_MONTH), h, m, s);

		for (int i = 0; i < this.rows.length; i++)
		{
			// Same chaining as buildSchedule, writing each start time into column 5.
			int duration = ((Integer) this.rows[i][4]).intValue();
			String startTimeStr = sdf.format(startT.getTime());

			startT.add(Calendar.SECOND, duration);
			startT.add(Calendar.SECOND, 1);

			this.rows[i][5] = startTimeStr;
		}

		fireTableDataChanged();
	}
}
