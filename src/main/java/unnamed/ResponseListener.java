/*
 * Listener with separate callbacks for response messages and request messages.
 */
package unnamed;

import java.util.EventListener;

public interface ResponseListener extends EventListener {

    public void onResponse(Message message);
    public void onRequest(Message message);
}
