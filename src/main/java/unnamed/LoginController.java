/*
 * Drives the client's login as a lazily created singleton. handleTriple stores the credentials,
 * asks the session's address book for a request packet and starts a watcher with 15000 and the
 * current channel; handleObject turns reply code 3 into success and 4 into failure, and the
 * watcher running out also reports failure. Every outcome passes through handleString, which first
 * notifies the client and then updates the flags and the client's next handler.
 */
package unnamed;

public final class LoginController extends MessageHandler3 {
	private static LoginController instance;
	private AvManager client;
	private TimeoutWatcher loginThread;
	private boolean loggedIn;
	private boolean loginInProgress;
	private String userName;
	private String password;
	private String account;

	private LoginController(AvManager c) {
		this.loggedIn = false;
		this.loginInProgress = false;

		this.client = c;
	}

	public final String getUserName() {
		String id;
		id = this.userName;
		return id;
	}

	public final String getAccount() {
		String id;
		id = this.account;
		return id;
	}

	/**
	 * The client given on the first call is kept; arguments to later calls are ignored once the
	 * instance exists.
	 */
	public static LoginController getInstance(AvManager c) {
		if (instance == null) {
			instance = new LoginController(c);
		}
		return instance;
	}

	public final void handleName(String name) {
	}

	public final void handleTriple(String account, String name, String password) {
		// While an attempt is pending, a new request only repeats the logging-in notice and sends
		// nothing.
		if (this.loginInProgress) {
			handleString(MessageHandler3.STATE_LOGGING_IN, "正在登录！");
			return;
		}

		if ((account == null) || (password == null)) {
			handleString(0, "用户名或密码错！");
			return;
		}

		// The same name (case-insensitive) and the same password after a finished login are
		// answered at once, with nothing sent.
		if ((this.userName != null) && (this.userName.equalsIgnoreCase(name)) && (this.password.equals(password)) && (this.loggedIn)) {
			handleString(MessageHandler3.STATE_LOGGED_IN, "已经登录！");
			return;
		}

		this.account = account;
		this.userName = name;
		this.password = password;


		Object packet;
		packet = this.client.getSession().getAddressBook().resolveRemote(password, name);

		// Only a byte array is sent as a packet; any other return value is reported with code 0,
		// which also resets the stored credentials.
		if (packet instanceof byte[]) {
			// Any earlier watcher is cancelled before the new one starts, so its timeout cannot
			// fail this attempt.
			if (this.loginThread != null) {
				this.loginThread.cancel();
			}

			this.loginInProgress = true;
			handleString(MessageHandler3.STATE_LOGGING_IN, "正在登录！");

			this.loginThread = createPacket((byte[]) packet, 15000, this.client.getCurrentChannel());
			this.loginThread.start();
		} else {
			handleString(0, "登录时出错，请重试！");
		}
	}

	public final void handleObject(int type, Object arg) {
		if (type == 3) {
			if (this.loginThread != null) {
				this.loginThread.cancel();
			}

			handleString(MessageHandler3.STATE_LOGGED_IN, "成功登录！");

		} else if (type == 4) {
			if (this.loginThread != null) {
				this.loginThread.cancel();
			}

			handleString(0, "登录失败！");
		}
	}

	/** The login's watcher ran out with no answer: a failed login. */
	public final void onStart2() {
		handleObject(4, null);
	}

	private void resetLoginState() {
		this.userName = null;
		this.account = null;
		this.password = null;
		this.loggedIn = false;
		this.loginInProgress = false;
	}

	/**
	 * Code 0 and STATE_LOGGED_OUT clear the credentials and both flags and hand the client to the
	 * close handler. STATE_LOGGED_IN marks the login done and hands it to the invite-wait handler.
	 * STATE_LOGGING_IN only notifies.
	 */
	public final void handleString(int type, String message) {
		this.client.notifyTask(type, message);

		if (type == 0) {
			resetLoginState();

			dispatchTo(this.client, AvCloseHandler.getInstance(this.client));

		} else if (type == MessageHandler3.STATE_LOGGED_IN) {
			this.loggedIn = true;
			this.loginInProgress = false;

			dispatchTo(this.client, InviteWaitHandler.getInstance(this.client));

		} else if (type == MessageHandler3.STATE_LOGGED_OUT) {
			resetLoginState();

			dispatchTo(this.client, AvCloseHandler.getInstance(this.client));

		} else if(type == STATE_LOGGING_IN) {
			return;
		}
	}

	public final String toString() {
		return "Login";
	}
}
