package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;

/**
 * The sync-receiving channels of this node (ChannelInfo, by channel md5), kept in
 * resource/syncchannels.dat as a list of ChannelInfo maps, and their receiving state: a channel
 * receives while the live engine reports blocks for it (setReceiving), which the open sync
 * source panel shows. Made, it takes the live group: the frames (0x0320) that a listed channel's
 * source pushes here are kept for this node's own viewers (PeerDataManager), as a relay source.
 */
final class SyncManager implements MessageListener {
	static String dataPath = "resource/syncchannels.dat";
	static SyncManager instance;
	private LinkedHashMap channels = new LinkedHashMap();
	private HashMap received = new HashMap();
	private SyncSourcePanel panel;
	private HashMap headers = new HashMap(); // push token -> the stream's header
	private CRC32 crc = new CRC32();

	static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
			instance.load();
			instance.listen();
		}
		return instance;
	}

	/** Takes the live group (as a viewer's RecordSession does) on the logged-in client's connections. */
	private void listen() {
		ClientContext frame = (ClientContext) AppContext.getMainFrame();
		if (frame == null)
			return;
		MessageDispatcher2 group = ServerConfig.createSource(RecordSession.LIVE_GROUP);
		group.setSession(new HandlerState(group.getContext(), frame.getDispatcher().getSession().getId()));
		group.register(this);
		frame.getDispatcher().getConnectionHandler().registerHandler(group);
	}

	/** A frame pushed by a listed channel's source: this node sources the channel on; -2 ends it. */
	public final synchronized void onMessage(Message m) {
		Object token = UniqueId.fromBytes(m.getTransactionId());
		LiveHeaderResponseAttribute head = (LiveHeaderResponseAttribute) m.getAttribute('\u8064');
		if (head != null)
			headers.put(token, head.getValue());
		LiveResponseAttribute frame = (LiveResponseAttribute) m.getAttribute('\u8062');
		ChannelInfo info = frame == null ? null : (ChannelInfo) channels.get(frame.getName().toLowerCase());
		if (info == null || !info.getSnsId().equalsIgnoreCase(m.getSourceId()))
			return;
		if (frame.getTag() == -2) {
			PeerDataManager.instance().removeStream(frame.getName());
			headers.remove(token);
			setReceiving(info.getSnsId(), info.getMd5(), null, false);
			return;
		}
		crc.reset();
		crc.update(frame.getPayload());
		if (!java.util.Arrays.equals(frame.getTrailer(), ServerConfig.longToBytes(crc.getValue())))
			return;
		PeerDataManager.instance().addChunk(frame.getName(), (byte[]) headers.get(token), frame.getTag(), frame.getPayload());
		setReceiving(info.getSnsId(), info.getMd5(), Integer.toString(frame.getTag()), true);
	}

	private void load() {
		try {
			FileInputStream fin = new FileInputStream(new File(dataPath));
			ArrayList maps;
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				maps = (ArrayList) in.readObject();
				in.close();
			} finally {
				fin.close();
			}
			for (Iterator it = maps.iterator(); it.hasNext();) {
				ChannelInfo info = new ChannelInfo((HashMap) it.next());
				channels.put(info.getMd5(), info);
			}
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}
	}

	private void save() {
		ArrayList maps = new ArrayList();
		for (Iterator it = channels.values().iterator(); it.hasNext();) {
			maps.add(((ChannelInfo) it.next()).toMap());
		}
		try {
			File file = new File(dataPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(file);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fout);
				out.writeObject(maps);
				out.close();
			} finally {
				fout.close();
			}
		} catch (IOException e) {
		}
	}

	final synchronized void registerPanel(SyncSourcePanel panel) {
		this.panel = panel;
	}

	final synchronized ChannelInfo[] getSyncSources() {
		return (ChannelInfo[]) channels.values().toArray(new ChannelInfo[channels.size()]);
	}

	final synchronized void addSyncSource(ChannelInfo info) {
		channels.put(info.getMd5(), info);
		save();
	}

	final synchronized void removeSyncSource(ChannelInfo info) {
		channels.remove(info.getMd5());
		received.remove(info.getSnsId() + info.getMd5());
		save();
	}

	final synchronized void modifySyncSource(ChannelInfo original, ChannelInfo edited) {
		channels.remove(original.getMd5());
		channels.put(edited.getMd5(), edited);
		save();
	}

	final synchronized boolean isReceiving(String snsId, String md5) {
		return received.containsKey(snsId + md5);
	}

	/** The blocks received for the channel from that source: {block, time} rows. */
	final synchronized String[][] getReceivedData(String snsId, String md5) {
		ArrayList rows = (ArrayList) received.get(snsId + md5);
		return rows == null ? new String[0][] : (String[][]) rows.toArray(new String[rows.size()][]);
	}

	/** The live engine's report: a block of the channel came in from the source, or it stopped. */
	final synchronized void setReceiving(String snsId, String md5, String block, boolean receiving) {
		boolean changed = received.containsKey(snsId + md5) != receiving; // the card is redrawn (its selection lost) only then
		if (receiving) {
			ArrayList rows = (ArrayList) received.get(snsId + md5);
			if (rows == null) {
				received.put(snsId + md5, rows = new ArrayList());
			}
			rows.add(new String[] {block, new java.util.Date().toString()});
		} else {
			received.remove(snsId + md5);
		}
		if (panel != null && changed) {
			panel.updateReceiveStatus(md5, receiving ? 1 : 0);
		}
	}
}
