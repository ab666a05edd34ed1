package unnamed;

import java.net.Authenticator;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The client's hidden window: the owner of every dialog the tray opens, the listener of the web
 * page's socket commands (handed to MessageHandler2), and the holder of the login's result.
 */
public class ClientContext extends JFrame implements ChangeListener {
	/** The logged-in node, set by LoginThread. */
	AuthenticatedClient authClient;
	/** True once the login went through; commands that need the node wait for it. */
	boolean enabled;
	private MessageHandler2 handler = new MessageHandler2(this);
	/** What snsfiletemp.txt asked to open when the program started, or null. */
	private String playerlist;

	protected ClientContext(String playerlist) {
		this.playerlist = playerlist;
	}

	/** A command from the page: Object[]{type, stream id, text}. */
	@Override
	public void stateChanged(ChangeEvent e) {
		handler.dispatchMessage((Object[]) e.getSource());
	}

	void onStartLogin() {
		enabled = false;
	}

	/** The login needs no input: the account is this machine's serial number. */
	void showLoginDialog() {
	}

	void onLoginFailed(int code, String message) {
		PlayerLauncher.loginFailed((PlayerLauncher) this, code, message);
	}

	void doLoginSuccess(LoginInfo loginInfo) {
		PlayerLauncher.loginSucceeded((PlayerLauncher) this, loginInfo);
	}

	void applyLogin(LoginInfo loginInfo) {
		enabled = true;
		System.setProperty("snsuser", loginInfo.getUser());
		VideoCallManager.dispatcher = getDispatcher();
		TrayIconManager.getInstance().showJoined();
		applyProxy();
	}

	/**
	 * The options' proxy, when one is set: HTTP connections go through it, and its user and
	 * password answer its challenge. ProxySettingsPanel.saveSettings clears it again.
	 */
	void applyProxy() {
		String host = AppConfig2.getConfig(ProxySettingsPanel.isProxyKey);
		if (!"true".equals(host)
				|| (host = AppConfig2.getConfig(ProxySettingsPanel.addressKey)) == null
				|| host.length() == 0) {
			return;
		}
		String port = AppConfig2.getConfig(ProxySettingsPanel.portKey);
		String user = AppConfig2.getConfig(ProxySettingsPanel.userKey);
		String password = AppConfig2.getConfig(ProxySettingsPanel.passwordKey);
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port == null || port.length() == 0 ? "80" : port);
		if (user != null && user.length() > 0) {
			password = password == null ? "" : password;
			System.setProperty("http.proxy.user", user);
			System.setProperty("http.proxy.password", password);
			Authenticator.setDefault(new PasswordAuthenticator(this, user, password.toCharArray()));
		}
	}

	/**
	 * Opens what this start was given: the launch file or path, or the start file's text; in
	 * mode 0, "my movies" page too when the options ask for it after joining.
	 */
	void startPlayer() {
		PlayerLauncher.openLaunchFile((PlayerLauncher) this);
		PlayerLauncher.openLaunchPath((PlayerLauncher) this);
		if (playerlist != null) {
			handler.handleText(playerlist);
		}
		String movies = AppConfig2.getConfig(AppConfig2.moviesUrlKey);
		if (AppConfig2.launchMode == 0 && "true".equals(AppConfig2.getConfig(AppConfig2.joinKey))
				&& movies != null && movies.length() > 0) {
			StorageSingleton.getInstance().getStorage().openUrl(movies);
		}
	}

	MessageDispatcher2 getDispatcher() {
		return authClient.getDispatcher();
	}
}
