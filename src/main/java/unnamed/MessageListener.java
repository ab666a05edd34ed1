/*
 * Event listener that receives a Message through onMessage.
 */
package unnamed;

import java.util.EventListener;

public interface MessageListener extends EventListener
{
	public void onMessage(Message message);
}
