/*
 * Holds the client's process-wide settings in static fields, chosen once by edition and filled in
 * by the static initializer. The edition depends on which executable sits in the working
 * directory. The initializer loads texts through getMessage, reads a version from a jar for
 * edition 2, builds fonts and picks server addresses. getConfig and setConfig read and write
 * key/value settings from a shared file in the working directory and a per-home file under
 * SnsHome's path, the per-home file taking precedence. Images and byte blobs come from one
 * serialized table in resource/resource.dat, loaded on first use and then kept.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 配置类，读入一些参数，并定义了解析资源的方法。
 */
public final class AppConfig2 {
	/** 0 the plain client, 1 the one installed beside application/netitv.exe, 2 beside unicomtv.exe. */
	public static int edition = new File("application/netitv.exe").exists() ? 1
			: new File("unicomtv.exe").exists() ? 2 : 0;
	/** The texts of each edition, named as in IntegrityCheckFrame's table. */
	private static final String[] BUNDLES = {"sns_zh_CN", "sns_hbol", "sns_chinaunicomtv"};
	/**
	 * Loaded on the first getMessage call, which the static initializer makes, and kept
	 * afterwards.
	 */
	private static ResourceBundle messages;
	public static String appTitle;
	public static String version;
	public static String buildFlag;
	/**
	 * Starts equal to version; edition 1 shows a fixed string instead, and edition 2 shows the
	 * version read from its jar.
	 */
	public static String displayVersion;
	public static String defaultId;
	/**
	 * getConfig looks for this directory name in the home path to derive the name of the per-home
	 * settings file.
	 */
	public static String configDirName;


	/**
	 * Returns, as a Dimension used as x/y, the top-left origin that centers a window of size mg on
	 * the default screen. mg is clamped to the screen size in place, because dimension is the same
	 * object, so the caller's Dimension can shrink. Example: on a 1280x800 screen, mg 1500x600
	 * becomes 1280x600 and the result is (0, 100).
	 */
	public static Dimension computeCenteredOrigin(Dimension mg){
		Dimension dimension = mg;

		Toolkit toolkit=Toolkit.getDefaultToolkit();
		Dimension size = toolkit.getScreenSize();
		if (dimension.height > size.height){
			dimension.height = size.height;
		}
		if (dimension.width > size.width){
			dimension.width = size.width;
		}
		return new Dimension( (size.width - dimension.width) / 2,
				(size.height - dimension.height) / 2);
	}

	/**
	 * Six fonts built in the static initializer, all in the family named by the sns.defaultfont
	 * text.
	 */
	public static Font largeFont;
	public static Font mediumFont;
	public static Font smallFont;
	public static Font smallBoldFont;
	public static Font mediumBoldFont;
	public static Font largeBoldFont;
	/**
	 * These are keys, not values: getConfig and setConfig look them up in the settings files.
	 */
	public static String downloadDirKey;
	public static String freeDiskKey;
	/**
	 * Default addresses; the static initializer replaces them per edition, and -Dserverurl
	 * overrides all four.
	 */
	public static String mainServerUrl;
	public static String backupServerUrl1;
	public static String backupServerUrl2;
	public static String backupServerUrl3;
	public static int defaultTimeout;
	public static String authCenterKey;
	public static String shareFileDirKey;
	public static String addShareFileDirKey;
	public static String openLiveFileDirKey;
	public static String openAddPlaybillDirKey;
	public static String openMoviesIndexDirKey;
	public static String lastSelectedLiveKey;
	public static String moviesUrlKey = "moviesurl";
	public static String joinKey = "join";
	public static String scanTimeKey = "scantime";

	/** 0 normal start, 1 open launchFile, 2 open launchPath with launchParam; set by init(). */
	public static int launchMode;
	/**
	 * Set by init from system properties; null when the property is absent, except launchParam,
	 * which becomes an empty string.
	 */
	public static String launchFile;
	public static String launchPath;
	public static String launchParam;
	/** Name of the system property that holds the web player's address. */
	public static String playerUrlKey = "playerurl";
	/** 0 on Windows. */
	public static int osType = System.getProperty("os.name", "").startsWith("Windows") ? 0 : 1;
	/**
	 * Paths relative to the working directory, like the other resource/ files.
	 */
	public static String itemsPath = "resource/items.dat";
	public static String legacyItemsPath = "resource/itemstore.dat";
	public static String paramFilePath = "resource/param.dat";
	/** Where ParamDownloader puts a new param.dat; SessionManager2 swaps it in. */
	public static String paramDownloadPath = "resource/param1.dat";
	public static String cacheFilePath = "resource/crccache.dat";
	/** The web player window: xxx is replaced by the page's address, yyy by the title. */
	public static String htmlTemplate = "<html><head><title>yyy</title>"
			+ "<HTA:APPLICATION APPLICATIONNAME=\"yyy\" SCROLL=\"no\" SINGLEINSTANCE=\"yes\"/></head>"
			+ "<body style=\"margin:0\"><iframe src=\"xxx\" width=\"100%\" height=\"100%\" frameborder=\"0\">"
			+ "</iframe></body></html>";
	/**
	 * Created on the first createFileChooser call and reused afterwards.
	 */
	private static JFileChooser fileChooser;

	/**
	 * Maps a resource name to its stored bytes. Null until loadImage or loadBytes first needs it,
	 * and it stays null if resource.dat could not be read.
	 */
	private static Hashtable resourceTable = null;
	public static String distributeTaskFile;
	public static String backTaskFile;

	/**
	 * loadImage adds this prefix to names but loadBytes does not; it is empty for edition 0 and a
	 * folder name for each other edition.
	 */
	private static String resourcePrefix;

	static {
		// This first getMessage call also loads the bundle for the current edition.
		appTitle = getMessage("sns.title");
		getMessage("sns.abtitle");
		
		version = "3.3.6";
		buildFlag = "1";
		displayVersion = version;

	// Edition 1 shows a fixed version string while version itself stays 3.3.6.
	if (edition == 1) {
    displayVersion = "0.2.3";
  }
  else if (edition == 2) {
    // Edition 2 takes its version from version.ini inside lib/snstv.jar; if reading fails, version
    // and displayVersion keep 3.3.6.
    File pf = new File(
        "lib/snstv.jar");
    try {
      JarFile jf = new JarFile(pf);
      JarEntry je = jf.getJarEntry("version.ini");
      InputStream vin = jf.getInputStream(je);
      byte[] tyd = new byte[vin.available()];
      vin.read(tyd);
      vin.close();
      jf.close();

      // 去掉前面的"version="
      version = new String(tyd).substring("version".length() + 1);
      displayVersion = version;
    }
    catch (IOException ex) {
      // An I/O error is printed and any other exception is dropped silently; either way the
      // defaults stay.
      ex.printStackTrace();
    }
    catch (Exception ex1) {
    }
  }

		getMessage("sns.inceptfiledir");
		defaultId = "xxx";
		
		// constant
		configDirName = "configure";

		// font
		largeFont = new Font(getMessage("sns.defaultfont"),
		                     Font.PLAIN, 16);
		new Font(getMessage("sns.defaultfont"),
		         Font.PLAIN, 15);
		mediumFont = new Font(getMessage("sns.defaultfont"),
		                      Font.PLAIN, 14);
		smallFont = new Font(getMessage("sns.defaultfont"),
		                     Font.PLAIN, 12);
		smallBoldFont = new Font(getMessage("sns.defaultfont"),
		                         Font.BOLD, 12);
		new Font(getMessage("sns.defaultfont"),
		         Font.BOLD, 13);
		new Font(getMessage("sns.defaultfont"),
		         Font.PLAIN, 13);
		mediumBoldFont = new Font(getMessage("sns.defaultfont"),
		                          Font.BOLD, 14);
		largeBoldFont = new Font(getMessage("sns.defaultfont"),
		                         Font.BOLD, 15);
		new Font(getMessage("sns.defaultfont"),
		         Font.BOLD, 16);
		// set config
		downloadDirKey = "downfiledir";
		freeDiskKey = "freedisk";
		mainServerUrl = "http://www.media-site.example/";
		backupServerUrl1 = "http://back1.media-site.example/";
		backupServerUrl2 = "http://back2.media-site.example/";
		backupServerUrl3 = "http://back3.media-site.example/";
		
		  // Edition-specific servers replace the defaults set just above, before the serverurl
		  // override.
		  if (edition == 1) {
		    mainServerUrl = "http://www.partner-site.example/";
		    backupServerUrl1 = "http://back1.partner-site.example/";
		    backupServerUrl2 = "http://back2.partner-site.example/";
		    backupServerUrl3 = "http://back3.partner-site.example/";
		  }
		  else if (edition == 2) {
		    mainServerUrl = "http://www.media-site.example/carrier/";
		    backupServerUrl1 = "http://back1.media-site.example/carrier/";
		    backupServerUrl2 = "http://back2.media-site.example/carrier/";
		    backupServerUrl3 = "http://back3.media-site.example/carrier/";
		  }
		// -Dserverurl=<url> points all four at one server, such as a stand-in on this machine.
		String server = System.getProperty("serverurl");
		// The property is checked last, so it wins over every edition's choice.
		if (server != null) {
			mainServerUrl = backupServerUrl1 = backupServerUrl2 = backupServerUrl3 = server;
		}

		defaultTimeout = 1000;
		authCenterKey = "authcenter";

		shareFileDirKey = "sharefiledir";
		addShareFileDirKey = "addsharefiledir";
		openLiveFileDirKey = "openlivefiledir";
		openAddPlaybillDirKey = "openaddplaybilldir";
		openMoviesIndexDirKey = "openmoviesindexdir";
		lastSelectedLiveKey = "lastselectedlive";

		// Cleared here so that the first loadImage or loadBytes call loads it from disk.
		resourceTable = null;
		// systemVar
		distributeTaskFile = "resource/distributetask.dat";
		backTaskFile = "resource/backtask.dat";

 // The ternary gives editions 1 and 2 the same prefix, then the branches below set each edition's
 // own; edition 0 ends with no prefix.
 resourcePrefix = edition == 0 ? "" : "hbol/";

if (edition == 1) {
  resourcePrefix = "hbol/";
}
else if (edition == 2) {
  resourcePrefix = "chinaunicom/";
}
	}

	/**
	 * 返回使给定大小的窗口位于屏幕中央时的左上角坐标.
	 *
	 * @param windowSize a Dimension object containing the width and height of
	 *      the window
	 * @return The point at which the window should be placed to center it
	 */
	public static Point getCenteredPoint(Dimension windowSize) {
		// Turns the origin from computeCenteredOrigin into a Point; windowSize is clamped to the
		// screen in place as a side effect.
		Dimension retval = computeCenteredOrigin(windowSize);
		return new Point(retval.width, retval.height);
	}

	/**
	 * Reads resource/resource.dat whole, drops 5 framing bytes at each end and deserializes the
	 * rest through ServerConfig.deserialize as a Hashtable of name to bytes. Example: a 110-byte
	 * file yields the 100 bytes data[5] through data[104]. Returns null on any IOException,
	 * including a missing file.
	 */
	private static Hashtable loadResourceTable() {
		Hashtable table = null;

		try {

			File rscFile = new File("resource", "resource.dat");
			FileInputStream in = new FileInputStream(rscFile);
			byte[] data = new byte[in.available()];

			in.read(data);
			in.close();

			// 剥离包头和包尾各5个字节
			byte[] bs = new byte[data.length - 10];
			System.arraycopy(data, 5, bs,
			                 0, bs.length);

			table = (Hashtable)ServerConfig.deserialize(bs);
		}
		catch (IOException e) {
			// 发生读取错误时即返回Null
		}

		return table;
	}


	private static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F'};

	private static Properties setProps = new Properties();
	private static Properties configProps = new Properties();

	public static String escapeProperty(String str, boolean toHex) {
		if (str == null || str.length() == 0) {
			return str;
		}
		int len = str.length();
		StringBuffer buf = new StringBuffer(len << 1);

		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);

			switch (ch) {
				case '\\':
					buf.append('\\');
					buf.append('\\');
					break;
				case ' ':
					buf.append('\\');
					buf.append(' ');
					break;
				case '\t':
					buf.append('\\');
					buf.append('t');
					break;
				case '\r':
					buf.append('\\');
					buf.append('r');
					break;
				case '\n':
					buf.append('\\');
					buf.append('n');
					break;
				case '\f':
					buf.append('\\');
					buf.append('f');
					break;
				default:
					if (ch >= ' ' && ch <= '~') {
						if ("=: \t\r\n\f#!".indexOf(ch) != -1) {
							buf.append('\\');
						}
						buf.append(ch);
					}
					else {
						//非ASCII可见字符编码成16进制的形式
						buf.append('\\');
						buf.append('u');
						// Takes the four hex digits from the high nibble down, so 'é' (0x00E9)
						// gives 0, 0, E, 9.
						int digit = (ch >> 12) & 0xf;
						buf.append(toHexChar(digit));
						digit = (ch >> 8) & 0xf;
						buf.append(toHexChar(digit));
						digit = (ch >> 4) & 0xf;
						buf.append(toHexChar(digit));
						digit = ch & 0xf;
						buf.append(toHexChar(digit));
					}
			}
		}
		return buf.toString();
	}

	/**
	 * Masks to the low four bits, so any int maps into HEX_DIGITS' 16 entries.
	 */
	private static char toHexChar(int i) {
		return HEX_DIGITS[i & 0xF];
	}

	public static String unescapeProperty(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		int len = str.length();
		StringBuffer buf = new StringBuffer(len);

		for (int i = 0; i < len; ) {
			char ch = str.charAt(i++);

			if (ch != '\\') {
				buf.append(ch);
			}
			else {
				ch = str.charAt(i++);
				if (ch == 'u') {
					int value = 0;
					for (int k = 0; k < 4; ++k) {
						ch = str.charAt(i++);
						switch (ch) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								// Each digit shifts the running value left four bits: "00E9"
								// builds 0, 0, 14, then 14*16+9 = 233.
								value = (value << 4) + ch - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + ch - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + ch - 'A';
								break;
							default:
								throw new IllegalArgumentException(
										"Malformed \\uxxxx encoding.");
						}
					}
					buf.append( (char) value);
				}
				else {
					if (ch == 't') {
						ch = '\t';
					}
					else if (ch == 'r') {
						ch = '\r';
					}
					else if (ch == 'n') {
						ch = '\n';
					}
					else if (ch == 'f') {
						ch = '\f';
					}
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}


	/**
	 * Returns the trimmed value for key, looking first in the per-home settings and then in the
	 * shared configureset.dat; null if neither has it or anything fails. A file is loaded only
	 * while its Properties is empty, so an empty or unreadable file is tried again on every call.
	 * The home file is skipped until SnsHome has a home path.
	 */
	public static String getConfig(String key) {
		try {
			// 首先读公共配置信息
			if (configProps.isEmpty()) {
				try {
					// Unlike setConfig, this does not create a missing shared file; the load fails
					// and configProps stays empty.
					File f = new File("configureset.dat");
					FileInputStream fis = new FileInputStream(f);
					configProps.load(fis);
					fis.close();
				}
				catch (IOException ex) {
				}
			}
			// 可能会出现主目录还没有设置的情况
			if (setProps.isEmpty() && SnsHome.getHomePath() != null) {
				try {
					String home = SnsHome.getHomePath();
					// The file name is the part of the path after configDirName and its separator,
					// minus the last character, plus "set.dat". Example: home
					// "/app/configure/user1/" gives "user1", so the file is
					// "/app/configure/user1/user1set.dat".
					int sep = home.lastIndexOf(AppConfig2.configDirName);
					String sfn = home.substring(sep + AppConfig2.configDirName.
							length() + 1, home.length() - 1) + "set.dat";
					// 主目录下的配置文件
					File f = new File(home + sfn);
					// 如果不存在，则需要重新生成一个
					if (!f.exists()) {
						// A missing home settings file is created empty so that later loads find
						// it.
						f.createNewFile();
					}
					FileInputStream fis = new FileInputStream(f);
					setProps.load(fis);
					fis.close();
				}
				catch (IOException ex) {
				}
				catch (Exception ex2) {
				}
			}
			String value = setProps.getProperty(key);
			if (value == null) {
				value = configProps.getProperty(key);
			}
			if (value == null) {
				return null;
			}
			return value.trim();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores key=value only in the shared configureset.dat, rewriting the whole file from
	 * configProps. setProps is not touched, so a key that is also in the home settings file still
	 * reads back from there through getConfig. Any failure, such as a null key or value, is
	 * swallowed.
	 */
	public static void setConfig(String key, String value, boolean isHigher) {
		try {
			// 首先读公共配置信息
			if (configProps.isEmpty()) {
				File f = new File("configureset.dat");
				if (!f.exists()) {
					f.createNewFile();
				}
				FileInputStream fis = new FileInputStream(f);
				configProps.load(fis);
				fis.close();
			}
			File f = new File("configureset.dat");
			FileOutputStream fis = new FileOutputStream(f);
			// 都设置到公共配置文件中
			configProps.setProperty(key, value);
			configProps.store(fis, "");
			fis.close();
		}
		catch (Exception e) {
		}
	}

	// ********* 以下是利用ResourceTable完成的方法 ************************

	/**
	 * 加载指定的图片.
	 * 
	 * @param name 文件的名称
	 */

	public static ImageIcon loadImage(String name) {
		// Loads the table on first use. resourcePrefix is added to the name so each edition reads
		// its own images. The stored entry loses its first and last byte before being wrapped in a
		// ByteImageIcon: a 502-byte entry gives a 500-byte image starting at entry[1]. Returns
		// null when the name is absent.
		if (resourceTable == null) {
			resourceTable = loadResourceTable();
		}

		byte[] buffer = null;
		
		if ( (buffer = (byte[]) resourceTable.get(resourcePrefix + name)) != null) {
			byte[] bs = new byte[buffer.length - 2];

			System.arraycopy(buffer, 1, bs, 0, bs.length);

			return new ByteImageIcon(bs);
		}
		return null;
	}
	
	/**
   * 加载指定的字节
   * 可以得到指定的字节.
   * 
   * @param bytesName 文件的名称
   */

	public static byte[] loadBytes(String bytesName) {
		
		if (resourceTable == null) {
			resourceTable = loadResourceTable();
		}

		byte[] buffer = null;
	
		// Unlike loadImage, the name is used without resourcePrefix, so all editions share these
		// entries; the same one-byte trim applies at each end.
		if ( (buffer = (byte[]) resourceTable.get(bytesName)) != null) {
		  byte[] dest = new byte[buffer.length - 2];
			System.arraycopy(buffer, 1, dest, 0, dest.length);
			return dest;
		}
		return null;
	}

	/** 只使设置该窗口到屏幕中央的作用.
	 * <p>
	 * 
	 * @param window
	 *            浏览的窗体.
	 * @param width
	 *            浏览的窗体的宽度.
	 * @param height
	 *            浏览的窗体的高度.
	 * 
	 */

	public static void centerWindow(java.awt.Window window, int width, int height) {
		// Sets both position and size without clamping, so a 1500-pixel-wide window on a
		// 1280-pixel screen gets x = (1280 - 1500) / 2 = -110.
		Toolkit toolkit=Toolkit.getDefaultToolkit();
		Dimension size = toolkit.getScreenSize();
		window.setBounds( (size.width - width) / 2, (size.height - height) / 2,
		                 width, height);
	}

	/**
	 * Reads the launch settings of this start: -Dlaunchfile=<file> opens one file (mode 1),
	 * -Dlaunchpath=<path> with -Dlaunchparam=<param> opens a path (mode 2), neither starts plainly.
	 */
	public static void init() {
		launchFile = System.getProperty("launchfile");
		launchPath = System.getProperty("launchpath");
		launchParam = System.getProperty("launchparam", "");
		// launchFile takes precedence: with both properties set, the mode is 1.
		launchMode = launchFile != null ? 1 : launchPath != null ? 2 : 0;
	}

	/** The text for key in this edition's bundle; a key it lacks is returned as it is. */
	public static String getMessage(String key) {
		// The bundle is chosen once, by BUNDLES[edition]. If this edition's bundle is missing, the
		// edition 0 bundle is used, and a missing key returns the key itself, so callers always
		// get a string.
		if (messages == null) {
			try {
				messages = ResourceBundle.getBundle("com.sns.app.resource." + BUNDLES[edition],
						Locale.ROOT);
			} catch (MissingResourceException e) {
				messages = ResourceBundle.getBundle("com.sns.app.resource." + BUNDLES[0], Locale.ROOT);
			}
		}
		try {
			return messages.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** One chooser for the whole program, so each caller sets the mode it needs. */
	public static JFileChooser createFileChooser() {
		// Not synchronized; the shared chooser keeps its state, such as directory and filters,
		// from one caller to the next.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		return fileChooser;
	}

	/** The frame that holds the component, to own the dialogs it opens. */
	public static Frame getOwnerFrame(Component component) {
		return JOptionPane.getFrameForComponent(component);
	}
}
