/*
 * Starts the player client. main first handles self-update arguments, and otherwise loads the
 * config, reads a one-shot text file and constructs the launcher. The constructor registers with
 * storage and the tray icon, and takes a serial number from the configure folder or generates a
 * random one. It then starts a LoginThread with that serial. The static loginSucceeded and
 * loginFailed take the launcher and finish startup or end the process. openLaunchFile and
 * openLaunchPath open media according to AppConfig2.launchMode.
 */
package unnamed;

import java.awt.TrayIcon;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayerLauncher extends ClientContext {
	/**
	 * playerlist is the text returned by readTempFile, or null when that file is absent.
	 */
	private PlayerLauncher(String playerlist) {
		super(playerlist);
		TrayIconManager.getInstance().showJoining(this);
		StorageSingleton.getInstance().getStorage().register(this);
		TrayIconManager.getInstance().showReadyToJoin();
		String sn = null;
		File configDir = new File("configure");
		if (configDir.isDirectory() && configDir.exists()) {
			File files[] = configDir.listFiles();
			// the first directory holding a "<name>.dat" file gives the serial number
			search:
			for (int i = 0; i < files.length; i++)
				if (files[i].isDirectory()) {
					File snfiles[] = files[i].listFiles();
					for (int j = 0; j < snfiles.length; j++) {
						// Strips the last four characters, so in folder 123 the file 123.dat gives
						// 123 and matches; Math.max keeps names shorter than four characters from
						// producing a negative end index.
						String tempsn = snfiles[j].getName().substring(0,
								Math.max(0, snfiles[j].getName().length() - 4));
						if (tempsn.equals(files[i].getName())
								&& snfiles[j].getName().endsWith(".dat")) {
							sn = files[i].getName();
							break search;
						}
					}
				}
		}
		// Without a matching folder the serial is eleven random digits, so each such start gets a
		// new serial.
		if (sn == null)
			sn = randomDigits();
		LoginInfo loginInfo = new LoginInfo(sn, "123456", "");
		SnsHome.setupHomeDir(loginInfo.getHomeDirName());
		LoginThread loginThread = new LoginThread(this, loginInfo);
		loginThread.start();
		setSize(3, 3);
		setVisible(false);
		DesCipher2.getInstance();
	}

	public static void main(String args[]) {
		if (args != null && args.length > 0) {
			String fCount = args[0];
			// Both update variants wait three seconds, swap three temp files into place, start
			// netapp.exe and return without starting the player.
			if (fCount.equals("updateNetAppno")
					|| fCount.equals("updateNetAppyes")) {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException interruptedexception) {
				}
				File fTemp = new File("netapp.temp");
				if (fTemp.exists()) {
					File container = new File("netapp.exe");
					container.delete();
					fTemp.renameTo(container);
				}
				fTemp = new File("sns.temp");
				if (fTemp.exists()) {
					File container = new File("sns.dll");
					container.delete();
					fTemp.renameTo(container);
				}
				fTemp = new File("lib/snsplayer.temp");
				if (fTemp.exists()) {
					File container = new File("lib/snsplayer.exe");
					container.delete();
					fTemp.renameTo(container);
				}
				File nettemp = new File("netapp.exe");
				String netcmd = nettemp.getAbsolutePath();
				try {
					Runtime.getRuntime().exec(netcmd);
				} catch (IOException ioexception) {
				}
				return;
			}
			// The digits after updatesns replace args[0] for UpdateLauncher; if parsing or the
			// update throws, startup falls through to the normal path.
			if (fCount.startsWith("updatesns")) {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException interruptedexception) {
				}
				String parse = fCount.substring("updatesns".length());
				try {
					long lFileNum = Long.parseLong(parse);
					args[0] = lFileNum + "";
					new UpdateLauncher(args).applyUpdate();
					return;
				} catch (Exception e) {
				}
			}
		}
		AppConfig2.init();
		String init = readTempFile();
		String config = System.getProperty(AppConfig2.playerUrlKey);
		// A player URL already set as a system property is kept; otherwise a local default is set.
		if (config == null) {
			System.setProperty(AppConfig2.playerUrlKey,
					"http://localhost:8999/player.html");
		}
		new PlayerLauncher(init);
		File f = new File("snsunpack.exe");
		if (f.exists())
			f.delete();
		f = new File("temp");
		if (!f.isDirectory())
			f.mkdir();
	}

	/**
	 * Reads and then deletes snsfiletemp.txt, so its content reaches only one start; returns null
	 * when the file is absent or unreadable.
	 */
	private static String readTempFile() {
		try {
			File fTemp = new File("snsfiletemp.txt");
			if (!fTemp.exists())
				return null;
			FileInputStream stream = new FileInputStream(fTemp);
			byte b[] = new byte[(int) fTemp.length()];
			stream.read(b);
			stream.close();
			fTemp.delete();
			return new String(b);
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
		}
		return null;
	}

	/**
	 * Each of the eleven digits is Math.random() times 10, truncated, which gives 0 to 9.
	 */
	private static String randomDigits() {
		String sn = "";
		for (int i = 0; i < 11; i++) {
			int digits = (int) (Math.random() * 10D);
			sn = sn + String.valueOf(digits);
		}

		return sn;
	}

	/**
	 * Does nothing unless launchMode is 1; in that case it opens launchFile with its parent folder
	 * as the base.
	 */
	static void openLaunchFile(PlayerLauncher launcher) {
		if (AppConfig2.launchMode == 1) {
			File file = new File(AppConfig2.launchFile);
			StorageSingleton.getInstance().getStorage()
					.openMedia(file.getAbsolutePath(), file.getParent());
			PlatformMouseHelper.getInstance().attachAdapter(new ParentFolderOpenListener(launcher));
		}
	}

	static void openLaunchPath(PlayerLauncher launcher) {
		if (AppConfig2.launchMode == 2) {
			File file = new File(AppConfig2.launchPath);
			// The absolute path is lower-cased before the search; for example, working folder
			// C:\App with launchPath media\a gives c:\app\media\a, index 7 and base c:\app\, while
			// a launchPath containing capitals is not found and nothing opens.
			String path = file.getAbsolutePath().toLowerCase();
			int index = path.indexOf(AppConfig2.launchPath);
			if (index >= 0) {
				String baseDir = path.substring(0, index);
				String launchPath = AppConfig2.launchPath;
				StorageSingleton.getInstance().getStorage().openMedia(
						launchPath + "|" + AppConfig2.launchParam, baseDir);
				PlatformMouseHelper.getInstance().attachAdapter(new DirectoryOpenListener(launcher));
			}
		}
	}

	/**
	 * Shows the error on the tray, waits five seconds, then ends the whole JVM with status 0.
	 */
	static void loginFailed(PlayerLauncher launcher, int code, String message) {
		TrayIconManager.getInstance().showJoinFailed();
		PlatformMouseHelper.getInstance().getHelper()
				.showMessage(TrayIcon.MessageType.ERROR, message);
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException interruptedexception) {
		}
		System.exit(0);
	}

	/**
	 * Applies the login, starts the player, attaches the debug menu adapter, warns when storage
	 * reports acceleration off, and finally starts an UpdateChecker thread.
	 */
	static void loginSucceeded(PlayerLauncher launcher, LoginInfo loginInfo) {
		launcher.applyLogin(loginInfo);
		launcher.startPlayer();
		PlatformMouseHelper.getInstance().attachAdapter(new DebugMenuListener(launcher));
		if (!StorageSingleton.getInstance().getStorage().isAccelerationEnabled()) {
			String message = "\u4e3a\u83b7\u5f97\u66f4\u597d\u7684\u89c2\u770b\u6548\u679c\uff0c\u9700\u8981\u6253\u5f00\u663e\u5361\u52a0\u901f\uff0c\u8bf7\u8bbf\u95ee\u6211\u4eec\u7684\u7f51\u7ad9"
					+ AppConfig2.mainServerUrl + " \u5e2e\u52a9\u60a8\u5982\u4f55\u8bbe\u7f6e\u663e\u5361\u52a0\u901f\u3002";
			PlatformMouseHelper.getInstance().getHelper()
					.showMessage(TrayIcon.MessageType.WARNING, message);
		}
		new UpdateChecker().start();
	}
}
