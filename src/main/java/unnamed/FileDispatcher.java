/*
 * Tracks how far each file of a distribution task has reached at each destination node, and turns
 * that into text reports. fileTasks maps each File to an EntryTable whose ChunkProgress entries
 * are matched to nodes by name. The update methods look up the file, then the first entry with
 * that node name, and silently ignore unknown files or nodes. syncTasks aligns the tables with the
 * files and destinations the task source currently reports, and reset clears everything before
 * calling it. snapshot and the two-argument constructor save and rebuild the same state, including
 * the per-node messages that recordMessage stores and the report lists.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public final class FileDispatcher {  
	private DistributeTask2 taskSource;
	private Hashtable fileTasks = new Hashtable();
	private static int maxRetries = 3;
	// Map节点 -> (Map文件 -> 信息)
	private Hashtable sourceMessages = new Hashtable();
	
	public FileDispatcher(DistributeTask2 task) {
		taskSource = task;
	}
	
	/**
	 * Rebuilds state from the array that snapshot returns: state[0] maps each File to the row
	 * arrays of its table, and state[1] is adopted as sourceMessages itself rather than copied.
	 */
	public FileDispatcher(DistributeTask2 task, Hashtable[] state) {
		this.taskSource = task;
		Hashtable savedTasks = state[0];
		sourceMessages = state[1];
		Enumeration keys = savedTasks.keys();
		Object key;
		EntryTable table;
		Object[][] rows;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			rows = (Object[][])savedTasks.get(key);
			table = new EntryTable(this, rows);			
			this.fileTasks.put((File)key, table);
		}
	}
	
	/**
	 * Drops tables for files the source no longer lists and adds an empty table for each new file,
	 * so files already tracked keep their entries. Every table is then handed the current
	 * destination names through retainKeys.
	 */
	public final void syncTasks() {		
		Hashtable destinations = taskSource.getDestinations();
		Object[] nodes = destinations.keySet().toArray();
		String[] names = new String[nodes.length];
		for (int i = 0; i < nodes.length; ++i) {
			names[i] = nodes[i].toString();
		}
		
		Hashtable files = taskSource.getFiles();
		Enumeration fileKeys = files.keys();
		
		List listFiles = new ArrayList();
		while (fileKeys.hasMoreElements()) {
			listFiles.add((File)fileKeys.nextElement());
		}
		
		Enumeration tasks = fileTasks.keys();
		List keys = new ArrayList();
		File file;
		while (tasks.hasMoreElements()) {
			file = (File)tasks.nextElement();
			if (!listFiles.contains(file)) {
				keys.add(file);
			}		
		}
					
		for (int i = 0; i < keys.size(); ++i){
			fileTasks.remove(keys.get(i));
		}
		
		for (int i = 0; i < listFiles.size(); ++i) {
			if (!fileTasks.containsKey(listFiles.get(i))) {
				fileTasks.put((File)listFiles.get(i), new EntryTable(this));
			}
		}
		
		tasks = fileTasks.keys();
		EntryTable table;
		while (tasks.hasMoreElements()) {
			file = (File)tasks.nextElement();
			table = (EntryTable)fileTasks.get(file);
			table.retainKeys(names);
		}
	}
	
	/**
	 * 重置状态，并把文件和分发目的地重新读取出来
	 */
	public final void reset() {
		fileTasks.clear();
		sourceMessages.clear();
		this.syncTasks();
	}
	
	/**
	 * Adds to the done and total counters of the matching entry, which computeP2pRatio later sums
	 * across all files; two calls with done 10 and 30 leave done at 40.
	 */
	public final void addProgress(String node, File file, long done, long total) {
		EntryTable table = (EntryTable)fileTasks.get(file);
		if (table == null) {
			return;
		}
		if (!(table == null || table.entries == null 
				|| table.entries.length == 0)) {
			ChunkProgress[] pros = table.entries;
			for (int i = 0, len = pros.length; i < len; ++i) {
				ChunkProgress pro = pros[i];
				if (pro.name.equals(node)) {
					pro.done += done; 
					pro.total += total;
					break;
				}
			}
		}
	}
	
	/**
	 * Overwrites, rather than adds to, the matching entry's percent.
	 */
	public final void setProgress(String node, File file, int percent) {
		EntryTable table = (EntryTable)fileTasks.get(file);
		if (table == null) {
			return;
		}
		if (!(table == null || table.entries == null 
				|| table.entries.length == 0)) {
			ChunkProgress[] pros = table.entries;
			int i = 0, len = pros.length;
			while (i < len) {
				if (pros[i].name.equals(node)) {
					pros[i].percent = percent;
					break;
				}
				++i;
			}
		}
	}
	
	public final void setState(String node, File file, int state) {
		EntryTable table = (EntryTable)fileTasks.get(file);
		if (table == null) {
			return;
		}
		if (!(table == null || table.entries == null 
				|| table.entries.length == 0)) {
			ChunkProgress[] pros = table.entries;
			for (int i = 0, len = pros.length; i < len; ++i) {
				ChunkProgress pro = pros[i];				
				if (pro.name.equals(node)) {
					pro.state = state;
					// States 0, 1, 2, 3, 5 and 6 zero the percent, and state 4 forces it to 100;
					// any other state, such as 9, leaves the last percent in place.
					boolean resetPercent = false;
					if (pro.state == 0 
							|| pro.state == 1 
							|| pro.state == 2 
							|| pro.state == 3
							|| pro.state == 5
							|| pro.state == 6) {
						resetPercent = true;
					}
					if (resetPercent) {
						pro.percent = 0;
					}
					
					if (pro.state == 4) {
						pro.percent = 100;
					}
					break;
				}
			}
		}
	}
	
	
	protected final void recordMessage(String node, File file, String message) {
		// Marking state 4 first means a file with a recorded message counts as a success in
		// reports and in allFinished; a later message for the same node and file replaces the
		// earlier one.
		this.setState(node, file, 4);
		HashMap map = (HashMap)sourceMessages.get(node);
		if (map == null) {
			map = new HashMap();
			map.put(file, message);
			sourceMessages.put(node, map);
		} else {
			map.put(file, message);
		}
	}
	
	/**
	 * 完成判断. 对于下载，表次任务中的所有文件均已下载完成。而上传，一直不能判断是否结束。
	 */
	protected final boolean allFinished() {
		// An upload task never reports finished, and neither does a task with no files yet.
		if (this.taskSource.isUpload() || fileTasks.size() == 0) {
			return false;
		}
		  
		Enumeration tasks = fileTasks.keys();
		while (tasks.hasMoreElements()) {
			Object key = tasks.nextElement();
			EntryTable table = (EntryTable)fileTasks.get(key);
			boolean isSuccess = true;
			// A file counts as unfinished if its table has no entries or any entry is still in
			// state 9, and one such file makes the whole answer false.
			if (table.entries != null && table.entries.length != 0) {
				ChunkProgress[] entries = table.entries;
				for (int i = 0, len = entries.length; i < len; ++i) {
					if (entries[i].state == 9) {
						isSuccess = false;
						break;
					}
				}
			} else {
				isSuccess = false;
			}
			
			if (!isSuccess) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each file's state at sourceName counts as a success for 4, as in progress for 9 and as a
	 * failure otherwise; only failures get a line with the file and its reason.
	 */
	private String buildStatusText(String sourceName) {
		EntryTable table;
		Enumeration tasks = fileTasks.keys();
		int numSuccess = 0;
		int numFailed = 0;
		int numDoing = 0; // 正在分发中的文件
		StringBuffer sb = new StringBuffer();
		Object key;
		while (tasks.hasMoreElements()) {
			key = tasks.nextElement();
			table = (EntryTable)fileTasks.get(key);
			int state = table.stateOf(sourceName);
			if (state == 4) {
				++numSuccess;
				continue;
			} else if (state == 9) {
				++numDoing;
				continue;
			}			
			
			++numFailed;
			
			sb.append(key.toString() + "失败！原因:"
				+ (state == 0 ? "文件出错！":
				      state == 1 ? "创建目录出错！" :
				    	  state == 2 ? "不能重命名分发的文件！" :
				    		  state == 3 ? "不能共享分发的文件！" :
				    			  state == 4 ? "成功接收到分发的文件！" : 
				    				  state == 5 ? "磁盘空间不足！" :
				    					  state == 6 ? "写入文件时出错！" :
				    							  state == 7 ? "超时！" :
				    								  state == 8 ? "停止接收文件。" :
				    								    state == 10 ? "未知。" : "未知！")
				+ "\n");
		}
		StringBuffer fsb = new StringBuffer();
		fsb.append("成功文件:" + numSuccess + "\n");
		fsb.append("正在分发：" + numDoing + "\n");
		fsb.append("失败文件:" + numFailed + "\n");
		fsb.append(sb.toString());
		String repeats = buildRepeatList(sourceName);
		if (repeats.length() > 0) {
			fsb.append("重复文件列表如下：\n");
			fsb.append(repeats);
		}
		return fsb.toString();
	}
	
	/**
	 * Skips messages for files that syncTasks has since dropped from fileTasks, and returns an
	 * empty string when node has none.
	 */
	private String buildRepeatList(String node) {
		HashMap map = (HashMap)sourceMessages.get(node);
		if (map == null) {
			return "";
		}
		Object[] keys = map.keySet().toArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.length; ++i) {
			if (fileTasks.containsKey(keys[i])) {
				sb.append("源：" + keys[i].toString() + " 目标：" + map.get(keys[i]) + "\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes one block per destination: the destination's String[] value is wrapped in a
	 * ServerEndpoint, and its sns id is the node name used for the progress and status lookups.
	 * With no files tracked, the report is a single newline.
	 */
	public final String buildReport() {
		Object[] files = fileTasks.keySet().toArray();
		if (files == null || files.length == 0) {
			return "\n";
		}
		
		StringBuffer sb = new StringBuffer("");
		Hashtable destinations = taskSource.getDestinations();
		Object[] nodes = destinations.keySet().toArray();
		sb.append("分发的文件数：" + fileTasks.size() + "  分发目的地:" + taskSource.getDestinations().size() + "\n\n");
		ServerEndpoint userInfo;
		int progress;
		String userName;
		String ip;
		for (int i = 0; i < nodes.length; ++i) {
			userInfo = new ServerEndpoint((String[])destinations.get(nodes[i]));
			userName = userInfo.getUser();
			ip = userInfo.getIp();
			sb.append("目的地:" + userName + " IP:" + ip + " 点ID:" 
					+ userInfo.getSnsId() + "\n");
			progress = getAverageProgress(userInfo.getSnsId());
			sb.append("完成:" + progress + "%\n");
			sb.append(this.buildStatusText(userInfo.getSnsId()));
			sb.append("\n");
		}
		int[] p2p = computeP2pRatio();
		sb.append("P2P效益 服务器:" + p2p[0] + "%  边缘：" + p2p[1] + "%\n");
		return sb.toString();
	}
	
	/**
	 * 对完成的情况进行一次复制
	 * @return Hashtable[]; [0] = 分发信息
	 * 					    [1] = 异常信息
	 */
	protected final Hashtable[] snapshot() {
		// The tables are converted to row arrays, but sourceMessages goes out as the same object,
		// so later recordMessage calls also change the snapshot's second element.
		Hashtable tasks = new Hashtable();
		Enumeration enums = fileTasks.keys();
		Object key;
		while (enums.hasMoreElements()) {
			key = enums.nextElement();
			tasks.put(key, ((EntryTable)fileTasks.get(key)).toObjectArray());
		}
		return new Hashtable[]{tasks, sourceMessages};
	}
	
	/**
	 * Returns the truncated average percent over all of the file's entries; entries at 100, 50 and
	 * 0 give 150 / 3 = 50. An unknown file or an empty table gives 0.
	 */
	public final int getPercent(File file) {
		EntryTable table = (EntryTable)fileTasks.get(file);
		if (table == null) {
			return 0;
		}
		int total = 0;
		if (table.entries != null && table.entries.length != 0) {
			ChunkProgress[] c = table.entries;
			for (int i = 0, len = c.length; i < len; ++i) {
				total += c[i].percent;
			}
			
			return (int)((float)total / table.entries.length);
		}
		return 0;
	}
	
	public final int getAverageProgress(String node) {
		Enumeration keys = fileTasks.keys();
		int value = 0;
		Object key;
		EntryTable table;
		ChunkProgress c;
		int i;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			table = (EntryTable)fileTasks.get(key);
			if (table.entries == null || table.entries.length == 0) {
				continue;				
			}
			int progress = 0;
			for (i = 0; i < table.entries.length; ++i) {
				c = table.entries[i];
				if (c.name.equals(node)) {
					progress = c.percent;
					break;
				}
			}
			value += progress;
		}		
		// Divides by every tracked file, including files whose table is empty or lacks node, each
		// of which adds 0. Three files at 100, 40 and missing give 140 / 3 = 46. With no files, 0f
		// / 0 is NaN, and casting NaN to int yields 0.
		value = (int)((float)value / fileTasks.size());
		return value;
	}	
	
	/**
	 * 按各节点的 done 与 total 累计量计算两者所占的百分比
	 */
	private int[] computeP2pRatio() {
		Enumeration tasks = fileTasks.keys();
		long[] total = {0, 0};
		Object key;
		while (tasks.hasMoreElements()) {
			key = tasks.nextElement();			
			long[] nodeTotal = {0, 0};
			EntryTable table  = (EntryTable)fileTasks.get(key);
			for (ChunkProgress entry : table.entries) {
				nodeTotal[0] += entry.done;
				nodeTotal[1] += entry.total;
			}
			total[0] += nodeTotal[0];
			total[1] += nodeTotal[1];			
		}
		// The first share is done over done plus total, truncated, and the second is the
		// remainder; done 300 and total 100 give 75 and 25. When both sums are zero, the report
		// shows 0 and 0.
		long per = total[0] + total[1];
		if (per == 0) return new int[]{0, 0};
		int value = (int)(total[0] / (float)per * 100);
		return new int[] {value, 100 - value};
	}
}
