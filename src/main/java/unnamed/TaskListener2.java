/*
 * Callback for task events, each with its type, current address and byte count.
 */
package unnamed;

public interface TaskListener2 {
    void onTaskEvent(int taskEventType, String curAddress, int downloadBytes);
}
