package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class  TimedThreadPool extends ThreadPoolExecutor
{
private final Map runningTasks = new ConcurrentHashMap();;

private final ThreadLocal startTimes = new ThreadLocal();

private long totalRunTime;

private int completedCount;
private ConnectionDispatcher monitor;

public TimedThreadPool(ConnectionDispatcher mon,int coreThreads, int maxThreads, long keepAliveTime,
TimeUnit timeUnit, BlockingQueue workQueue,
ThreadFactory threadFactory,
RejectedExecutionHandler handler)
{


super(coreThreads, maxThreads, keepAliveTime, timeUnit, workQueue, threadFactory, handler);
    this.monitor = mon;
}
protected final void beforeExecute(Thread thread,Runnable runable){
    super.beforeExecute(thread, runable);
    thread.setPriority(Thread.NORM_PRIORITY+2);
    this.runningTasks.put(runable, Boolean.valueOf(true));
    this.startTimes.set(new Long(System.currentTimeMillis()));
}
protected final  void afterExecute(Runnable runnable,Throwable throwable){
    long elapsed = System.currentTimeMillis() - ((Long)this.startTimes.get()).longValue();
    synchronized(this){
        this.totalRunTime += elapsed;
        this.completedCount += 1;
    }
    this.runningTasks.remove(runnable);
    AbstractTask pc = (AbstractTask)runnable;
    this.monitor.removePending(pc.peer,pc.sessionType);
    super.afterExecute(runnable, throwable);
}

public final Set getRunningTasks()
{
    return Collections.unmodifiableSet(this.runningTasks.keySet());
}
}
