package unnamed;

import java.util.ArrayList;

/**
 * What one live page says on 8993 (ClientConnection2), and what its capture session answers.
 * Frames are {type, length, text}: type u8, length u16 big-endian with the 3-byte header, text.
 * The page's commands:
 * <ul>
 * <li>1 open: text is the session's name; the running session of that name is taken up, else a new
 * one starts lib/Capture.exe. The answer is the session's state (0x0c) and its options (0x10, 0x11).</li>
 * <li>2 devices: the answer (2) is the capture devices lib/capture.exe listed, "VDN=...#@#ADN=...".</li>
 * <li>3 live: "cmd#@#name#@#work file#@#" goes to the capture program and to the session (cmd 3
 * stops the live, any other starts it).</li>
 * <li>4 status: the answer (4) is the live channel's status text.</li>
 * <li>5 push settings: "live id#@#type#@#buffer time[#@#title,host,port,snsid]..." opens the push
 * settings dialog; what is chosen there is the answer (5): "read interval#@#buffer time[#@#source]...".</li>
 * </ul>
 * Other types below 10 go to the capture program as they are; types from 10 up are the capture
 * program's, kept by the session and passed to the page.
 */
final class ChannelProtocol {
	private ClientConnection2 connection;
	private CaptureSession session;

	ChannelProtocol(ClientConnection2 connection) {
		this.connection = connection;
	}

	static byte[] frame(int type, String text) {
		byte[] body = text.getBytes();
		byte[] buf = new byte[3 + body.length];
		buf[0] = (byte) type;
		buf[1] = (byte) (buf.length >> 8);
		buf[2] = (byte) (buf.length);
		System.arraycopy(body, 0, buf, 3, body.length);
		return buf;
	}

	final void handleMessage(Object[] message) {
		int type = ((Integer) message[0]).intValue();
		String text = (String) message[2];
		try {
			if (type >= 10) {
				if (session != null)
					session.parseResponse(message);
				connection.enqueue(frame(type, text));
			} else if (type == 1) {
				open(text);
			} else if (type == 2) {
				StringBuffer devices = new StringBuffer();
				append(devices, "VDN=", connection.getFriends());
				append(devices, "ADN=", connection.getGroups());
				connection.enqueue(frame(2, devices.toString()));
			} else if (session == null) {
				return;
			} else if (type == 3) {
				session.send(frame(3, text));
				session.handleMessage(text);
			} else if (type == 4) {
				session.applyConfig();
			} else if (type == 5) {
				showPushSettings(text);
			} else {
				session.send(frame(type, text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void open(String name) {
		if (session != null)
			session.setListener(null);
		CaptureSession found = ResourceRegistry.getInstance().get(name);
		if (found == null) {
			found = new CaptureSession(name);
			found.setObserver(AccessChecker.getInstance());
			ResourceRegistry.getInstance().put(name, found);
		}
		session = found;
		boolean started = found.getSource() != null && AccessChecker.getInstance().checkAccess(found.getSource());
		connection.enqueue(found.buildStatusPacket(started));
		byte[][] options = { found.buildOptionAPacket(), found.buildOptionBPacket(), found.buildOptionCPacket() };
		for (int i = 0; i < options.length; i++)
			if (options[i] != null)
				connection.enqueue(options[i]);
		found.setListener(this);
	}

	private static void append(StringBuffer text, String prefix, ArrayList values) {
		if (values == null)
			return;
		for (int i = 0; i < values.size(); i++) {
			if (text.length() > 0)
				text.append("#@#");
			text.append(prefix).append(values.get(i));
		}
	}

	private void showPushSettings(String text) {
		String[] fields = text.split("#@#", -1);
		ArrayList sources = new ArrayList();
		for (int i = 3; i < fields.length; i++)
			if (fields[i].length() > 0)
				sources.add(fields[i].split(","));
		ConfirmDialog dialog = new ConfirmDialog(null, "推送设置", false);
		dialog.setCallback(this);
		dialog.load(fields[0], fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : "", sources);
		dialog.setVisible(true);
	}

	/** The push settings chosen in the dialog go to the page. */
	final void onConfirm(long readInterval, long bufferTime, SyncSource[] sources) {
		StringBuffer text = new StringBuffer(readInterval + "#@#" + bufferTime);
		for (int i = 0; i < sources.length; i++) {
			String[] s = sources[i].toStringArray();
			text.append("#@#").append(s[0]).append(',').append(s[1]).append(',').append(s[2]).append(',').append(s[3]);
		}
		connection.enqueue(frame(5, text.toString()));
	}

	/** The live channel's status text to the page. */
	final void send(String status) {
		connection.enqueue(frame(4, status));
	}

	/** The page has gone: the session keeps capturing only where it was set to. */
	final void close() {
		if (session != null)
			session.release();
		session = null;
	}
}
