/*
 * A background worker thread, started by its own constructor, takes request objects off a shared
 * queue, fetches each one's URL over HTTP, parses the XML reply into an OrderInfo and hands the
 * result to the PlayManager. Callers add EncryptDataRequest, ChargeData or ConfirmData objects
 * while holding the queue's monitor and then notify, and run waits on that same monitor. Parsed
 * replies to file requests are cached by destination file name so that lookupOrQueue can answer a
 * repeated lookup without a fetch. showPayWindow opens a purchase dialog, and a confirmation from
 * it queues a ConfirmData request.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public final class HttpFetchThread extends Thread {
	/**
	 * Receives the delivered files and state updates that the worker produces from parsed replies.
	 */
	private PlayManager dispatcher;
	/**
	 * FIFO of pending requests; it is also the monitor that every producer, reset and the worker
	 * synchronize, wait and notify on.
	 */
	private ArrayList requestQueue = new ArrayList();

	public static String KEY_MD5 = "md5";
	public static String KEY_USER_ID = "userid";
	public static String KEY_PASSWORD = "password";
	public static String KEY_VCP_ID = "vcpid";
	public static String KEY_VSP_ID = "vspid";
	public static String KEY_IP_ADDRESS = "ipAddress";
	public static String KEY_CHANNEL_ID = "channelid";
	public static String KEY_INIT_DATA = "initdata";
	public static String KEY_ID = "id";
	public static String KEY_KEY = "key";
	public static String KEY_TYPE = "type";

	public HttpFetchThread(PlayManager disp) {
		// The worker starts as soon as the object is built; field initializers such as resultCache
		// have already run by that point.
		super("snstvAuth");
		dispatcher = disp;
		start();
	}

	/**
	 * Maps the path stored in a file request's params to its parsed reply; the worker writes it
	 * and lookupOrQueue reads it, through Hashtable's synchronized methods.
	 */
	private Hashtable resultCache = new Hashtable();

	@Override
	public final void run() {
		while (true) {
			Object encrypt = null;
			synchronized (requestQueue) {
				// Waits only while the queue is empty; a wake-up with nothing queued (an
				// interrupt, or reset clearing the queue) falls through the size check and the
				// loop goes round again.
				if (requestQueue.isEmpty()) {
					try {
						requestQueue.wait();
					} catch (InterruptedException ie) {
					}
				}
				if (requestQueue.size() > 0) {
					encrypt = requestQueue.remove(0);
				}
			}
			if (encrypt == null) {
				continue;
			}

			try {
				String reqURL = null;
				// Anything other than the two checked types is cast to ConfirmData; the only three
				// methods that add to the queue add exactly these three kinds.
				if (encrypt instanceof EncryptDataRequest) {
					reqURL = ((EncryptDataRequest) encrypt).buildUrl();
				} else if (encrypt instanceof ChargeData) {
					reqURL = ((ChargeData) encrypt).buildUrl();
				} else {
					reqURL = ((ConfirmData) encrypt).buildUrl();
				}
				// A request with no URL is skipped without opening a connection.
				if (reqURL == null) {
					continue;
				}

				URL url = new URL(reqURL);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();

				// Ten-second connect and read limits; a timeout throws into the outer catch, and
				// that request is dropped.
				httpURLConnection.setConnectTimeout(10000);
				httpURLConnection.setReadTimeout(10000);
				BufferedReader dataIn = null;
				String inputLine = "";
				StringBuffer stringBuffer = new StringBuffer();
				try {
					dataIn = new BufferedReader(
							new InputStreamReader(
									httpURLConnection.getInputStream()));
					while ((inputLine = dataIn.readLine()) != null)
						stringBuffer.append(inputLine + "\n");
				} finally {
					// The nested finally disconnects even when closing the reader fails.
					try {
						if (dataIn != null)
							dataIn.close();
					} finally {
						httpURLConnection.disconnect();
					}
				}

				// The parser may return null; then nothing is cached, delivered or updated.
				OrderInfo ei = ResponseXmlParser.fromXml(stringBuffer
						.toString());
				if (encrypt instanceof EncryptDataRequest) {
					// params is the array built in lookupOrQueue as {quality, path, platform,
					// offset}, so index 3, the offset, is read here as width.
					Object contexts[] = ((EncryptDataRequest) encrypt).params;
					if (ei != null) {
						String md5 = ei.md5;
						if (contexts != null) {
							int quality = ((Integer) contexts[0]).intValue();
							String destFileName = (String) contexts[1];
							int platform = ((Integer) contexts[2]).intValue();
							int width = ((Integer) contexts[3]).intValue();
							resultCache.put(destFileName, ei);
							dispatcher.deliverFile(new File(destFileName),
									platform, ei.encryptedData, md5, width, quality, false,
									ei);
						}
					}
				} else if (encrypt instanceof ChargeData) {
					// amount holds the offset that was passed to the public queueFileRequest and
					// is forwarded as the first argument of updateState.
					int quality = ((ChargeData) encrypt).amount;
					if (ei != null) {
						dispatcher.updateState(quality, ei);
					}
				}

			} catch (Exception e) {
				// Any failure is printed and the loop moves on to the next request; the request is
				// not retried.
				e.printStackTrace();
			}
		}
	}

	private static String readServerUrl(File video) {
		try {
			RandomAccessFile raf = new RandomAccessFile(video, "r");
			byte[] header = new byte[FileHeaderUtil.chunkSize];
			raf.read(header);
			raf.close();
			byte url[] = new byte[128];
			System.arraycopy(header, 0, url, 0, url.length);
			String headerString = new String(url).trim();
			int timePart = headerString.indexOf("time=");
			int valPart = headerString.indexOf(";rate=");
			if (timePart > 0 && valPart > 0 && timePart < valPart) {
				headerString = headerString
						.substring(0, headerString.indexOf("time="));
			}
			if (headerString != null && !headerString.endsWith("/")) {
				headerString += "/";
			}
			return headerString;
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		}
		return null;
	}

	/**
	 * Returns {true, encrypted data, OrderInfo} on a cache hit, and {true, null, null} when
	 * FileHeaderUtil does not report the path as an HTTP file; otherwise it queues a fetch and
	 * returns null, and the result arrives later through dispatcher.deliverFile. The cache is
	 * searched under the lower-cased path.
	 */
	public final Object[] lookupOrQueue(String videoPath,
			SnsUrl loginParams, int offset, int platform, int quality) {
		OrderInfo ei = null;

		ei = (OrderInfo) resultCache.get(videoPath.toLowerCase());

		// A cache hit counts as an HTTP file without the header being read again.
		boolean isHttpFile = ei != null ? true
				: FileHeaderUtil.isHttpFile(videoPath);

		// The order must match the indexes that run reads back: 0 quality, 1 path, 2 platform, 3
		// offset.
		Object contexts[] = new Object[] { quality, videoPath,
				platform, offset };

		if (isHttpFile) {
			return ei != null ? (new Object[] { true, ei.encryptedData, ei })
					: queueFileRequest(videoPath, loginParams, offset, platform,
							quality, contexts);
		} else {
			return new Object[] { true, null, null };
		}
	}

	/**
	 * Fills the request while holding the queue lock, so the worker never sees it half-filled; the
	 * base URL comes from the file's own header. Always returns null.
	 */
	private Object[] queueFileRequest(String videoPath,
			SnsUrl loginParams, int offset, int platform, int quality,
			Object contexts[]) {
		Object[] ret = null;
		synchronized (requestQueue) {
			EncryptDataRequest req = new EncryptDataRequest(this);
			req.file = new File(videoPath);
			req.dataParam = loginParams.getMd5();
			req.baseUrl = readServerUrl(req.file);
			req.params = contexts;
			requestQueue.add(req);
			requestQueue.notifyAll();
		}
		return ret;
	}

	/**
	 * Queues a charge request to the order's url carrying the login's md5, vcp and vsp values,
	 * with offset as its amount. ei must be an OrderInfo or the cast throws. Always returns false.
	 */
	public final boolean queueFileRequest(Object ei, SnsUrl loginParams,
			int offset) {
		synchronized (requestQueue) {
			ChargeData req = new ChargeData(this);
			req.baseUrl = ((OrderInfo) ei).url;
			req.userId = loginParams.getMd5();
			req.sessionKey = loginParams.getVcp();
			req.channel = loginParams.getVsp();
			req.token = "unknown";
			req.amount = offset;
			requestQueue.add(req);
			requestQueue.notifyAll();
		}
		return false;
	}

	/** Asks the user to pay info's price for the film (VideoPurchaseDialog); a yes goes to the pay server. */
	public final void showPayWindow(final SnsUrl film, final OrderInfo info, final String type,
			final int taskId) {
		// With no display, no dialog is shown and nothing is queued.
		if (java.awt.GraphicsEnvironment.isHeadless())
			return;
		// The dialog is created on the Swing event thread, not on the caller's thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new VideoPurchaseDialog(film, info, dispatcher, taskId, new Runnable() {
					public void run() {
						queueAuthRequest(info.url, info.id, type, info.key);
					}
				}).setVisible(true);
			}
		});
	}

	/** Drops the requests not sent yet. */
	public final void reset() {
		// A request the worker has already taken still runs to completion.
		synchronized (requestQueue) {
			requestQueue.clear();
		}
	}

	/**
	 * Arguments map to fields by position, not by name: amountCode goes to orderNo, token to
	 * amount and ticketCode to payCode; showPayWindow passes the order's id, the type and the key.
	 */
	public final void queueAuthRequest(String eiUrl, String amountCode,
			String token, String ticketCode) {
		synchronized (requestQueue) {
			ConfirmData req = new ConfirmData(this);
			req.baseUrl = eiUrl;
			req.orderNo = amountCode;
			req.amount = token;
			req.payCode = ticketCode;
			requestQueue.add(req);
			requestQueue.notifyAll();
		}
	}
}
