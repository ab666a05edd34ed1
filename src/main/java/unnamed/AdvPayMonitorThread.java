/*
 * Runs forever for one FilmPlayer, waking every second, or sooner when advLock is notified, to
 * check paid viewing and then pending adverts. The pay check runs under payLock, and the advert
 * check runs with no lock held.
 */
package unnamed;

final class AdvPayMonitorThread extends Thread {

	private FilmPlayer parentPlayer;

	/**
	 * 构造函数
	 * 
	 */
	public AdvPayMonitorThread(FilmPlayer player) {
		super("monitorAdvAndPay");
		parentPlayer = player;
	}

	/**
	 * 监听广告和支付
	 * 
	 */
	@Override
	public final void run() {
		while (true) {
			synchronized (parentPlayer.advLock) {
				try {
					parentPlayer.advLock.wait(1000);
				} catch (InterruptedException e) {
				}
			}
			// 对付费的检查
			synchronized (parentPlayer.payLock) {
				if (FilmPlayer.hasPayProgress(parentPlayer)){
					boolean flag = FilmPlayer.isTrialOver(parentPlayer);
					if (flag) {
						// After the trial ends, the first pass marks the gate pending and queues
						// one pay request. If the gate is still pending more than 10000 ms after
						// its timestamp, the player is released.
						if (!parentPlayer.payGate.isPending()) {
							parentPlayer.payGate.setPending(true);
							parentPlayer.fileLoader.queueFileRequest(parentPlayer.payInfo, parentPlayer.filmInfo, parentPlayer.taskId);
						} else if (System.currentTimeMillis()
								- parentPlayer.payGate.getTimestamp() > 10000) {
							parentPlayer.release();
						}
					}
				}
			}

			// 对广告的检查
			PlayItem item = parentPlayer.advList
					.pickItem(parentPlayer.advSeconds);
			if (item != null) {
				int type = item.getType();

				if (parentPlayer.jPlayer.getState() != MediaPlayerController.STATUS_LOADING) {
					parentPlayer.advList.removeItem(item.getAdvNum());
				} else {
					if (type == 0) {
						FilmPlayer.playAdvFile(parentPlayer, item);
					} else {
						FilmPlayer.showTextAdv(parentPlayer, item);
					}
				}
			}
		}
	}
}
