package unnamed;

import java.io.IOException;

/**
 * 文件读取task
 */
public final class FileReadTask implements Runnable {

	private Message request;

	private SessionContext store;

	private TaskDispatcher pool;

	public FileReadTask(SessionContext store, TaskDispatcher pool) {
		this.store = store;
		this.pool = pool;
	}

	public final void setRequest(Message request) {
		this.request = request;
	}

	/**
	 * Routes the request through ClientController and delivers the results under the request key.
	 * It then clears the request and returns this task to the pool, even when routing throws.
	 */
	@Override
	public final void run() {
		Message[] results;
		int i;
		try {
			if (request.getAttribute('\u8071') != null) {

				results = ClientController.getInstance().route(request);
				String head = request.getSourceId();

				if (results != null) {
					for (i = 0; i < results.length; i++) {
						deliver(results[i], head, 1);

					}   
				}
			} else {
				Message result = ClientController.getInstance().routeOne(request);
				if(result != null){
					deliver(result, request.getSourceId(), 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		request = null;
		pool.addPending(this);
	}

	/**
	 * Sends through the sink registered under key. If there is no sink or the send fails, the
	 * message is discarded.
	 */
	private void deliver(Message message, String key, int roundId) {
		PacketSink target = store.lookup(1, key);
		if (target != null) {
			try {
				target.send(message);
				return;
			} catch (IOException swallow) {
			}
		}
		message.onTimeout();
	}

	public final void release() {
		request = null;
		pool.addPending(this);
	}

	@Override
	public final String toString() {
		return "filereadTask:" + request;
	}

	public final String describe()
	{
		if (this.request != null ){
			return this.request.getSourceId();
		}
		else{
			return "不知是什么点！";
		}

	}
}
