package unnamed;

/**
 * One relay search RelayWorker2 has queued: the peer a relay is wanted to and the connect type.
 */
final class RelayTask {

	PeerInfo peer;

	int type;

	RelayTask(RelayWorker2 worker) {
	}
}
