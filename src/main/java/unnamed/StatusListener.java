/*
 * Callback for status notifications, receiving an int kind and a payload object of any type.
 */
package unnamed;

import java.util.EventListener;

public interface StatusListener extends EventListener {
	public abstract void onEvent(int statusType, Object data);
}
