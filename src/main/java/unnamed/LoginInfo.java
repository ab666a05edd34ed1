package unnamed;

/**
 * The account the client logs in with (the serial number and its fixed password); its home folder
 * under configure/ carries the user's name.
 */
final class LoginInfo {
	private String user;
	private String password;

	LoginInfo(String user, String password, String unused) {
		this.user = user;
		this.password = password;
	}

	String getUser() {
		return user;
	}

	String getPassword() {
		return password;
	}

	String getHomeDirName() {
		return user;
	}
}
