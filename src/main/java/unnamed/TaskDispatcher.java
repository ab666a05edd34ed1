package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

//! TaskDispatcher.java: 处理消息请求类
//! 请求类型的消息交给可复用的FileReadTask在线程池中执行，
//! 其余消息直接交给下一个处理者。
//!


public final class TaskDispatcher
{
	private SessionContext next;
	private BoundedThreadPool executor;
	ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();
	AtomicInteger reusedCount = new AtomicInteger(0);
	AtomicInteger createdCount = new AtomicInteger(0);
	
	public TaskDispatcher(SessionContext txHandler, BoundedThreadPool executor)
	{
		if (ServerConfig.asServer)
			new ArrayBlockingQueue(8000);
		else
			new ArrayBlockingQueue(500);
		this.next = txHandler;
		this.executor = executor;
		if (ServerConfig.asServer)
			new PoolStatsThread(this).start();
	}
	
	//! 将处理完的任务放回等待复用的队列
	public final void addPending(FileReadTask h)
	{
			pending.offer(h);
	}
	
	
	public final void dispatch(Message m)
	{
		//! 请求类型的消息
		if (m.getMessageType()=='\u0303')
		{
			// reusedCount and createdCount record whether each request got a returned task or a
			// new one.
			FileReadTask h1=(FileReadTask)pending.poll();
			if (h1!=null)
				this.reusedCount.incrementAndGet();
			else
			{
				this.createdCount.incrementAndGet();
				h1=new FileReadTask(this.next, this);
			}
			// The task is loaded with this message before it is queued.
			h1.setRequest(m);
			this.executor.execute(h1);
			return;
		}
		else next.dispatch(m);
	}
	
}
