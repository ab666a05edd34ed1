package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * The live stream of a channel (a type 6 film), the engine of a MediaSession. Each source peer of
 * the channel is asked for it (LIVESTART 0x0359 with 0x8084) under this task's id; the source answers
 * in the live group (0x0320): the stream's header (0x8064), then each frame (0x8062: sequence,
 * payload, CRC32), sequence -2 when the channel stops. A frame with a good CRC goes to the player
 * unless a replay runs. While recording (SegmentRecorder, temp/record0.sns) each frame is written
 * too, and a replay hands the written frames back through onData with no peer.
 */
abstract class RecordSession extends AbstractDownloadTask {
	/** The group live frames are dispatched in (LiveCommandType.VIEWER_COMMAND). */
	static final String LIVE_GROUP = "31E715F9BD5D4373A419D539AE30259F03";

	private MessageDispatcher2 liveGroup;
	private Hashtable sources = new Hashtable(); // peer id -> PacketSink asked for the channel
	private byte[] header = null;
	private boolean playing = false;
	private boolean replaying = false;
	private SegmentRecorder recorder = null;
	private long recordStart = 0;
	private long received = 0;
	private CRC32 crc = new CRC32();

	RecordSession(MessageDispatcher2 dispatcher, AbstractSyncSession session, Context context) {
		super(dispatcher, session, context.getInfo(), null, context, context.getMode());
	}

	public abstract void onStarted();

	/** The stream's start is here: the player plays it. */
	public abstract void onFinished();

	@Override
	public abstract void onStopped();

	public abstract void updateStatus(int status);

	public abstract void onProgress(int percent);

	/** Recording stopped after the given seconds. */
	public abstract void onDone(int value);

	public abstract void onStatus(int percent, long value);

	public abstract void onPercent(int status);

	public abstract void onTransfer(long status, long value, int count);

	/** A frame for the player, with the stream's header. */
	public abstract void onPacket(byte[] data, byte[] streamBytes);

	@Override
	public final void start() {
		liveGroup = ServerConfig.createSource(LIVE_GROUP);
		liveGroup.setSession(new HandlerState(liveGroup.getContext(), session.getSession().getId()));
		session.getConnectionHandler().registerHandler(liveGroup);
		resetStartTime();
		launch();
		liveGroup.registerRequestHandler(hash, this);
		startWatchdog();
		onStarted();
	}

	/** A source peer is connected: it is asked for the channel. */
	@Override
	public final void addTask(String id) {
		if (stopped || sources.containsKey(id) || id.equals(ServerConfig.emptyValue))
			return;
		PacketSink conn = session.getConnectionHandler().lookup(1, id);
		if (conn == null)
			return;
		try {
			liveGroup.registerRequestHandler(hash, this); // launch asks before start registers: the answer may come at once
			conn.send(channelMessage(new LiveStartTask(), id));
			sources.put(id, conn);
		} catch (AppException e) {
		} catch (IOException e) {
		}
	}

	private Message channelMessage(Message m, String id) throws AppException {
		m.addAttribute(new LiveStartAttribute(context.getName(), 0));
		m = StunMessageFactory.build((String) session.getContext().getId(), id, m);
		m.setTransactionId(hash);
		return m;
	}

	@Override
	public final void run() {
		while (!stopped) {
			Message m;
			try {
				m = (Message) queue.poll(pollTimeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				continue;
			}
			if (m == null)
				continue;
			LiveHeaderResponseAttribute head = (LiveHeaderResponseAttribute) m.getAttribute('\u8064');
			if (head != null && header == null)
				header = head.getValue();
			LiveResponseAttribute frame = (LiveResponseAttribute) m.getAttribute('\u8062');
			if (frame == null)
				continue;
			if (frame.getTag() == -2) {
				// the source stopped the channel
				sources.remove(m.getSourceId());
				continue;
			}
			crc.reset();
			crc.update(frame.getPayload());
			if (!Arrays.equals(frame.getTrailer(), ServerConfig.longToBytes(crc.getValue())))
				continue;
			onData(m.getSourceId(), frame.getPayload());
		}
	}

	/** A frame from a source peer, or (from null) one of the replay. */
	final void onData(String from, byte[] data) {
		if (from == null) {
			if (replaying)
				onPacket(data, header);
			return;
		}
		received += data.length;
		SegmentRecorder r = recorder;
		if (r != null)
			r.write(data);
		if (replaying)
			return;
		onPacket(data, header);
		if (!playing) {
			playing = true;
			onFinished();
		}
	}

	@Override
	public final void updateSpeed() {
		if (sources.isEmpty())
			checkPending();
		updateStatus(computeSpeed(received));
	}

	/** Records the stream from now on, for the given seconds of time shift. */
	final void startRecord(long seconds) {
		stopRecord();
		recordStart = System.currentTimeMillis();
		recorder = new SegmentRecorder(seconds, this);
	}

	final void stopRecord() {
		SegmentRecorder r = recorder;
		if (r == null)
			return;
		recorder = null;
		replaying = false;
		r.stop();
		onDone((int) ((System.currentTimeMillis() - recordStart) / 1000));
	}

	final boolean isRecording() {
		return recorder != null;
	}

	final boolean isReplaying() {
		return replaying;
	}

	/** The live stream no longer goes to the player. */
	final void leaveLive() {
		replaying = true;
	}

	/** Back to the live stream. */
	final void backToLive() {
		seekTo(-1L);
		replaying = false;
	}

	/** The live time: milliseconds since the stream was asked for. */
	final long getLiveTime() {
		return System.currentTimeMillis() - startTime;
	}

	/** Replays the record from pos ms after its start; a negative pos pauses the replay. */
	@Override
	public final void seekTo(long pos) {
		SegmentRecorder r = recorder;
		if (r == null)
			return;
		if (pos < 0) {
			if (r.writerThread != null)
				r.writerThread.pause();
			return;
		}
		replaying = true;
		r.seek(pos);
	}

	@Override
	public final void shutdown() {
		stopped = true;
		for (Enumeration e = sources.keys(); e.hasMoreElements();) {
			String id = (String) e.nextElement();
			try {
				((PacketSink) sources.get(id)).send(channelMessage(new LiveStopMessage(), id));
			} catch (AppException ex) {
			} catch (IOException ex) {
			}
		}
		sources.clear();
		stopRecord();
		session.unregister(this);
		onStopped();
	}
}
