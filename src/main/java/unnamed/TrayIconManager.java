/*
 * Drives the system tray through the joining sequence. showJoining installs a tray menu and
 * tooltip, and startJoining sets the first animation image and starts a one-second Swing timer.
 * showJoined or showJoinFailed stop that timer and set the final image. All tray calls go through
 * the helper returned by PlatformMouseHelper. joinFrame is the animation frame counter, set back
 * to 0 when the timer stops or resetJoinFrame is called.
 */
package unnamed;

import java.awt.TrayIcon;

import javax.swing.Timer;

/**
 * <p>Description: 托盘图标管理，处理所有托盘图标所需进行的操作</p>
 */
public final class TrayIconManager {
	private static TrayIconManager instance;
	private TrayMenu joinMenu;
	//已加入标记
	boolean joined = false;
	private Timer joinTimer;
	int joinFrame = 0;

	/**
	 * 获取托盘管理器实例，单例
	 * @return TrayIconManager
	 */
	public static TrayIconManager getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new TrayIconManager();
		}
		return instance;
	}

	/**
	 * 托盘管理器构造函数
	 */
	private TrayIconManager() {
	}

	/**
	 * 获取托盘菜单，实际是获取加入菜单
	 * @return TrayMenu
	 */
	public final TrayMenu getMenu() {
		return joinMenu;
	}

	/**
	 * 显示进程菜单，加入菜单
	 * @param context ClientContext
	 */
	public final void showJoining(ClientContext context) {
		// 创建菜单，传入客户端上下文
		joinMenu = new TrayMenu(context);
		// 添加托盘菜单
		String trayToolTip = AppConfig2.getMessage(
			"com.sns.app.tray.joining");
		PlatformMouseHelper.getInstance().getHelper().setTooltipAndMenu(trayToolTip, joinMenu);
	}

	/**
	 * 显示托盘图标并给出提示
	 * @param aType MessageType
	 * @param aMsg String
	 */
	public static void showMessage(TrayIcon.MessageType aType, String aMsg) {
		PlatformMouseHelper.getInstance().getHelper().showMessage(aType, aMsg);
	}

	/**
	 * 显示已经加入托盘图标
	 */
	public final void showJoined() {
		// The timer is stopped before the final image is set, so the animation no longer changes
		// the tray image.
		stopJoinTimer();
		String trayToolTip = AppConfig2.getMessage("com.sns.app.tray.hadjoin");
		PlatformMouseHelper.getInstance().getHelper()
						   .setTooltipAndImage(trayToolTip,  AppConfig2.loadImage("main/video-normal.gif").getImage());
		joined = true;
		// Requires showJoining to have created joinMenu; otherwise this throws a
		// NullPointerException.
		joinMenu.enableItems();
	}

	/**
	 * 开始显示加入托盘操作,使用定时器执行行为
	 */
	public final void startJoining() {
		String trayToolTip = AppConfig2.getMessage("com.sns.app.tray.joining");
		PlatformMouseHelper.getInstance().getHelper()
						   .setTooltipAndImage(trayToolTip,  AppConfig2.loadImage(
			"main/video-loginanima0.gif").getImage());
		showMessage(TrayIcon.MessageType.INFO, trayToolTip);
		// Each one-second tick runs a TrayAnimationAction that holds this manager.
		joinTimer = new Timer(1000, new TrayAnimationAction(this));
		joinTimer.start();
	}

	/**
	 * 停止计时器
	 */
	private void stopJoinTimer(){
		// Does nothing if startJoining never ran; otherwise it stops the timer and rewinds the
		// frame counter to 0.
		if (joinTimer != null) {
			joinTimer.stop();
			joinFrame = 0;
		}
	}

	/**
	 * 显示加入失败
	 */
	public final void showJoinFailed() {
		stopJoinTimer();
		String s = AppConfig2.getMessage("com.sns.app.tray.cannotjoin");
		PlatformMouseHelper.getInstance().getHelper()
						   .setTooltipAndImage(s, AppConfig2.loadImage("main/video-loginfail.gif").
					getImage());
	}

	/**
	 * 显示准备接入托盘
	 */
	public static void showReadyToJoin() {
		String s = AppConfig2.getMessage("com.sns.app.tray.readyjoin");
		PlatformMouseHelper.getInstance().getHelper()
						   .setTooltipAndImage(s, AppConfig2.loadImage("main/video-loginfail.gif").
					getImage());
	}

	/**
	 * 重置动画帧计数
	 * @param manager TrayIconManager
	 * @param frame int
	 * @return int
	 */
	static int resetJoinFrame(TrayIconManager manager, int frame) {
		// The frame argument is not used; the counter is set to 0 and 0 is returned.
		manager.joinFrame = 0;
		return 0;
	}

}
