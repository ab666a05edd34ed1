/*
 * Swing table model with one row per distribution destination and three cells: a ServerEndpoint,
 * its directory and its dispatch state. setData rebuilds every row from a DistributeTask2's
 * destination table. refreshStatus rewrites only the state cell from the same kind of source.
 * toArray exports pairs of site id and directory. Each rebuild or refresh fires a full
 * data-changed event so the view redraws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 地址表格模型。
 * 
 */
public final class AddressTableModel extends AbstractTableModel {

	/**
	 * Header names are shared by all instances, and the constructor gives each instance its own
	 * copy of the list.
	 */
	private static List columnNames = null;
	static {
		columnNames = new ArrayList();
		columnNames.add("地址");
		columnNames.add("目录");
		columnNames.add("状态");
	}
	/**
	 * 标题栏。一维数组。
	 */
	private List columns;
	/**
	 * 行数据。二维数组。 行数据排序目前按照代入的DistributeTask2决定。
	 */
	private Object[][] rows;

	public AddressTableModel() {

		this.columns = null;
		// Starts with zero rows, so getRowCount is 0 until setData runs.
		this.rows = new Object[0][3];
		this.columns = new ArrayList(columnNames);
	}

	@Override
	public int getColumnCount() {

		return this.columns.size();
	}

	@Override
	public int getRowCount() {

		return this.rows.length;
	}

	@Override
	public Class getColumnClass(int col) {

		// These classes match what setData stores: an endpoint, a directory string, and the state
		// for every other index.
		if (col == 0)
			return ServerEndpoint.class;
		else if (col == 1)
			return String.class;
		else
			return Integer.class;
	}

	@Override
	public String getColumnName(int col) {

		final String retVal;
		if (col <= this.getColumnCount())
			retVal = (String) this.columns.get(col);
		else
			retVal = "";
		return retVal;
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		if (col == 1 || col == 3)
			return true;
		else
			return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {

		this.rows[row][col] = value;
	}

	/**
	 * 
	 * @param row
	 *            row从0开始
	 * @param col
	 *            col从0开始
	 */
	@Override
	public Object getValueAt(int row, int col) {

		// An out-of-range row or column yields null instead of an exception.
		try {
			return this.rows[row][col];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}

	protected void setData(DistributeTask2 taskSource) {

		String[] arrayDestination;
		ServerEndpoint server;

		final Hashtable table = taskSource.getDestinations();
		// Row order follows the Hashtable key enumeration, not the order in which destinations
		// were added.
		this.rows = new Object[table.size()][3];
		int index = 0;

		for (Enumeration it = table.keys(); it.hasMoreElements();) {

			final Object key = it.nextElement();
			arrayDestination = (String[]) table.get(key);
			server = new ServerEndpoint(arrayDestination);
			this.rows[index][0] = server;
			// Directory and state are looked up by the endpoint's site id, so the endpoint must be
			// built from the string array first.
			this.rows[index][1] = taskSource.getDir(server.getSnsId());
			this.rows[index][2] = taskSource.getDispatchState(server.getSnsId());
			index++;
		}

		this.fireTableDataChanged();
	}

	/**
	 * 返回每行的站点id和目录。
	 * 
	 */
	public Object[][] toArray() {

		final Object[][] retVal = new Object[this.rows.length][2];
		for (int i = 0; i < this.rows.length; i++) {

			// Relies on column 0 holding a ServerEndpoint, which setData puts there.
			ServerEndpoint server = (ServerEndpoint) (this.rows[i][0]);
			retVal[i][0] = server.getSnsId();
			retVal[i][1] = this.rows[i][1];
		}
		return retVal;
	}

	protected void refreshStatus(DistributeTask2 source) {
		// The number and order of rows stay unchanged; only column 2 is replaced for each row.
		for (int i = 0; i < rows.length; i++) {
			final ServerEndpoint server = (ServerEndpoint) this.rows[i][0];
			this.rows[i][2] = source.getDispatchState(server.getSnsId());
		}
		this.fireTableDataChanged();
	}

}
