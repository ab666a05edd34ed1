/*
 * Sends a stream to one target in two stages. handleData first forwards a header in a
 * BindingSipPhoneHeader, up to three times. After markStarted it frames channel 1 and channel 0
 * data with elapsed milliseconds and queues them separately. The thread, started in the
 * constructor, waits until setMode unpauses it. It then takes frames as the mode dictates,
 * prefixes a 2-byte session id and a 4-byte sequence, and forwards each result as
 * SipPhoneDataBinding. resetSession switches target and session id.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;

public final class PacketSender extends Thread {

	private int sequence = 0;
	/**
	 * Both queues hold 100 frames; offer drops frames once a queue is full.
	 */
	private ArrayBlockingQueue headQueue = new ArrayBlockingQueue(100);
	private ArrayBlockingQueue bodyQueue = new ArrayBlockingQueue(100);
	private long startTime = 0;
	private long lastTime = 0;
	private boolean paused = true;
	private String waitLock = new String("wait");
	private String target;
	private static int primaryChannel = 1;
	private static int defaultChannel = 0;
	private byte[] header = null;
	private int sentCount = 0;
	private char sessionId = 0;
	private AvManager channel;
	protected String tag = null;
	private boolean started = false;
	private int mode = defaultChannel;

	public PacketSender(AvManager channel) {
		this.channel = channel;
		start();
	}

	protected final void resetSession(String channelId) {
		target = channelId;
		headQueue.clear();
		bodyQueue.clear();
		startTime = 0;
		// A char, so the session id wraps from 65535 to 0.
		sessionId++;
		started = false;
	}

	protected final void setMode(int mode) {
		synchronized (waitLock) {
			this.mode = mode;
			paused = false;
			waitLock.notifyAll();
		}
	}

	protected final void markStarted(boolean started) {
		this.started = true;
	}

	/**
	 * The pause only takes effect on the run loop's next wait check.
	 */
	protected final void reset() {
		tag = null;
		headQueue.clear();
		bodyQueue.clear();
		paused = true;
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
		header = null;
		sentCount = 0;
		startTime = 0;
	}

	public final void handleData(int streamType, int channel, byte[] data) {
		// A HEAD-stream call makes the header empty; otherwise the first channel-0 data becomes
		// the header, framed with flag 0 and time 0.
		if (streamType == StreamType.HEAD && header == null) {
			header = new byte[0];
		} else if ((header == null) && (channel == defaultChannel)) {
			header = buildFrame((byte) 0, data, 0);
		}

		// The first three calls after the header exists only send it and return, so their own data
		// is never queued.
		if ((header != null) && (sentCount < 3)) {
			// 头部直接发送, 最多三次
			try {
				String appId = this.channel.getSession().getContext().getValue();
				if (appId == null || target == null) {
					throw new NullFieldException();
				}
				BindingSipPhoneHeader msg = new BindingSipPhoneHeader();
				// The stream type is carried as the attribute's trailing int.
				msg.addAttribute(new AvHeaderPacket(header, streamType));
				UniqueId uid = UniqueId.create();
				msg = (BindingSipPhoneHeader) StunMessageFactory.build(appId,
						target, msg);
				msg.setTransactionId(uid.getBytes());
				if (tag != null) {
					msg.setCallId(tag);
				}

				this.channel.forwardRequest(target, msg);
			} catch (AppException exp) {
			}
			// Counted even when the send threw AppException.
			sentCount++;
			return;
		}

		if ((header != null) && started) {
			lastTime = System.currentTimeMillis();
			byte[] o;

			// Channel 1 goes to headQueue and channel 0 to bodyQueue; data on any other channel is
			// dropped.
			if (channel == primaryChannel) {
				if (startTime == 0) {
					// 以第一次包头的时间作为参考
					startTime = System.currentTimeMillis();
					lastTime = startTime;
				}
				// Milliseconds since the first queued frame: a frame 40 ms after it gets 40.
				int elapsed = (int) (lastTime - startTime);
				o = buildFrame((byte) primaryChannel, data, elapsed);
				headQueue.offer(o);
			} else if (channel == defaultChannel) {
				if (startTime == 0) {
					// 以第一次包头的时间作为参考
					startTime = System.currentTimeMillis();
					lastTime = startTime;
				}
				int elapsed = (int) (lastTime - startTime);
				o = buildFrame((byte) defaultChannel, data, elapsed);
				bodyQueue.offer(o);
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			try {
				// 控制发包率.
				synchronized (waitLock) {
					// A single wait: setMode clears paused and wakes the thread.
					if (paused) {
						waitLock.wait();
					}
				}

				byte[] temp = null;
				byte[] temp2 = null;

				// In mode 0 one frame is taken from each queue and the two are sent together, so
				// the thread blocks until both queues have a frame.
				if (mode == defaultChannel) {
					temp = (byte[]) headQueue.take();
					temp2 = (byte[]) bodyQueue.take();
				} else if (mode == StreamType.BODY) {
					temp2 = (byte[]) bodyQueue.take();
				} else if (mode == StreamType.HEAD) {
					temp = (byte[]) headQueue.take();
				}

				byte[] data = new byte[0];

				if (temp != null) {
					data = temp;
				}

				if (temp2 != null) {
					byte[] out = (byte[]) temp2;
					byte[] newBuf = new byte[data.length + out.length];
					System.arraycopy(data, 0, newBuf, 0, data.length);
					System.arraycopy(out, 0, newBuf, data.length, out.length);
					data = newBuf;
				}

				if (data.length > 0) {
					try {
						byte[] sequenceBytes = new byte[2];
						sequenceBytes[0] = (byte) (sessionId >> 8);
						sequenceBytes[1] = (byte) sessionId;

						byte[] b = ServerConfig.intToBytes(sequence);
						// Packet: 2-byte session id, 4-byte sequence, then the frames. The
						// sequence advances only after forwardRequest returns.
						byte[] buffer = new byte[6 + data.length];
						System.arraycopy(sequenceBytes, 0, buffer, 0, 2);
						System.arraycopy(b, 0, buffer, 2, 4);
						System.arraycopy(data, 0, buffer, 6, data.length);

						String identifier = channel.getSession().getContext().getValue();
						int seq = sequence;
						String target = this.target;
						String appId = identifier;
						int channelId = seq;
						byte[] payload = buffer;

						SipPhoneDataBinding msg = new SipPhoneDataBinding();
						msg.addAttribute(new PhoneDataPacket(payload, channelId));
						UniqueId uid = UniqueId.create();
						msg = (SipPhoneDataBinding) StunMessageFactory.build(appId,
								target, msg);
						msg.setTransactionId(uid.getBytes());
						if (tag != null) {
							msg.setCallId(tag);
						}

						channel.forwardRequest(target, msg);
						sequence++;
					} catch (AppException exp) {
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Frame: flag (1), timestamp (4), payload length (2), payload. A 100-byte payload gives 107
	 * bytes with length bytes 0x00 0x64; lengths above 65535 keep only their low 16 bits.
	 */
	private static byte[] buildFrame(byte channelFlag, byte[] payload, int timestamp) {
		byte[] out = new byte[7 + payload.length];
		byte flag = channelFlag;
		out[0] = flag;

		byte[] timeBytes = ServerConfig.intToBytes(timestamp);
		System.arraycopy(timeBytes, 0, out, 1, timeBytes.length);

		byte timeBytess[] = new byte[2];
		timeBytess[0] = (byte) (payload.length >> 8);
		timeBytess[1] = (byte) payload.length;
		System.arraycopy(timeBytess, 0, out, 5, timeBytess.length);

		System.arraycopy(payload, 0, out, 7, payload.length);

		return out;
	}
}
