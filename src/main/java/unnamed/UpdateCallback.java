/*
 * Callback run when an update is available, receiving three strings and a URL.
 */
package unnamed;

import java.net.URL;

public interface UpdateCallback {
	public abstract void onUpdateAvailable(String arg1, String arg2, URL arg3, String arg4);
}
