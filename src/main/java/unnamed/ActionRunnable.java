/*
 * Runs one of four actions on a DownloadTask when executed: begin it, halt it, remove it from its
 * queue, or add it to that queue. The action code chooses which, and set lets one instance be
 * reused for another task and code.
 */
package unnamed;

/**
 * Runnable performing start, stop, remove, add actions on a task.
 */
public final class ActionRunnable implements Runnable {

  static int ACTION_START = 0;
  static int ACTION_STOP = 1;
  static int ACTION_REMOVE = 2;
  static int ACTION_ADD = 3;

  private DownloadTask task;

  private int action = 0;

  public ActionRunnable(DownloadTask task, int action) {
    this.task = task;
    this.action = action;
  }

  public final void set(DownloadTask task, int action) {
    this.task = task;
    this.action = action;
  }

  public final void clear() {
    this.task = null;
  }

  @Override
  public final void run() {
    // Codes outside 0 to 3 do nothing.
    if (action == 0) {
      task.begin();
    } else if (action == ACTION_STOP) {
      task.halt();
    } else if (action == ACTION_REMOVE) {
      task.getQueue().remove(task);
    } else if (action == ACTION_ADD) {
      task.getQueue().add(task);
    }
  }
}
