/*
 * Builds play-report and advert-report URLs and queues them as strings on one shared instance. The
 * first getInstance call creates that instance, and its constructor starts a ReportWorker bound to
 * it. enqueue appends under the list's own lock and then calls notifyAll, waking any thread
 * waiting on pendingMessages. The report methods return without queueing anything when a required
 * URL part is null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * This class is used to report play records.
 * 
 */

public final class PlayReporter {
	ArrayList pendingMessages = new ArrayList();

	private static PlayReporter instance = null;
	private ReportWorker worker = null;

	/**
	 * Synchronized, so concurrent first callers still create only one instance, which means only
	 * one worker is started.
	 */
	public static synchronized PlayReporter getInstance() {
		if (instance == null) {
			instance = new PlayReporter();
		}
		return instance;
	}

	private PlayReporter() {
		worker = new ReportWorker(this);
		worker.start();
	}

	public final void enqueue(final String data) {
		// The add and notifyAll run in the same block on the list's monitor, because notifyAll
		// requires that monitor to be held.
		synchronized (this.pendingMessages) {
			this.pendingMessages.add(data);
			this.pendingMessages.notifyAll();
		}
	}

	/**
	 * Report play record
	 * 
	 * @param url
	 *            SnsUrl object
	 */
	public static void reportFilmPlay(final SnsUrl url) {
		final String vcp = url.getVcp();
		final String vsp = url.getVsp();
		final String filmName = url.getName();
		final String linkBase = url.getLinkBase();
		// If there is no link base, nothing is built or queued.
		if (linkBase == null) {
			return;
		}
		final String urlBase = linkBase + "sendPlayFilm.seam?";
		final String message = buildFilmUrl(urlBase, url.getMd5(),
				filmName, vcp, vsp);
		getInstance().enqueue(message);
	}

	/**
	 * Generate report URL
	 * 
	 * @param urlBase
	 *            report base url
	 * @return report URL, or null on failure
	 */
	private static String buildFilmUrl(final String urlBase,
			final String filmPath, final String filmName, final String vcp,
			final String vsp) {
		try {
			// The escaped result is not kept, and filmName does not appear in the URL; only md5,
			// vsp, vcp and the SNS IP are added.
			AppConfig2.escapeProperty(filmName, true);
			final StringBuffer buff = new StringBuffer();
			buff.append(urlBase);
			// Values go in unescaped, and a null one becomes the text null. For example:
			// <base>sendPlayFilm.seam?filmMd5=m&vspId=p&vcpId=c&ipAddress=i.
			buff.append("filmMd5=");
			buff.append(filmPath);
			buff.append("&");
			buff.append("vspId=");
			buff.append(vsp);
			buff.append("&");
			buff.append("vcpId=");
			buff.append(vcp);
			buff.append("&");
			buff.append("ipAddress=");
			buff.append(ServerConfig.getSnsIp());
			return buff.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Report advertisement playing
	 * 
	 * @param url
	 *            SnsUrl object
	 * @param advNo
	 * @param optType
	 */
	public static void reportAdvert(final SnsUrl url, final String advNo,
			final String optType) {
		final String vcp = url.getVcp();
		final String vsp = url.getVsp();
		final String filmMd5 = url.getMd5();
		// Adverts need both the md5 and the link base; the film report above checks only the link
		// base.
		if (filmMd5 == null) {
			return;
		}
		final String ip = ServerConfig.getSnsIp();
		final String linkBase = url.getLinkBase();
		if (linkBase == null) {
			return;
		}
		final String urlBase = linkBase + "sendAdvInfo.seam?";
		final StringBuffer buff = new StringBuffer();
		buff.append(urlBase);
		buff.append("filmMd5=");
		buff.append(filmMd5);
		buff.append("&");
		buff.append("vspId=");
		buff.append(vsp);
		buff.append("&");
		buff.append("vcpId=");
		buff.append(vcp);
		buff.append("&");
		buff.append("ipAddress=");
		buff.append(ip);
		buff.append("&");
		// advNo and optType follow the same four parameters used by the film report.
		buff.append("advNo=");
		buff.append(advNo);
		buff.append("&");
		buff.append("optType=");
		buff.append(optType);
		final String message = buff.toString();
		getInstance().enqueue(message);
	}
}
