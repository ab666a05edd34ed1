package unnamed;

import java.net.SocketAddress;
import java.util.Collection;

/**
 * The owner of a group of sessions (ConnectionManager for TCP, NetworkInterface2 for UDP): takes
 * the messages they decode, tells a UDP session where a peer is, and keeps them by peer id.
 */
public interface Connector
{
	/** A session decoded msg. */
	void dispatch(DownloadTask session, Message msg);

	/** The address to reach peerId at, or null. */
	SocketAddress resolve(String peerId);

	/** The sessions it owns. */
	Collection getSessions();

	/** The records (PeerInfo bytes) of the peers it holds a session with, as a relay search's list (0x8046) carries them. */
	Collection getList();

	int getSessionCount();

	/** The peer ids it has a session with. */
	String[] getNames();
}
