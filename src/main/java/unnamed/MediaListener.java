package unnamed;

import java.util.EventListener;

/**
 * Receives media events through onEvent, one call per event.
 */
public interface MediaListener extends EventListener
{
	/**
	 * 处理事件。
	 * 
	 * @param event
	 *            事件
	 */
	void onEvent(Event event);
}
