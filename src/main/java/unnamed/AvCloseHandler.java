package unnamed;

/**
 * The video phone before login and after logout: only the page's login (the account, name and
 * password triple) is taken, and handed to the LoginController.
 */
public final class AvCloseHandler extends MessageHandler3 {

	private static AvCloseHandler instance;

	private AvManager client;

	private AvCloseHandler(AvManager client) {
		this.client = client;
	}

	public static AvCloseHandler getInstance(AvManager client) {
		if (instance == null) {
			instance = new AvCloseHandler(client);
		}
		return instance;
	}

	@Override
	public final void handleTriple(String account, String name, String password) {
		dispatchTo(client, LoginController.getInstance(client));
		LoginController.getInstance(client).handleTriple(account, name, password);
	}

	@Override
	public final String toString() {
		return "Close";
	}
}
