package unnamed;

import java.util.EventObject;

public final class NotifyEvent extends EventObject {
    /**
     * The constructor of NotifyEvent
     *
     * @param source The object on which the Event initially occurred.
     */
    public NotifyEvent(Object source) {
        super(source);
    }
}
