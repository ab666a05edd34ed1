package unnamed;

import java.io.File;

/**
 * Asks the user for the auth code of a film whose head names an authorization server
 * (RightsChecker): shows the AuthCodeDialog, keeps the key it gets in the checker's cache and
 * hands the film to the player with it; with no key the player is told so.
 */
final class AuthThread extends Thread {
	private RightsChecker owner;
	private String url;
	private SnsUrl peer;
	private int filesize;
	private int blocksize;
	private int timeout;

	/** Set by RightsChecker.cancelCheck: the result is dropped. */
	volatile boolean cancelled = false;
	AuthCodeDialog authDialog;

	AuthThread(RightsChecker owner, String url, SnsUrl peer, int filesize, int blocksize,
			int timeout) {
		super("snsAuthCode");
		this.owner = owner;
		this.url = url;
		this.peer = peer;
		this.filesize = filesize;
		this.blocksize = blocksize;
		this.timeout = timeout;
	}

	@Override
	public final void run() {
		authDialog = new AuthCodeDialog(null, owner.rightsKey, peer, url);
		// Modal: returns once the dialog is closed, with or without a key.
		authDialog.setVisible(true);
		if (cancelled) {
			return;
		}
		byte[] key = authDialog.getCertData();
		if (key != null) {
			owner.cache.put(url.toLowerCase(), key);
		}
		owner.owner.deliverFile(new File(url), blocksize, key, peer.getMd5(), filesize, timeout,
				false, null);
	}
}
