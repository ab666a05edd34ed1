/*
 * Makes NamedThreads numbered from the shared BoundedThreadPool.taskCount counter, incremented
 * once per thread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public  final class FileProcessThreadFactory implements ThreadFactory {

  protected FileProcessThreadFactory() {
  }

  @Override
  public Thread newThread(Runnable job) {
    return new NamedThread("File process-WorkerThread(" +  (BoundedThreadPool.taskCount).getAndIncrement ()+")",
                      job);
  }
}
