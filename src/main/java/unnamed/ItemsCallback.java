/*
 * Callback for a loaded batch of items and for updates that come with a code and a connection.
 */
package unnamed;

public interface ItemsCallback
{
	public void onItemsLoaded(Object[] result);

	public void onItemUpdated(int code, ClientConnection conn);
}
