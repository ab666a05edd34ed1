/*
 * Coordinates peer transfers over a SessionContext, registering with it for stages 1 and 0.
 * Requests are recorded per peer and stage. startTransfer reuses a session the transport already
 * holds or asks the ConnectionDispatcher to open one, and removeTaskRecord ends the session once a
 * peer's last record is gone. Messages queued before a session exists wait in per-peer lists and
 * are sent when onEvent reports it. ResultListeners hear every peer and path result.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;

public final class TransferManager implements MediaSource {

	private PeerManager taskStore;
	private SessionContext transport;

	private EventListenerList listeners = new EventListenerList();
	private Hashtable<String, ArrayList<TimestampedHolder>> pendingDownloads = new Hashtable<String, ArrayList<TimestampedHolder>>();
	private Hashtable<String, ArrayList<TimestampedHolder>> pendingUploads = new Hashtable<String, ArrayList<TimestampedHolder>>();
	private ConnectionDispatcher taskDispatcher;
	/**
	 * A peer's entry exists only while it holds at least one record key.
	 */
	private Hashtable<String, HashMap<Long, Integer>> downloadRecords = new Hashtable<String, HashMap<Long, Integer>>();
	private Hashtable<String, HashMap<Long, Integer>> uploadRecords = new Hashtable<String, HashMap<Long, Integer>>();

	public TransferManager(PeerManager ts, SessionContext transport) {
		this.taskStore = ts;
		this.transport = transport;

		transport.addEntry(1, this);
		transport.addEntry(0, this);
		taskDispatcher = new ConnectionDispatcher(transport);
	}

	@Override
	public final void onEvent(PeerInfo peer, int stage, DownloadTask signal) {
		// Pending attempts for this peer and stage are aborted first. Listeners are notified next,
		// and only then is the queue flushed through the new signal.
		taskDispatcher.abortMatching(peer, stage);

		Object[] events = listeners.getListenerList();
		// EventListenerList stores class and listener in alternating slots, hence the step of two
		// from the end.
		for (int i = events.length - 2; i >= 0; i -= 2) {
			if (events[i] == ResultListener.class) {
				((ResultListener) events[i + 1]).onPeerResult(peer, stage, signal);
			}
		}

		String key = peer.getPeerId();

		ArrayList<TimestampedHolder> holders = null;
		if (stage == 1) {
			// The list is removed before sending, so anything queued during the flush starts a new
			// list.
			holders = pendingDownloads.remove(key);
		} else {
			holders = pendingUploads.remove(key);
		}
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				TimestampedHolder data = (TimestampedHolder) holders.get(i);
				// queued messages older than 30 seconds are dropped
				if (System.currentTimeMillis() - data.createdAt <= 30000L) {
					// A failed send is ignored, and the loop carries on with the next message.
					try {
						signal.send(data.value);
					} catch (IOException ex) {
					}
				}
			}
			holders.clear();
		}
	}

	public final void removePeerById(String s) {
		taskStore.removePeerById(s);
	}

	@Override
	public final void onEvent(String msg, int stage) {
		Object[] events = listeners.getListenerList();
		for (int i = events.length - 2; i >= 0; i -= 2) {
			if (events[i] == ResultListener.class) {
				((ResultListener) events[i + 1]).onPathResult(msg, stage, null);
			}
		}
	}

	public final void notifyTaskEvent(int i, PeerInfo peer) {
		Object[] events = listeners.getListenerList();
		for (int i2 = events.length - 2; i2 >= 0; i2 -= 2) {
			if (events[i2] == ResultListener.class) {
				((ResultListener) events[i2 + 1]).onPeerResult(peer, i, null);
			}
		}
	}

	public final void submitTask(PeerInfo peer, int flags) {
		taskStore.removePeer(peer);
		// Both submitTask and retryTask use -1 as the record key, so repeating them overwrites one
		// entry.
		addTaskRecord(peer.getPeerId(), flags, -1L);
	}

	public final void retryTask(PeerInfo peer, int flags) {
		taskStore.removePeer(peer);
		startTransfer(peer.getPeerId(), flags, -1L, 3);
	}

	public final void dispatchTask(PeerInfo peer, int priority, int stage) {
		// Only the five MessageRouter stages map to dispatcher calls; any other value does
		// nothing.
		if (stage == MessageRouter.STAGE_1) {
			taskDispatcher.pauseTask(peer, priority);
		} else if (stage == MessageRouter.STAGE_2) {
			taskDispatcher.resumeTask(peer, priority);
		} else if (stage == MessageRouter.STAGE_4) {
			taskDispatcher.setCallerAddress(peer, priority);
		} else if (stage == MessageRouter.STAGE_3) {
			taskDispatcher.setCalleeAddress(peer, priority);
		} else if (stage == MessageRouter.STAGE_5) {
			taskDispatcher.setCallerName(peer, priority);
		}
	}

	public final void addTaskRecord(String peerId, int stage, long count) {
		startTransfer(peerId, stage, count, 0);
	}

	/**
	 * Records the key first, and only for stage 1 or 0. It then returns early for an unknown peer
	 * or the transport's own id. An existing sink for this stage and peer counts as a ready
	 * session and goes straight to onEvent; otherwise the dispatcher is asked to connect.
	 */
	private void startTransfer(String peerId, int stage, long count, int priority) {
		if (stage == 1) {
			HashMap<Long, Integer> records = (HashMap<Long, Integer>) downloadRecords.get(peerId);
			if (records == null) {
				records = new HashMap<Long, Integer>();
				records.put(count, 0);
				downloadRecords.put(peerId, records);
			} else {
				records.put(count, 0);
			}
		} else if (stage == 0) {
			HashMap<Long, Integer> records = (HashMap<Long, Integer>) uploadRecords.get(peerId);
			if (records == null) {
				records = new HashMap<Long, Integer>();
				records.put(count, 0);
				uploadRecords.put(peerId, records);
			} else {
				records.put(count, 0);
			}
		}

		PeerInfo peer = taskStore.findPeer(peerId);
		if (peer == null || peer.getPeerId().equals(transport.getHandlerState().getId())) {
			return;
		}

		PacketSink signal = transport.lookup(stage, peerId);
		if (signal != null) {
			onEvent(peer, stage, (DownloadTask) signal);
			return;
		}

		taskDispatcher.dispatch(peer, stage, priority);
	}

	public final void cancelTask(String peerId, int stage) {
		taskDispatcher.cancelTask(peerId, stage);
	}

	public final void removeTaskRecord(int stage, String id, long flags) {
		// Unlike startTransfer, this sends any stage other than 1 to the upload table. With keys
		// {-1, 5}, removing 5 keeps the session; removing -1 afterwards empties the map, drops the
		// peer and terminates its session.
		Hashtable<String, HashMap<Long, Integer>> table = (stage == 1) ? downloadRecords : uploadRecords;
		HashMap<Long, Integer> records = (HashMap<Long, Integer>) table.get(id);
		if (records == null) {
			return;
		}

		records.remove(Long.valueOf(flags));
		if (records.size() == 0) {
			table.remove(id);

			taskDispatcher.terminateSession(id, stage);
		}
	}

	public final void addTransferListener(ResultListener l) {
		listeners.add(ResultListener.class, l);
	}

	public final void removeTransferListener(ResultListener l) {
		listeners.remove(ResultListener.class, l);
	}

	public final void queueCallback(Message msg, int priority, String p_id) {
		TimestampedHolder holder = new TimestampedHolder(this);
		holder.value = msg;

		// Priority here picks the list the way stage does in onEvent: 1 queues for downloads,
		// anything else for uploads.
		if (priority == 1) {
			ArrayList<TimestampedHolder> holders = pendingDownloads.get(p_id);
			if (holders != null) {
				holders.add(holder);
			} else {
				holders = new ArrayList<TimestampedHolder>();
				holders.add(holder);
				pendingDownloads.put(p_id, holders);
			}
		} else {
			ArrayList<TimestampedHolder> holders = pendingUploads.get(p_id);
			if (holders == null) {
				holders = new ArrayList<TimestampedHolder>();
				holders.add(holder);
				pendingUploads.put(p_id, holders);
			} else {
				holders.add(holder);
			}
		}
	}
}
