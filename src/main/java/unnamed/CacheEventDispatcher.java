package unnamed;

/**
 * Hands the tasks that the task store starts and stops to the distribution sender.
 */
final class CacheEventDispatcher {
    private DistributeSender sender;

    CacheEventDispatcher(DistributeSender sender) {
        this.sender = sender;
    }

    final void start(DistributeTask2 task) {
        sender.submit(task);
    }

    final void stop(DistributeTask2 task) {
        sender.cancel(task);
    }
}
