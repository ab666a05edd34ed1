/*
 * Lazily created singleton that picks a tray icon helper once by os.name: TrayIconSubclass when
 * the name contains linux in any case, SystemTrayIcon otherwise. attachAdapter forwards a mouse
 * adapter to that helper's addClickListener.
 */
package unnamed;

import java.awt.event.MouseAdapter;

public final class PlatformMouseHelper {
	private static PlatformMouseHelper instance;
	private SystemTrayIcon helper = null;

	private PlatformMouseHelper() {
		String sysName = System.getProperty("os.name");
		String lowerName = sysName.toLowerCase();
		if (lowerName.indexOf("linux") >= 0) {
			helper = new TrayIconSubclass();
		} else {
			helper = new SystemTrayIcon();
		}
	}

	public final void attachAdapter(MouseAdapter adapter) {
		helper.addClickListener(adapter);
	}

	public static PlatformMouseHelper getInstance() {
		if (instance == null) {
			instance = new PlatformMouseHelper();
		}
		return instance;
	}

	public final SystemTrayIcon getHelper() {
		return helper;
	}
}
