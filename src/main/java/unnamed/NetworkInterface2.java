package unnamed;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The peers this peer hears over UDP: by peer id, {address, peer id, time last heard} (dropped
 * after 40 s by SessionExpiryThread). All of them are reached through the one UDP session.
 */
public final class NetworkInterface2 implements Connector
{
	final Hashtable sessions = new Hashtable(); // peer id -> Object[] {SocketAddress, String, Long}

	private final SessionContext context;

	private final UdpSession owner;

	private final ArrayList list = new ArrayList(); // DownloadTask

	private final ArrayList listeners = new ArrayList(); // TaskListener

	public NetworkInterface2(SessionContext context, UdpSession owner)
	{
		this.context = context;
		this.owner = owner;
		new SessionExpiryThread(this).start();
	}

	@Override
	public final void dispatch(DownloadTask session, Message msg)
	{
		if (msg == null) {
			return;
		}
		String peerId = msg.getSourceId();
		if (peerId != null && msg.getSocketAddress() != null) {
			boolean known = this.sessions.containsKey(peerId);
			this.sessions.put(peerId, new Object[] { msg.getSocketAddress(), peerId, Long.valueOf(System.currentTimeMillis()) });
			PeerInfo peer = known || this.context.getConfig() == null ? null : this.context.getConfig().findPeer(peerId);
			if (peer != null) {
				Object[] all;
				synchronized (this.listeners) {
					all = this.listeners.toArray();
				}
				for (int i = 0; i < all.length; i++) {
					((TaskListener) all[i]).onEvent(peer, 0, session);
				}
			}
		}
		this.context.dispatch(msg);
	}

	@Override
	public final SocketAddress resolve(String peerId)
	{
		Object[] values = (Object[]) this.sessions.get(peerId);
		return values == null ? null : (SocketAddress) values[0];
	}

	/** The UDP session, when peer name was heard lately; else null. */
	public final PacketSink findChannel(String name)
	{
		return this.sessions.containsKey(name) ? this.owner.getSession() : null;
	}

	@Override
	public final ArrayList getSessions()
	{
		return this.list;
	}

	@Override
	public final ArrayList getList()
	{
		return ConnectionManager.records(this.context, 0, getNames());
	}

	@Override
	public final int getSessionCount()
	{
		return this.sessions.size();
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
