/*
 * Handles a task that the thread pool refuses by removing its pending record from the dispatcher,
 * keyed by the task's peer and session type. The task is neither run nor retried.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class ThreadPoolRejectionHandler implements RejectedExecutionHandler {
    private ConnectionDispatcher owner;

    public ThreadPoolRejectionHandler(ConnectionDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Every rejected Runnable must be an AbstractTask, or this cast throws ClassCastException.
        AbstractTask task = (AbstractTask) r;
        owner.removePending(task.peer, task.sessionType);
    }
}
