/*
 * Finds .rmvb, .rm and .mkv files under the dir0 to dir99 folders from server.properties,
 * reconciles them with FileCache2 entries and mirrors the result to a remote catalogue through
 * GBK-encoded HTTP GET requests. A scan runs access$000: scanDirectory fills mediaFiles,
 * refreshFiles checks cache entries against disk and passes new files to FileCache2.lookupEntry,
 * then syncWithServer loads the server's fid-to-path list into recordMap, requests uploads for
 * entries the server lacks or records under another path, and requests deletion of fids no longer
 * cached. access$600 reloads the configuration and starts a DelayedTask. requestScan raises
 * scanRequested and wakes threads waiting on lock, and access$200 reports whether the clock
 * matches the configured scan time. Progress and errors go to text files under log/ instead of
 * being thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public final class MediaScanner {
	/**
	 * Holds server.properties as loaded; loadConfig rewrites each dirN value to its path part, so
	 * later reads see only the folder.
	 */
	Properties properties = new Properties();
	/**
	 * Media files found by the current scan; scanDirectory fills it and refreshFiles reads it.
	 */
	ArrayList mediaFiles = new ArrayList(10);
	/**
	 * Maps each fid from the server's query reply to the server's path for it; rebuilt on every
	 * syncWithServer call.
	 */
	private Hashtable recordMap = new Hashtable();
	/**
	 * Property keys; access$600 refuses to scan unless all nine of these are set.
	 */
	static String userKey = "content_user";
	static String pwdKey = "content_pwd";
	static String uploadProtocolKey = "upprotocol";
	static String deleteProtocolKey = "deprotocol";
	static String queryProtocolKey = "queryprotocol";
	static String uploadAddKey = "upload_add";
	static String deleteAddKey = "delete_add";
	static String queryAddKey = "query_add";
	static String linkAddKey = "link_add";
	private String sessionId = ServerConfig.emptyValue;
	/**
	 * Parameter names in URL order; they must line up index by index with the vals array in
	 * buildUploadUrl, so a new name needs a matching value there.
	 */
	private String[] uploadParams = new String[] { "uname", "upass", "op",
			"fid", "fname", "mlen", "mtime", "mspeed", "mcontenttype", "mpath",
			"sid", "mlink" };
	private String[] deleteParams = new String[] { "uname", "upass", "op",
			"fid", "sid" };
	private String[] queryParams = new String[] { "uname", "upass", "op", "sid" };
	/**
	 * -1 means no scan time is configured; access$200 then never matches, because formatted hours
	 * and minutes are never negative.
	 */
	int scanHour = -1;
	int scanMinute = -1;
	DelayedTask scanThread = null;
	private static MediaScanner instance = null;
	boolean scanRequested = false;
	/**
	 * Bitrate assumed when estimating duration for files whose header gives none; set to 450 on
	 * first use.
	 */
	private int bitrate = -1;
	/**
	 * Rows of {absolute folder, link} taken from dirN entries written as path|link, searched by
	 * resolveLink.
	 */
	private String[][] pathLinks = null;
	/**
	 * Monitor for the wait/notify handshake used by requestScan; it is a new String instance, so
	 * interning cannot share it with other code.
	 */
	String lock = new String("lock");

	/**
	 * Lazily builds the single scanner; the first call also loads the configuration and starts a
	 * PollThread.
	 */
	public static MediaScanner getInstance() {
		if (instance == null)
			instance = new MediaScanner();
		return instance;
	}

	private MediaScanner() {
		// The configuration is loaded before the poll thread starts, so the thread begins with
		// properties in place.
		loadConfig();
		PollThread thread = new PollThread(this);
		thread.start();
	}

	/**
	 * Returns a localised status message; while a DelayedTask is still alive it leaves the flag
	 * untouched and reports that a scan is running.
	 */
	public final String requestScan() {
		if (this.scanThread != null && this.scanThread.isAlive()) {
			return AppConfig2.getMessage("com.sns.app.scan.scaning");
		}
		this.scanRequested = true;
		// Wakes any thread waiting on lock so it can act on scanRequested at once.
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
		return AppConfig2.getMessage("com.sns.app.scan.startscan");
	}

	/**
	 * Reloads server.properties from the working directory; when the file is missing, properties
	 * and pathLinks end up empty and the scan time unset.
	 */
	final void loadConfig() {
		File config = new File("server.properties");

		// Reset first so that a missing file or a failed load leaves no stale link rows.
		this.pathLinks = new String[0][0];

		this.properties.clear();
		Vector<String[]> links = new Vector();
		if (config.exists()) {
			try {
				FileInputStream input = new FileInputStream(config);
				try {
					this.properties.load(input);
				} finally {
					input.close();
				}
				// Example: dir3=/media/a|L1 leaves dir3=/media/a in properties and adds {absolute
				// /media/a, L1} to pathLinks; a value with no '|', or starting with it, stays
				// unchanged and gets no link row.
				for (int i = 0; i < 100; i++) {
					String dirVal = this.properties.getProperty("dir" + i);
					if (dirVal == null)
						continue;
					int spit = dirVal.indexOf("|");
					if (spit <= 0)
						continue;
					String file = dirVal.substring(0, spit);
					String link = dirVal.substring(spit + 1);
					this.properties.put("dir" + i, file);
					File temp = new File(file);
					String[] arr = new String[2];
					arr[0] = temp.getAbsolutePath();
					arr[1] = link;
					links.addElement(arr);
				}
				this.pathLinks = new String[links.size()][2];
				links.copyInto(this.pathLinks);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		try {
			String time = this.properties.getProperty(AppConfig2.scanTimeKey);
			if (time == null) {
				this.scanHour = -1;
				this.scanMinute = -1;
			} else {
				// The scan time is hour-minute, e.g. 3-30 gives 3 and 30; with no dash, or a
				// leading dash, the previous values are kept, and if only the minute fails to
				// parse the hour has already been updated.
				int spit = time.indexOf("-");
				if (spit <= 0)
					return;
				this.scanHour = Integer.parseInt(time.substring(0, spit));
				this.scanMinute = Integer.parseInt(time.substring(spit + 1));
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Works in two passes. First, each cache entry whose file is null, gone, unreadable or differs
	 * in length from its recorded size is logged and passed to persistEntry. Second, scanned files
	 * not among the refreshed entries are counted and each is passed to lookupEntry.
	 */
	final void refreshFiles() {
		// Captured up front; nothing here changes mediaFiles, so the value stays valid for the
		// second loop.
		int count = this.mediaFiles.size();
		Md5FileInfo[] entries = FileCache2.getInstance().getEntries();
		for (int i = 0; i < entries.length; i++) {
			Md5FileInfo entry = entries[i];
			File file = entry.getFile();
			boolean remove = false;
			if (file == null)
				remove = true;
			else if (!file.exists())
				remove = true;
			else if (!file.canRead())
				remove = true;
			else if (file.length() != entry.getSize()) {
				remove = true;
			}
			if (remove) {
				// A failure on one entry is ignored so the remaining entries are still checked.
				try {
					String msg = AppConfig2.getMessage("com.sns.app.scan.removefile")
							+ (file == null ? "" : file.getAbsolutePath());
					writeLog(msg, 0);
					FileCache2.getInstance().persistEntry(entry);
				} catch (Exception e) {
				}
			}
		}

		// Entries are fetched again so the comparison uses the cache state after persistEntry.
		entries = FileCache2.getInstance().getEntries();

		ArrayList<File> deleteList = new ArrayList();
		ArrayList<File> recordList = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			File file = entries[i].getFile();
			if (file == null) {
				continue;
			}
			recordList.add(file);
		}
		for (int i = 0; i < count; i++) {
			File file = (File) this.mediaFiles.get(i);
			// contains relies on File.equals, which compares path names, so the same file reached
			// through a different path string counts as new.
			if (recordList.contains(file))
				continue;
			deleteList.add(file);
		}
		count = deleteList.size();
		String msg1 = AppConfig2.getMessage("com.sns.app.scan.scancount").replaceFirst(
				AppConfig2.defaultId, count + "");
		writeLog(msg1, 0);
		for (int i = 0; i < count; i++) {
			File file = deleteList.get(i);
			FileCache2.getInstance().lookupEntry(file);
		}
	}

	/**
	 * Returns the link of the first pathLinks folder that equals path or contains it, falling back
	 * to the link_add property, which may be null. A separator is appended before the prefix test,
	 * so /media/a matches /media/a/x but not /media/ab.
	 */
	private String resolveLink(String path) {
		String link = null;
		for (int i = 0; i < this.pathLinks.length; i++) {
			String base = this.pathLinks[i][0];
			if (!path.equals(base) && !path.startsWith(base.endsWith(File.separator)
					? base : base + File.separator))
				continue;
			link = this.pathLinks[i][1];
			break;
		}
		if (link == null) {
			link = this.properties.getProperty(linkAddKey);
		}
		return link;
	}

	/**
	 * Returns the upload GET URL for one file, or null after logging when duration and rate are
	 * unknown, upload_add is unset or any value is null; type selects the log, 0 for the scan log
	 * and 1 for the distribute log.
	 */
	private String buildUploadUrl(String fid, File file, int type) {

		int[] ret = FileHeaderUtil.getDurationRate(file);
		// Without header data, only rmvb, rm and mkv names get an estimate,
		// length/1024/(bitrate/8), truncated to int. With bitrate 450, a 115,200,000-byte file
		// gives 112,500/56.25 = 2000.
		if (ret == null) {
			String path = file.getName().toLowerCase();
			if ((path.endsWith(".rmvb")) || (path.endsWith(".rm"))
					|| (path.endsWith(".mkv"))) {
				if (this.bitrate == -1)
					this.bitrate = 450;
				long len = file.length();
				int duration = (int) (len / 1024.0F / (this.bitrate / 8.0F));
				ret = new int[] { duration, this.bitrate };
			} else {
				String msg = AppConfig2.getMessage("com.sns.app.scan.notimerate") + file;
				writeLog(msg, type);
				return null;
			}
		}
		String filePath = file.getAbsolutePath();
		// Parent folder text with its trailing separator kept, e.g. /media/a/f.rm gives /media/a/.
		String dir = filePath
				.substring(0, filePath.length() - file.getName().length());
		// Semicolon-separated descriptor sent as the mlink value; its link is resolved from the
		// folder without the trailing separator, through new File(dir).
		StringBuffer sb = new StringBuffer();
		sb.append("sns://type=1;name=");
		sb.append(file.getName());
		sb.append(";len=");
		sb.append(Long.toString(file.length()));
		sb.append(";time=");
		sb.append(Long.toString(ret[0]));
		sb.append(";rate=");
		sb.append(Long.toString(ret[1]));
		sb.append(";id=");
		sb.append(fid);
		sb.append(";link=");
		sb.append(resolveLink(new File(dir).getAbsolutePath()));
		sb.append(";contenttype=video");

		// Values in the same order as uploadParams; mpath gets dir with its trailing separator.
		String[] vals = { this.properties.getProperty(userKey),
				this.properties.getProperty(pwdKey),
				this.properties.getProperty(uploadProtocolKey),
				fid,
				file.getName(),
				Long.toString(file.length()),
				Long.toString(ret[0]),
				Long.toString(ret[1]),
				"video",
				dir,
				this.sessionId,
				sb.toString(),
				};

		StringBuffer url = new StringBuffer();
		String base = this.properties.getProperty(uploadAddKey);
		if (base == null) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.errorupadd") + file;
			writeLog(msg, 0);
			return null;
		}
		url.append(base);
		url.append("?");
		for (int i = 0; i < this.uploadParams.length; i++) {
			url.append(this.uploadParams[i]);
			url.append("=");
			// Checked as the URL is built, so the first null value found is the one logged.
			if (vals[i] == null) {
				String msg = AppConfig2.getMessage("com.sns.app.scan.errorparamnull")
						.replaceFirst(AppConfig2.defaultId, this.uploadParams[i]);
				writeLog(msg + file, type);
				return null;
			}
			try {
				url.append(URLEncoder.encode(vals[i], "GBK"));
			} catch (UnsupportedEncodingException e) {
				String msg = this.uploadParams[i] + " 上传编码出错! ";
				writeLog(msg, type);
				return null;
			}
			url.append("&");
		}
		String urlText = url.toString();
		// Drops the trailing '&' left by the loop.
		urlText = urlText.substring(0, urlText.length() - 1);
		// Decoding only makes the logged copy readable; the returned URL stays encoded.
		try {
			// the password is masked before the URL is logged
			String masked = URLDecoder.decode(urlText.replaceFirst("upass=[^&]*", "upass=***"), "GBK");
			String msg = AppConfig2.getMessage("com.sns.app.scan.upurl") + masked + "  "
					+ file;
			writeLog(msg, type);
		} catch (UnsupportedEncodingException e) {
		}

		return urlText;
	}

	/**
	 * Public entry point that builds an upload URL and logs to the distribute log.
	 */
	public final String createUploadUrl(String fid, File file) {
		return buildUploadUrl(fid, file, 1);
	}

	/**
	 * Same pattern as buildUploadUrl, using user, password, query protocol and session id; returns
	 * null after logging when query_add or any value is missing.
	 */
	private String buildQueryUrl() {
		StringBuffer url = new StringBuffer();
		String[] vals = { this.properties.getProperty(userKey),
				this.properties.getProperty(pwdKey),
				this.properties.getProperty(queryProtocolKey), this.sessionId };
		String base = this.properties.getProperty(queryAddKey);
		if (base == null) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.erroraddnull");
			writeLog(msg, 0);
			return null;
		}
		url.append(base);
		url.append("?");
		for (int i = 0; i < this.queryParams.length; i++) {
			url.append(this.queryParams[i]);
			url.append("=");
			if (vals[i] == null) {
				String msg = AppConfig2.getMessage("com.sns.app.scan.queryparamnull")
						+ this.queryParams[i];
				writeLog(msg, 0);
				return null;
			}
			try {
				url.append(URLEncoder.encode(vals[i], "GBK"));
			} catch (UnsupportedEncodingException e) {
				String msg = this.queryParams[i] + " 查询编码出错! ";
				writeLog(msg, 0);
				return null;
			}
			url.append("&");
		}
		String urlText = url.toString();
		urlText = urlText.substring(0, urlText.length() - 1);
		try {
			// the password is masked before the URL is logged
			String masked = URLDecoder.decode(urlText.replaceFirst("upass=[^&]*", "upass=***"), "GBK");
			String msg = AppConfig2.getMessage("com.sns.app.scan.queryurlis") + masked;
			writeLog(msg, 0);
		} catch (UnsupportedEncodingException e) {
		}

		return urlText;
	}

	/**
	 * Builds a delete URL for fid, using path only in log messages; returns null after logging
	 * when delete_add or any value is missing.
	 */
	private String buildDeleteUrl(String fid, String path) {
		String[] vals = { this.properties.getProperty(userKey),
				this.properties.getProperty(pwdKey),
				this.properties.getProperty(deleteProtocolKey), fid,
				this.sessionId };
		StringBuffer url = new StringBuffer();
		String base = this.properties.getProperty(deleteAddKey);
		if (base == null) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.createdeleteurl=") + path;
			writeLog(msg, 0);
			return null;
		}
		url.append(base);
		url.append("?");
		for (int i = 0; i < this.deleteParams.length; i++) {
			url.append(this.deleteParams[i]);
			url.append("=");
			if (vals[i] == null) {
				String msg = AppConfig2.getMessage("com.sns.app.scan.createdeleteurlparam")
						.replaceFirst(AppConfig2.defaultId, this.deleteParams[i]);
				writeLog(msg, 0);
				return null;
			}
			try {
				url.append(URLEncoder.encode(vals[i], "GBK"));
			} catch (UnsupportedEncodingException e) {
				String msg = this.deleteParams[i] + " 删除编码出错! ";
				writeLog(msg, 0);
				return null;
			}
			url.append("&");
		}
		String urlText = url.toString();
		urlText = urlText.substring(0, urlText.length() - 1);
		try {
			// the password is masked before the URL is logged
			String masked = URLDecoder.decode(urlText.replaceFirst("upass=[^&]*", "upass=***"), "GBK");
			String msg = AppConfig2.getMessage("com.sns.app.scan.deleteurl") + masked + "  "
					+ path;
			writeLog(msg, 0);
		} catch (UnsupportedEncodingException e) {
		}

		return urlText;
	}

	/**
	 * Runs one reconciliation: fetches the server's list, rebuilds recordMap, sends the uploads,
	 * then sends the deletions, which are computed before any upload starts.
	 */
	final void syncWithServer() {
		String queryUrl = buildQueryUrl();
		if (queryUrl == null) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.errorcreatequery");
			writeLog(msg, 0);
			return;
		}
		String result = fetchUrl(queryUrl);
		if (result == null) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.errorconnect");
			writeLog(msg, 0);
			return;
		}
		// Cleared even when the reply has no <zclng> block; the server then counts as having no
		// records, so every cached file that exists is queued for upload.
		this.recordMap.clear();
		// The list between <zclng> and </zclng> reads fid,path;fid,path. Example:
		// a1,/x/f.rm;b2,/y/g.mkv stores a1 inside the loop; the remainder b2,/y/g.mkv has no ';'
		// and is stored after the loop. Items without a comma are skipped.
		int idx = result.indexOf("<zclng>");
		int index2 = result.indexOf("</zclng>");
		if ((idx >= 0) && (index2 >= 0) && (idx < index2)) {
			String realLis = result.substring(idx + "<zclng>".length(), index2)
					.trim();
			if (realLis.length() != 0) {
				for (;;) {
					idx = realLis.indexOf(";");
					if (idx < 0) {
						break;
					}
					String tmp = realLis.substring(0, idx);
					realLis = realLis.substring(idx + 1);
					idx = tmp.indexOf(",");
					if (idx < 0)
						continue;
					String fid = tmp.substring(0, idx).trim();
					String rpath = tmp.substring(idx + 1).trim();
					this.recordMap.put(fid, rpath);
				}
				idx = realLis.indexOf(",");
				if (idx >= 0) {
					String fid = realLis.substring(0, idx).trim();
					String rpath = realLis.substring(idx + 1).trim();
					this.recordMap.put(fid, rpath);
				}
			}
		}
		Md5FileInfo[] md5Files = FileCache2.getInstance().getEntries();

		int count = md5Files.length;
		Vector<String[]> uploadList = new Vector();
		for (int i = 0; i < count; i++) {
			File file = md5Files[i].getFile();
			String fid = md5Files[i].getName();
			if (file == null || !file.exists()) {
				String msg = AppConfig2.getMessage("com.sns.app.scan.readyup") + file;
				writeLog(msg, 0);
				continue;
			}
			String serverPath = (String) this.recordMap.get(fid);
			String url = null;
			// An upload is requested when the server has no record for this fid, or records a path
			// that differs other than in letter case.
			if ((serverPath == null) || (!serverPath.equalsIgnoreCase(file.getAbsolutePath()))) {
				url = buildUploadUrl(fid, file, 0);
			}
			if (url != null) {
				String[] temp = new String[3];
				temp[0] = url;
				temp[1] = fid;
				temp[2] = file.getAbsolutePath();
				uploadList.addElement(temp);
			}
		}
		// Stale fids are collected here, before any upload, from the same recordMap.
		Vector<String[]> deleteList = collectStale();
		int uploadCount = uploadList.size();
		String msg = AppConfig2.getMessage("com.sns.app.scan.upfiles").replaceFirst(
				AppConfig2.defaultId, uploadCount + "");
		writeLog(msg, 0);
		for (int i = 0; i < uploadCount; i++) {
			String[] infos = uploadList.elementAt(i);
			String uploadUrl = infos[0];

			String res = fetchUrl(uploadUrl);

			if (res == null) {
				res = "";
			}

			res = res.trim();

			// fail is tested before successed, so a reply containing both is logged as a failure;
			// any other reply is logged as received, and it is empty when the request failed.
			if (res.indexOf("fail") >= 0)
				res = AppConfig2.getMessage("com.sns.app.scan.fail");
			else if (res.indexOf("successed") >= 0) {
				res = AppConfig2.getMessage("com.sns.app.scan.sucessed");
			}
			String msg1 = AppConfig2.getMessage("com.sns.app.scan.upresult") + infos[1] + infos[2]
					+ "  " + res;
			writeLog(msg1, 0);
		}
		uploadCount = deleteList.size();
		msg = AppConfig2.getMessage("com.sns.app.scan.deletefile").replaceFirst(
				AppConfig2.defaultId, uploadCount + "");
		writeLog(msg, 0);
		for (int i = 0; i < uploadCount; i++) {
			String[] infos = deleteList.elementAt(i);
			String deleteUrl = infos[0];

			String res = fetchUrl(deleteUrl);
			if (res == null) {
				// A null delete URL from buildDeleteUrl makes fetchUrl fail inside its try and
				// return null, so that entry is logged as unknown.
				res = "unknown";
			}
			res = res.trim();
			if (res.indexOf("fail") >= 0)
				res = AppConfig2.getMessage("com.sns.app.scan.fail");
			else if (res.indexOf("successed") >= 0) {
				res = AppConfig2.getMessage("com.sns.app.scan.sucessed");
			}
			String msg1 = AppConfig2.getMessage("com.sns.app.scan.delete") + infos[1] + infos[2]
					+ "  " + res;
			writeLog(msg1, 0);
		}
	}

	/**
	 * Sends a GET with 10-second connect and read timeouts and returns the body with each line
	 * ending in a newline, decoded with the platform default charset. Any exception, including an
	 * HTTP error status or a bad URL, is printed and yields null.
	 */
	private static String fetchUrl(String url) {
		try {
			URL u = new URL(url);
			HttpURLConnection con = (HttpURLConnection) u.openConnection();

			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					con.getInputStream()));

			try {
				StringBuffer result = new StringBuffer();
				String inputLine;
				while ((inputLine = input.readLine()) != null) {
					result.append(inputLine + "\n");
				}
				return result.toString();
			} finally {
				input.close();

				con.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns {delete URL, fid, server path} for each fid in recordMap that no current cache entry
	 * has as its name; the URL is null when it could not be built.
	 */
	private Vector collectStale() {
		Enumeration serverFids = this.recordMap.keys();
		Vector<String[]> ret = new Vector();
		Md5FileInfo[] nmd5Files = FileCache2.getInstance().getEntries();
		ArrayList<String> temps = new ArrayList();
		for (int i = 0; i < nmd5Files.length; i++) {
			String name = nmd5Files[i].getName();
			temps.add(name);
		}
		while (serverFids.hasMoreElements()) {
			String fid = serverFids.nextElement().toString();
			if (temps.contains(fid))
				continue;
			String path = (String) this.recordMap.get(fid);
			String[] temp = { buildDeleteUrl(fid, path), fid, path };
			ret.addElement(temp);
		}
		return ret;
	}

	/**
	 * Recursively adds matching files in sorted order. The suffix test is case-sensitive, so .RMVB
	 * is skipped here even though buildUploadUrl lowercases names. listFiles returns null for
	 * unreadable or non-folder paths, which ends that branch.
	 */
	private void scanDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				scanDirectory(files[i]);
			} else if ((files[i].getAbsolutePath().endsWith(".rmvb"))
					|| (files[i].getAbsolutePath().endsWith(".rm")) || (
							(files[i].getAbsolutePath().endsWith(".mkv")))) {
				this.mediaFiles.add(files[i]);
			}
		}
	}

	/**
	 * Appends a timestamped line to log/scanlog.txt when mScan is 0 and to
	 * log/distributescanlog.txt otherwise. A log over 5,242,880 bytes (5 MB) is deleted and
	 * started afresh, text is written in the platform default charset, and I/O errors are dropped.
	 */
	private static void writeLog(String content, int mScan) {
		try {
			File dir = new File("log");
			if (!dir.exists())
				dir.mkdir();
			File log;
			if (mScan == 0)
				log = new File("log/scanlog.txt");
			else {
				log = new File("log/distributescanlog.txt");
			}
			if (!log.exists()) {
				log.createNewFile();
			}
			if (log.length() > 5242880L) {
				log.delete();
				log.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(log, "rw");

			try {
				raf.seek(raf.length());

				String text = new Date() + "  " + content + "\n";
				raf.write(text.getBytes());
			} finally {
				raf.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	// Rescans the configured directories, refreshes the file cache and syncs with the server.
	static void access$000(MediaScanner scanner) {
		scanner.mediaFiles.clear();
		for (int i = 0; i < 100; i++) {
			String dirVal = scanner.properties.getProperty("dir" + i);
			if (dirVal == null)
				continue;
			// Values are trimmed here; loadConfig has already cut off any |link part.
			File dir = new File(dirVal.trim());
			if (dir.exists() && dir.isDirectory()) {
				scanner.scanDirectory(dir);
			}
		}
		String msg = AppConfig2.getMessage("com.sns.app.scan.sharecount") + scanner.mediaFiles.size();
		writeLog(msg, 0);
		// refreshFiles must run while mediaFiles still holds this scan's results; the list is then
		// replaced so the next scan starts empty.
		scanner.refreshFiles();
		scanner.mediaFiles = new ArrayList(10);
		scanner.syncWithServer();
	}

	// True when the current hour and minute match the configured scan time.
	static boolean access$200(MediaScanner scanner) {
		// HHmm is a 24-hour clock, e.g. 09:05 gives 0905, so hour 9 and minute 5.
		SimpleDateFormat format = new SimpleDateFormat("HHmm");
		String now = format.format(new Date());
		int hour = Integer.parseInt(now.substring(0, 2));
		int minute = Integer.parseInt(now.substring(2, 4));
		if (hour == scanner.scanHour && scanner.scanMinute == minute) {
			return true;
		}
		return false;
	}

	/**
	 * Clears scanRequested and returns false whatever requested holds.
	 */
	static boolean access$400(MediaScanner scanner, boolean requested) {
		scanner.scanRequested = false;
		return false;
	}

	// Reloads the configuration and starts a scan if every required key is present.
	static void access$600(MediaScanner scanner) {
		// Reloaded on each attempt so edits to server.properties take effect and the key check
		// below sees current values.
		scanner.loadConfig();
		String[] keys = { userKey, pwdKey, uploadProtocolKey,
				deleteProtocolKey, queryProtocolKey, uploadAddKey,
				deleteAddKey, queryAddKey, linkAddKey };
		// The first missing key is logged and the scan is abandoned.
		for (int i = 0; i < keys.length; i++) {
			if (scanner.properties.getProperty(keys[i]) == null) {
				String msg = AppConfig2.getMessage("com.sns.app.scan.errorparam") + keys[i];
				writeLog(msg, 0);
				return;
			}
		}
		// Only one DelayedTask runs at a time; while one is alive, this attempt is logged and
		// dropped.
		if (scanner.scanThread != null && scanner.scanThread.isAlive()) {
			String msg = AppConfig2.getMessage("com.sns.app.scan.scaning");
			writeLog(msg, 0);
			return;
		}
		scanner.scanThread = new DelayedTask(scanner);
		scanner.scanThread.start();
	}
}
