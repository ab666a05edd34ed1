/*
 * Uses the Windows tasklist and taskkill commands to find processes that have a named module
 * loaded and to kill a process tree. isModuleStopped runs the check up to two times. A PidReader
 * thread reads the found PIDs, which are then recorded in shared storage.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用tasklist检查加载了指定模块的进程。
 */
public final class ProcessChecker {

	private String moduleName;

	String output = "";

	public ProcessChecker(String moduleName1) {

		this.moduleName = moduleName1;
	}

	/**
	 * 检查加载了指定模块的进程是否已经停止。最多检查两次，每次检查后等待1.5秒，
	 * 有一次不存在即视为已经停止。
	 */
	public boolean isModuleStopped() {

		for (int i = 0; i < 2; i++) {
			this.output = "";
			// output is reset before each check because PidReader receives this instance.
			int result = this.checkModuleRunning();
			try {
				Thread.sleep(1500);
			}
			catch (InterruptedException e) {
			}
			// The 1.5 s sleep happens even after a result; -1 (command failed) counts as still
			// running, so two failures return false.
			if (result == 0)
				return true;
		}
		return false;
	}

	/**
	 * 检测加载该模块的进程是否存在。存在返回1，不存在返回0，无法执行返回-1。
	 */
	private int checkModuleRunning() {

		final String run = "tasklist /FO \"LIST\" /M " + moduleName;
		Process pr = null;
		long[] pids = null;

		try {
			pr = Runtime.getRuntime().exec(run);
		}
		catch (IOException e) {
			return -1;
		}

		PidReader pn = new PidReader(this, pr.getInputStream());
		pn.start();

		try {
			pr.waitFor();
		}
		catch (InterruptedException e) {
		}

		pids = pn.getPids();
		closeQuietly(pr.getOutputStream());
		closeQuietly(pr.getErrorStream());
		// A null PID array means no process was found; otherwise the PIDs are stored and 1 is
		// returned.
		if (pids == null)
			return 0;
		StorageSingleton.getInstance().getStorage()
				.recordPids(pids);
		return 1;
	}

	public static void killProcessTree(long pid) {

		final String run = "taskkill /F /T /PID " + pid;
		Process pr = null;
		try {
			// The command is split on spaces into tokens, and stderr is merged into stdout and
			// drained to the end so the process cannot block on a full pipe.
			pr = new ProcessBuilder(run.split(" ")).redirectErrorStream(true).start();
			pr.getOutputStream().close();
			InputStream in = pr.getInputStream();
			while (in.read() != -1) {
			}
			pr.waitFor();
		}
		catch (InterruptedException e) {
		}
		catch (IOException e) {
		}
		finally {
			if (pr != null) {
				closeQuietly(pr.getOutputStream());
				closeQuietly(pr.getInputStream());
				closeQuietly(pr.getErrorStream());
			}
		}
	}

	private static void closeQuietly(Closeable c) {

		try {
			c.close();
		}
		catch (IOException e) {
		}
	}

}
