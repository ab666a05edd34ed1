/*
 * Event listener that receives a list of data together with a key and a type code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;

public abstract interface DataListener extends EventListener {
	public abstract void onData(ArrayList list, String key, int type);
}
