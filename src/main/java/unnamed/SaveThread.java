/*
 * Background thread that checks for the system property paramover every 10 seconds for about one
 * minute, then saves the session manager's parameters once.
 */
package unnamed;

final class SaveThread extends Thread {

	private SessionManager2 owner;

	/**
	 * @param manager
	 *            所属外部对象。
	 */
	public SaveThread(SessionManager2 manager) {

		super("saveThread");
		this.owner = manager;
	}

	/**
	 * 最多等待一分钟，每10秒检查一次paramover属性，出现时保存并结束。
	 * 
	 */
	@Override
	public void run() {

		final long startTime = System.currentTimeMillis();
		do {
			// If the property never appears within the minute, nothing is saved.
			if (System.getProperty("paramover") != null) {
				SessionManager2.saveParams(owner);
				return;
			}
			try {
				Thread.sleep(10 * 1000);
			}
			catch (Exception e) {
			}
		} while (System.currentTimeMillis() - startTime < 60000L);
	}
}
