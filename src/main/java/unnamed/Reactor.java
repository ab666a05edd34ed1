/*
 * Runs a selector loop over download tasks on a thread of its own. Callers on other threads post
 * register, interest and removal requests to concurrent queues and wake the selector; calls made
 * on the loop thread take effect at once. runOnce drains the queues, selects for up to a second,
 * tracks each task's idle time for timeouts, and hands read and write readiness to
 * EventDispatcher. channels holds the registered tasks, and close and getStatus walk it.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadFactory;

/**
 * dispatcher
 *
 */
public final class Reactor extends Object {
	// 线程工厂
	private static final ThreadFactory threadFactory =
			new NamedThreadFactory2(
					new ThreadGroup(SnsThreadGroup.SNS_GROUP, "Reactor"), // 线程组
					false,
					"Reactor");
	// 处理器名称
	String name;
	// 上次计时时间
	long startTime;
	// 注册队列
	final Queue registerQueue; // <DownloadTask>
	// 偏移队列
	final Queue moveQueue; // <DownloadTask>
	// 消息队列
	final Queue messageQueue; // <TaggedValue>
	// 关闭
	volatile boolean stopped = false;
	// 选择器
	Selector selector;
	// 下载连接集合
	final Map channels = new ConcurrentHashMap(); // DownloadTask -> String
	// 线程
	private Thread thread = null;
	// IDLE 等待时间
	static final int keepAliveSeconds =
			SessionConfig.getIntProperty("dispatcher.keepalivetime", 5 * 1000)
					/ 1000;
	// 闲置计数
	int idleCount = 0;
	// 运行状态
	private ReactorStats stats;

	/**
	 * Constructs a new Reactor instance.
	 * 
	 * @param name
	 *            A name will be used in diagnostic methods.
	 */
	public Reactor(String name) {
		this.registerQueue = new ConcurrentLinkedQueue();
		this.moveQueue = new ConcurrentLinkedQueue();
		this.messageQueue = new ConcurrentLinkedQueue();
		this.name = name;
		this.stats = new ReactorStats();
	}

	public final String toString() {
		return this.name;
	}

	/**
	 * Submits request to start the Dispatcher.
	 */
	private synchronized void startThread() {
		// Synchronized, and does nothing while a thread exists. close sets thread back to null, so
		// a later register starts a new thread.
		if (this.thread != null)
			// The thread is already started.
			return;

		// If opening the selector fails, the method returns without starting a thread.
		try {
			EventDispatcher.getInstance();
			this.selector = Selector.open();
		} catch (IOException ioe) {
			Sockets.closeQuietly(this.selector);
			return;
		}

		// startTime is the base for the once-a-second timeout check in runOnce.
		this.startTime = System.currentTimeMillis();
		this.thread = threadFactory.newThread(new StreamReaderTask(this));
		this.thread.start();
	}

	/**
	 * Closes the selector and removes dispatch requests. Also reinitializes
	 * internal state.
	 */
	final synchronized void close() {
		// Iterate over keys and close corresponding channels.
		for (Iterator i = this.channels.keySet().iterator(); i.hasNext();)
			this.closeChannel((DownloadTask) i.next());
		this.channels.clear();

		Sockets.closeQuietly(this.selector);
		this.selector = null;

		// Discards pending requests and resets the idle count, the stop flag and the thread, so a
		// later register can start the reactor again.
		this.registerQueue.clear();
		this.messageQueue.clear();
		this.moveQueue.clear();
		this.idleCount = 0;
		this.stopped = false;
		this.thread = null;

		System.err
				.println("reactor ===============================================");
	}

	private void closeChannel(DownloadTask key) {
		// If channel is not selectable, we get null here. If this
		// method was called with null argument, it will throw
		// NullPointerException exception at top of method.
		SelectableChannel channel;
		if ((channel = key.getChannel()) == null)
			return;

		// Invalidate Selector keys.
		SelectionKey sk;
		if ((sk = channel.keyFor(this.selector)) != null)
			sk.cancel();

		// 清理下载任务
		key.cleanup();
	}

	/**
	 * 注册下载任务
	 */
	public final void register(DownloadTask task) {
		// 如果当前线程为 Reactor 线程
		if (Thread.currentThread() == thread) {
			registerNow(task);
		}
		// 否则，放入连接队列
		else {
			// The request is queued before the thread is started and the selector woken, so the
			// next runOnce round finds it. Only register starts the thread on demand;
			// moveConnection and setInterest do not.
			registerQueue.offer(task);
			startThread();
			selector.wakeup();
		}
	}

	/**
	 * 移走下载任务
	 */
	public final void moveConnection(DownloadTask task) {
		if (Thread.currentThread() == this.thread)
			removeNow(task);
		else {
			this.moveQueue.offer(task);
			selector.wakeup();
		}
	}

	/**
	 * 设置兴趣
	 */
	public final void setInterest(DownloadTask task, int ops) {
		// The task and the requested ops travel together as one TaggedValue, so the loop thread
		// can apply them later.
		TaggedValue taggedOps = new TaggedValue(task, ops);
		if (Thread.currentThread() == thread) {
			applyInterest(taggedOps);
		} else {
			messageQueue.offer(taggedOps);
			selector.wakeup();
		}
	}

	/**
	 * A task that is already registered is ignored; the map value is only a placeholder.
	 */
	final void registerNow(DownloadTask task) {
		// Already registered.
		if (channels.containsKey(task))
			return;

		try {
			SelectableChannel channel = task.getChannel();
			channel.configureBlocking(false);

			// Only socket channels offer OP_CONNECT, so the cast holds. For an unconnected socket
			// channel, validOps is READ|WRITE|CONNECT (13), and clearing WRITE leaves 9
			// (READ|CONNECT). A server socket channel keeps OP_ACCEPT.
			int interestOps = channel.validOps();

			// If the socket channel is already connected, listen for read
			// events only; otherwise listen for all valid events but write.
			if ((interestOps & SelectionKey.OP_CONNECT) != 0
					&& ((SocketChannel) channel).isConnected())
				interestOps = SelectionKey.OP_READ;
			else {
				interestOps = interestOps
						& (~SelectionKey.OP_WRITE);
			}

			// The task becomes the key's attachment, which runOnce reads back to dispatch events.
			channel.register(selector, interestOps, task);
			channels.put(task, "");
			
			// 设置下载任务 state
			task.onRegistered();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			// channels.put runs only after a successful register, so a failed task is cleaned up
			// without ever entering channels.
			closeChannel(task);
		}
	}

	private void applyInterest(TaggedValue taggedOps) {
		DownloadTask task;
		if ((task = (DownloadTask) taggedOps.value) == null)
			return;

		// When the tag has bit value 2 set, the task is marked unwritable before any ops are
		// added.
		if ((taggedOps.tag & 2) != 0)
			task.setWritable(false);

		// If channel is not selectable, we get null here. If this
		// method was called with null argument, it will throw
		// NullPointerException exception at top of method.
		SelectableChannel channel;
		if ((channel = task.getChannel()) == null)
			// Operation fails silently.
			return;

		SelectionKey selectionKey;
		if ((selectionKey = channel.keyFor(selector)) != null) {
			// Ops are only ever added, masked to what the channel supports: an interest of READ
			// (1) plus a tag of WRITE (4) gives 5. They are cleared in runOnce after an event
			// fires.
			selectionKey.interestOps(selectionKey.interestOps()
					| (channel.validOps() & taggedOps.tag));
		}
	}

	final void removeNow(DownloadTask task) {
		// Closes the channel only when the task was still present, so a repeated removal closes
		// nothing.
		if (channels.remove(task) != null)
			closeChannel(task);
	}

	public final String getStatus() {
		final int registerCurrent = channels.size();
		final int registerQueued = this.registerQueue.size();
		final int moveQueued = this.moveQueue.size();
		final int messageQueued = this.messageQueue.size();
		String str = "连接数是: " + registerCurrent + " 当前注册连接事件是: "
				+ registerQueued + " 当前要移走连接是: " + moveQueued + " 当前需要处理的消息数是: "
				+ messageQueued;

		int closed = 0;
		int closedIncomingCount = 0;
		int running = 0;
		int runningIncomingCount = 0;

		// Splits the registered tasks into closed and running ones and sums each group's message
		// counts.
		for (Iterator i = this.channels.keySet().iterator(); i.hasNext();) {
			DownloadTask task = (DownloadTask) i.next();
			int messageCount = task.getMessageCount();
			if (task.isClosed()) {
				closedIncomingCount += messageCount;
				closed++;
			} else {
				runningIncomingCount += messageCount;
				running++;
			}
		}

		str += " 已关闭连接但没有移走的是: " + closed + " 它们缓存的消息数是: "
				+ closedIncomingCount + " 正在运行的连接是: " + running + " 它们缓存的消息数是: "
				+ runningIncomingCount;

		return str;
	}

	/**
	 * 执行一轮事件循环：处理各队列、等待就绪事件、检查超时并分发读写事件。
	 */
	static void runOnce(Reactor reactor) {
		DownloadTask task;
		// Drains the queues in the order register, interest, removal, all before selecting, so
		// requests posted before a wakeup take effect in this round.
		while ((task = (DownloadTask) reactor.registerQueue.poll()) != null) {
			reactor.registerNow(task);
		}
		TaggedValue taggedOps;
		while ((taggedOps = (TaggedValue) reactor.messageQueue.poll()) != null) {
			reactor.applyInterest(taggedOps);
		}
		while ((task = (DownloadTask) reactor.moveQueue.poll()) != null) {
			reactor.removeNow(task);
		}

		// 非 default 处理器连续闲置达到 keepAliveSeconds 轮后标记停止
		if (reactor.channels.isEmpty() && !reactor.name.equals("default")) {
			if (++reactor.idleCount >= keepAliveSeconds) {
				reactor.stopped = true;
			}
		} else {
			reactor.idleCount = 0;
		}

		try {
			// Waits at most one second, which paces both the idle-round count and the timeout
			// check.
			reactor.selector.select(1000L);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		for (SelectionKey key : reactor.selector.selectedKeys()) {
			((DownloadTask) key.attachment()).resetIdleTime();
		}

		// 每秒检查一次连接超时
		if (System.currentTimeMillis() - reactor.startTime >= 1000L) {
			int elapsed = (int) (System.currentTimeMillis() - reactor.startTime);
			reactor.startTime = System.currentTimeMillis();
			for (Iterator i = reactor.channels.keySet().iterator(); i.hasNext();) {
				DownloadTask current = (DownloadTask) i.next();
				int timeout;
				// A task with no positive timeout, or with timeouts disabled, falls through to the
				// reset below.
				if ((timeout = current.getTimeout()) > 0 && !current.isTimeoutDisabled()) {
					SelectionKey key = current.getChannel().keyFor(reactor.selector);
					if (key == null || !key.isValid())
						continue;
					// Idle time grows only while the key has no ready operation that it is
					// interested in.
					if ((key.interestOps() & key.readyOps()) == 0) {
						long idleTime;
						// With a timeout of 3000 and an idle time of 2500, an elapsed 1000 gives
						// 3500 > 3000, so the idle time is reset and onTimeout runs; otherwise the
						// sum is stored.
						if ((idleTime = elapsed + current.getIdleTime()) > timeout) {
							current.resetIdleTime();
							current.onTimeout();
							continue;
						}
						current.setIdleTime(idleTime);
					}
					continue;
				}
				current.resetIdleTime();
			}
		}

		Iterator iterator = reactor.selector.selectedKeys().iterator();
		while (iterator.hasNext()) {
			SelectionKey key = (SelectionKey) iterator.next();
			// Removing the key from the selected set keeps it from being handled again in the next
			// round.
			iterator.remove();
			// Clearing the ready ops from the interest set stops the same readiness from firing
			// again until setInterest re-arms it.
			key.interestOps(key.interestOps() & ~key.readyOps());
			DownloadTask current = (DownloadTask) key.attachment();
			if (key.isWritable()) {
				current.setWritable(true);
			}
			if (key.isAcceptable()) {
				current.onAccept();
			}
			if (key.isConnectable()) {
				current.onConnect();
			}
			// Validity is checked again because the accept and connect callbacks run first; a key
			// cancelled by then dispatches no read or write event.
			if (key.isValid() && key.isReadable()) {
				ChannelEvent event = ChannelEventFactory.INSTANCE.create(current, 0);
				EventDispatcher.getInstance().dispatch(current, event);
			}
			if (key.isValid() && key.isWritable()) {
				ChannelEvent event = ChannelEventFactory.INSTANCE.create(current, ChannelEvent.TYPE_WRITE);
				EventDispatcher.getInstance().dispatch(current, event);
			}
		}
	}
}
