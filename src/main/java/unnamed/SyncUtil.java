package unnamed;

public final class SyncUtil{
    private SyncUtil(){
    }
    /**
     * Empty body; a call only acquires and releases the class lock.
     */
    public static synchronized void sync(){
    }
}
