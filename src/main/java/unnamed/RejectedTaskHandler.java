package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskHandler implements RejectedExecutionHandler {

    public RejectedTaskHandler(TaskDispatcher2 dispatcher) {
    }

    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        System.err.println(" 队列满了吗?是的 在dispatch。。。" + runnable + "  " + executor);
        TaskObjectPool.instance.release((ActionRunnable) runnable);
    }
}
