/*
 * Reads update.properties from the main server or the first of three backups that answers,
 * compares the remote version and build with the local ones, and, if either is newer, downloads
 * the matching zip from the same server list into updateFile.zip. The expected size travels
 * through the system property "filesize", which run sets before any download because downloadTo
 * and isUpdateFileValid both check against it. A completed download opens the update dialog,
 * marked pending upgrade only when the zip holds an expected component.
 */
package unnamed;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UpdateChecker extends Thread {

	private String remoteVersion = AppConfig2.version;
	private String fileSize = null;

	private static String updatePropertiesPath = "neweagle/"
			+ "update.properties";

	private static String updateFilePath = "neweagle/" + "updatefile";
	private String remoteBuild = AppConfig2.buildFlag;

	@Override
	public final void run() {
		// Each server is tried only if every earlier one failed; if none answers the check ends
		// quietly.
		boolean isPropLoaded = loadProperties(AppConfig2.mainServerUrl);

		if (!isPropLoaded) {
			isPropLoaded = loadProperties(AppConfig2.backupServerUrl1);
		}

		if (!isPropLoaded) {
			isPropLoaded = loadProperties(AppConfig2.backupServerUrl2);
		}

		if (!isPropLoaded) {
			isPropLoaded = loadProperties(AppConfig2.backupServerUrl3);
		}

		if (!isPropLoaded)
			return;
		
		float localVer = 0.0F;
		float onlineVer = 0.0F;	
		int localBuild = 0;
		int onlineBuild = 0;
		
		// The parsed floats serve only the debug log; a build flag that is not an integer ends the
		// check.
		try {
			localVer = parseVersion(AppConfig2.version);
			onlineVer = parseVersion(this.remoteVersion);
			localBuild = Integer.parseInt(AppConfig2.buildFlag);
			onlineBuild = Integer.parseInt(this.remoteBuild);
			if (ServerConfig.secondStunEnabled)
			ServerConfig.logDebug(" 老版本号: " + localVer + " build" + localBuild
					+ " 新版本号: " + onlineVer + " build " + onlineBuild);
		} catch (NumberFormatException e) {
			return;
		}
		
		
		// Updates only when the remote version or build is higher; e.g. local 1.2.9 build 5 and
		// remote 1.2.10 build 5 compare as 10 > 9 and go ahead.
		if (compareVersions(this.remoteVersion, AppConfig2.version) <= 0 && onlineBuild <= localBuild) {
			return;
		}
		
		final String filesize = this.fileSize == null ? "0" : this.fileSize;
		System.setProperty("filesize", filesize);

		// Names both versions, e.g. neweagle/updatefile1.2.9-1.2.10.zip on each server.
		final String path = updateFilePath + AppConfig2.version + "-" + this.remoteVersion + ".zip";
		boolean downloaded = downloadTo("updateFile.zip", AppConfig2.mainServerUrl + path);
		if (!downloaded) {
			downloaded = downloadTo("updateFile.zip", AppConfig2.backupServerUrl1 + path);
		}
		if (!downloaded) {
			downloaded = downloadTo("updateFile.zip", AppConfig2.backupServerUrl2 + path);
		}
		if (!downloaded) {
			downloaded = downloadTo("updateFile.zip", AppConfig2.backupServerUrl3 + path);
		}

		if (!downloaded)
			return;
		
		UpdateDialog dialog = new UpdateDialog(null, "更新", false,
				this.remoteVersion);
	
		dialog.setSize(480, 350);
		Dimension loc = AppConfig2.computeCenteredOrigin(dialog.getSize());
		dialog.setResizable(false);
		dialog.setLocation(loc.width, loc.height);
		dialog.setAlwaysOnTop(true);
		final boolean isUpdateStreamValid = isUpdateFileValid();
		if (isUpdateStreamValid) {
			dialog.markUpgradePending();
		}
		dialog.setVisible(true);
	}

	/**
	 * Reads versions, build and the size key "<local>-<remote>filesize" from one server with
	 * 10-second timeouts. Missing values default to an empty version, build "1" and size "0"; any
	 * failure returns false with the fields unchanged.
	 */
	private boolean loadProperties(final String remotePath) {
		try {
			final URL objUrl = new URL(remotePath + updatePropertiesPath);
			final HttpURLConnection conn = (HttpURLConnection) objUrl
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			final BufferedInputStream bis = new BufferedInputStream(conn
					.getInputStream());
			final Properties props = new Properties();
			try {
				props.load(bis);
			} finally {
				bis.close();
				conn.disconnect();
			}
			this.remoteVersion = props.getProperty("versions") == null ? ""
					: props.getProperty("versions").trim();
			this.remoteBuild = props.getProperty("build") == null ? "1"
					: props.getProperty("build").trim();
			this.fileSize = props.getProperty(AppConfig2.version
					+ "-" + this.remoteVersion + "filesize");
			this.fileSize = (this.fileSize == null ? "0" : this.fileSize).trim();
			return true;
		} catch (IOException e) {

		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Drops the last dot and keeps only the final character after it: "1.2.3" becomes "1.23" and
	 * parses as 1.23. Any failure, such as a version without a dot, gives 0.
	 */
	private static float parseVersion(String version) {
		try {
			int lastDot = version.lastIndexOf(".");
			version = version.substring(0, (lastDot))
					+ version.substring(version.length() - 1, version.length());
			return Float.parseFloat(version);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Compares dot-separated parts numerically, padding the shorter list with zeros: "1.2" equals
	 * "1.2.0", and "1.10" is above "1.9".
	 */
	private static int compareVersions(final String a, final String b) {
		final String[] pa = a.split("\\.");
		final String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			final int x = versionPart(pa, i);
			final int y = versionPart(pb, i);
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	/**
	 * A part that is not an integer counts as 0.
	 */
	private static int versionPart(final String[] parts, final int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Copies the remote file byte by byte into local, replacing any earlier copy. Returns false
	 * when the server gives no content length, on I/O errors, or when the saved length differs
	 * from the filesize property (deleting the file then); a non-integer size returns false but
	 * keeps the file.
	 */
	private static boolean downloadTo(final String local, final String remote) {
		final File localFile = new File(local);
		try {
			final URL objUrl = new URL(remote);
			final URLConnection conn = objUrl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			final long fileSize = conn.getContentLength();
			if (fileSize == -1)
				return false;
			final BufferedInputStream bIn = new BufferedInputStream(conn
					.getInputStream());
			try {
				final BufferedOutputStream bOut = new BufferedOutputStream(
						new FileOutputStream(localFile));
				try {
					int intInput = 0;
					while ((intInput = bIn.read()) != -1) {
						bOut.write(intInput);
					}
				} finally {
					bOut.close();
				}
			} finally {
				bIn.close();
			}
			final String filesize = System.getProperty("filesize");
			if (filesize == null) {
				localFile.delete();
				return false;
			}
			try {
				final int validfilesize = Integer.parseInt(filesize);
				if (localFile.length() != validfilesize) {
					localFile.delete();
					return false;
				}
			} catch (NumberFormatException nfe) {
				return false;
			}
			return true;
		} catch (MalformedURLException malEx) {
			malEx.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when updateFile.zip exists, its length equals the filesize property and some entry
	 * is one of two named program files or a directory whose path contains codecs.
	 */
	private static boolean isUpdateFileValid() {
		final File updateFile = new File("updateFile.zip");
		if (!updateFile.exists())
			return false;
		boolean updated = false;
		try {
			final String filesize = System.getProperty("filesize");
			if (filesize == null)
				return false;
			final long fileSize = Long.parseLong(filesize);
			if (fileSize != updateFile.length())
				return false;
			final ZipInputStream zIn = new ZipInputStream(
					new FileInputStream(updateFile));
			try {
				ZipEntry zipEntry = null;
				while ((zipEntry = zIn.getNextEntry()) != null) {
					final String name = zipEntry.getName();
					final File tempFile = new File(name);
					final String absPath = tempFile.getAbsolutePath().toLowerCase();
					if (absPath.endsWith("snsactivex.ocx")
							|| absPath.endsWith("snsplayer.exe")
							|| (zipEntry.isDirectory() && absPath.indexOf("codecs") > 0)) {
						updated = true;
						break;
					}
				}
				zIn.closeEntry();
			} finally {
				zIn.close();
			}
			return updated;
		} catch (IOException e) {

		}
		return false;
	}
}
