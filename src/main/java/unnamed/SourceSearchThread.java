/*
 * Single daemon thread that turns queued source searches into relay connection requests and routes
 * the resulting media events back to the waiting download task. submitSearch enqueues a request;
 * run takes it off the queue, and doSearch tags it with a fresh UniqueId, recording the task and a
 * timestamp under that id. onEvent looks up the task by the event's request id and hands it a
 * SourceSearchResponse. Entries older than 30 seconds are purged by a periodic cleanup, and
 * removeCallback drops a task early.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SourceSearchThread extends Thread implements MediaListener
{
	private MessageDispatcher2 searchHost;
	private boolean stopped = false;
	private static SourceSearchThread instance;
	/**
	 * Holds at most 50 pending requests; offer in submitSearch drops a request without notice when
	 * the queue is full.
	 */
	private ArrayBlockingQueue requests=new ArrayBlockingQueue(50);
	private Hashtable callbacks = new Hashtable();
	private Hashtable timestamps = new Hashtable();

	/**
	 * Synchronized lazy creation: only the first caller's host is used, and later hosts are
	 * ignored.
	 */
	public synchronized static SourceSearchThread getInstance(MessageDispatcher2 host)
	{
		if (instance == null)
		{
			instance = new SourceSearchThread(host);
		}
		return instance;
	}

	private SourceSearchThread(MessageDispatcher2 host)
	{
		searchHost = host;
		searchHost.register(this);
		setName("SourceSearch");
		setDaemon(true);
		start();
	}

	public void run()
	{
		long lastTimeout = System.currentTimeMillis();
		while (true)
		{
			
			SourceInfo info=null;
			try
			{
				// The 30-second poll timeout wakes the loop even when idle, so cleanup still gets
				// a chance to run.
				info = (SourceInfo) requests.poll(30000,TimeUnit.MILLISECONDS);	
			}
			catch(InterruptedException e)
			{}
			if(info!=null)doSearch(info);
			if((System.currentTimeMillis()-lastTimeout)>30000){
				cleanup();
				lastTimeout=System.currentTimeMillis();
			}
		}
	}

	private void doSearch(SourceInfo info)
	{
		final MessageDispatcher2 host = searchHost;
		String uuid = (String) host.getContext().getId();
		// Requests without a task are skipped, since nothing could receive their response.
		if (info.payload != null)
		{
			UniqueId id = UniqueId.create();
			callbacks.put(id, info.payload);
			timestamps.put(id, Long.valueOf(System.currentTimeMillis()));
			host.getServiceHandler().getRelay().startConnection(info.name,info.type,info.url,info.hash, info.count, uuid, id);
		}
	}

	public final void submitSearch(String name, char type, String url, String hash,int id, AbstractDownloadTask task)
	{
		SourceInfo si=new SourceInfo();
		si.name=name;
		si.type=type;
		si.url=url;
		si.hash=hash;
		// Every search asks for a count of 100.
		si.count=100;
		si.payload=task;
		requests.offer(si);
	}
	
	private void cleanup(){
		for (Enumeration e = timestamps.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			final long then = ((Long) timestamps.get(id)).longValue();
			// Entries older than 30 seconds are dropped, so a response arriving later finds no
			// task.
			if ((System.currentTimeMillis() - then) > 30000)
			{
				timestamps.remove(id);
				callbacks.remove(id);
			}
		}
	}
	public final void removeCallback(AbstractDownloadTask task)
	{
		for (Enumeration e = callbacks.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			if (callbacks.get(id) == task)
			{
				callbacks.remove(id);
				// Only the first matching entry is removed; if the task was registered under
				// several ids, the others remain until cleanup.
				break;
			}
		}
	}
	public final void onEvent(Event event)
	{
		AbstractDownloadTask task = (AbstractDownloadTask) callbacks.get(event.getRequestId());
		// Events with unknown or expired request ids are ignored.
		if(task!=null){
			SourceSearchResponse resp=new SourceSearchResponse(event.getData());
			task.onResponse(resp);
		}
	
	}

	

}
