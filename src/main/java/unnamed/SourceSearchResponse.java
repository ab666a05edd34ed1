package unnamed;

import java.util.EventObject;

/** The index's answer to a source search: its source is the answer (0x0202), whose 0x8049 lists the peers' PeerInfo bytes. */
public final class SourceSearchResponse extends EventObject {
	public SourceSearchResponse(Object peers) {
		super(peers);
	}
}
