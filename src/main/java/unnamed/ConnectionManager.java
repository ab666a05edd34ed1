package unnamed;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The TCP sessions of this peer, by the peer id their first message came from. A message is handed
 * on to the session context; a session that becomes a peer's is announced to the listeners.
 */
public final class ConnectionManager implements Connector
{
	/** Set by the debug tools before they start their load runners. */
	public static boolean disabled = false;

	private final SessionContext context;

	private final ArrayList list = new ArrayList(); // DownloadTask

	private final Hashtable sessions = new Hashtable(); // peer id -> DownloadTask

	private final ArrayList listeners = new ArrayList(); // TaskListener

	public ConnectionManager(SessionContext context)
	{
		this.context = context;
	}

	@Override
	public final void dispatch(DownloadTask session, Message msg)
	{
		if (msg == null) {
			return;
		}
		String peerId = msg.getSourceId();
		if (peerId != null && session.getPeerId() == null) {
			session.setPeerId(peerId);
			this.sessions.put(peerId, session);
			PeerInfo peer = this.context.getConfig() == null ? null : this.context.getConfig().findPeer(peerId);
			if (peer != null) {
				Object[] all;
				synchronized (this.listeners) {
					all = this.listeners.toArray();
				}
				for (int i = 0; i < all.length; i++) {
					((TaskListener) all[i]).onEvent(peer, 1, session);
				}
			}
		}
		this.context.dispatch(msg);
	}

	@Override
	public final SocketAddress resolve(String peerId)
	{
		DownloadTask session = (DownloadTask) this.sessions.get(peerId);
		return session == null ? null : session.getRemoteAddress();
	}

	/** The open session with peerId, or null. */
	public final PacketSink getConnection(String peerId)
	{
		DownloadTask session = (DownloadTask) this.sessions.get(peerId);
		if (session != null && session.isClosed()) {
			this.sessions.remove(peerId);
			return null;
		}
		return session;
	}

	@Override
	public final ArrayList getSessions()
	{
		return this.list;
	}

	@Override
	public final ArrayList getList()
	{
		return records(this.context, 1, getNames());
	}

	/** The records of the peers among ids that the peer list knows and that still hold a session of type. */
	static ArrayList records(SessionContext context, int type, String[] ids)
	{
		ArrayList records = new ArrayList();
		for (int i = 0; context.getConfig() != null && i < ids.length; i++) {
			PeerInfo peer = context.getConfig().findPeer(ids[i]);
			if (peer != null && context.lookup(type, ids[i]) != null) {
				records.add(peer.toBytes());
			}
		}
		return records;
	}

	@Override
	public final int getSessionCount()
	{
		return this.list.size();
	}

	@Override
	public final String[] getNames()
	{
		return (String[]) this.sessions.keySet().toArray(new String[0]);
	}

	public final void add(TaskListener listener)
	{
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}
}
