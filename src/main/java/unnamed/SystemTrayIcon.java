/*
 * Wraps one tray icon, which the constructor adds to the system tray when the platform supports
 * one. When it doesn't, trayIcon stays null and every method returns without effect. If adding the
 * icon fails, the trace is printed and the icon object is kept, so later calls still go to it.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;

/**
 * 系统托盘图标
 *
 */
public class SystemTrayIcon {
	private TrayIcon trayIcon = null;
	
	/**
	 * 构造函数
	 */
	public SystemTrayIcon() {
		if (SystemTray.isSupported()) {
			final SystemTray tray = SystemTray.getSystemTray();
			trayIcon = new TrayIcon(AppConfig2.loadImage("main/video-normal.gif").getImage());
			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置tootip和右键菜单
	 * 
	 * @param tootTip 要设定的tootip
	 * @param menu 要显示的菜单
	 */
	public final void setTooltipAndMenu(String tootTip, PopupMenu menu) {
		if (trayIcon == null)
			return;
		
		// A null menu keeps whatever popup menu is already set, while the tooltip is still
		// replaced.
		trayIcon.setToolTip(tootTip);
		if (menu != null)
			trayIcon.setPopupMenu(menu);
	}
	
	/**
	 * 设置托盘图标和提示信息
	 * 
	 * @param tootTip 显示的提示信息
	 * @param image 图标图片
	 */
	public final void setTooltipAndImage(String tootTip, Image image) {
		if (trayIcon == null)
			return;
		
		trayIcon.setToolTip(tootTip);
		trayIcon.setImage(image);
	}

	/**
	 * 显示托盘的气泡消息
	 * 
	 * @param type 消息类型
	 * @param content 消息内容
	 */
	public final void showMessage(TrayIcon.MessageType type, String content) {
		if (trayIcon != null) {
			// The bubble's caption is always the application title, and only the content varies.
			trayIcon.displayMessage(AppConfig2.appTitle, content, type);
		}
	}
	
	/**
	 * 添加鼠标事件监听器
	 * 
	 * @param listener 监听器
	 */
	public final void addClickListener(MouseAdapter listener) {
		if (trayIcon != null)
			trayIcon.addMouseListener(listener);
	}
}
