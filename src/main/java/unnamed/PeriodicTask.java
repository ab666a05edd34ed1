/*
 * Background loop that waits 3 seconds and then repeats every five minutes. Each pass calls
 * FileCache2.access$000 and then access$100 on its cache. If enabled is false afterwards, it calls
 * onCacheDisabled on the client listener, and it does so again on every pass while the flag stays
 * false. An interrupt during the sleep ends the loop.
 */
package unnamed;

/**
 * 定时执行缓存维护工作的线程。
 */

final class PeriodicTask implements Runnable {
    private FileCache2 fileCache = null;

    PeriodicTask(FileCache2 fileCache) {
        this.fileCache = fileCache;
    }

    @Override
    public final void run() {
        // 首次间隔3秒，之后每隔五分钟执行一次
        long sleepTime = 3000;

        // 确认是否继续，该线程反复运行
        boolean flag = true;

        while (flag == true) {
            try {
                Thread.sleep(sleepTime);
            }
            catch (InterruptedException e) {
                // 线程被中断，直接退出线程
                flag = false;
                break;
            }

            // Both maintenance calls finish before enabled is read below.
            FileCache2.access$000(this.fileCache);

            FileCache2.access$100(this.fileCache);
            
            // 缓存不可用时，通知界面
            if(!this.fileCache.enabled)
            {
                this.fileCache.session.getClient().getListener().onCacheDisabled();
            }
            // 处理完毕后，暂停五分钟后继续。
            sleepTime = 5 * 60 * 1000;
        }
    }
}
