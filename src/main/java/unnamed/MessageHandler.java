package unnamed;

/**
 * Callback for a message arriving, being replaced, or being deleted.
 */
public interface MessageHandler {

    void onMessage(SyncSource message);

    void onReplace(SyncSource oldMessage, SyncSource newMessage);

    void onDelete(SyncSource message);
}
