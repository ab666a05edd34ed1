package unnamed;

final class PasswordVerifier extends Thread {

	private AuthCodeDialog dialog;

	PasswordVerifier(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * A byte[] result becomes certData and closes the dialog. A String result is shown as the
	 * message, and anything else shows the nopass text.
	 */
	@Override
	public final void run() {
		Object authToken = dialog.loginTask.fetchResponse();
		// The result is dropped if the dialog was cancelled meanwhile.
		if (dialog.cancelled) {
			return;
		}
		if (authToken == null) {
			dialog.showError(AppConfig2
					.getMessage("com.iptv.rd.ui.nopass"));
		} else if (authToken instanceof String) {
			dialog.showError(authToken.toString());
		} else if (authToken instanceof byte[]) {
			dialog.certData = (byte[]) authToken;
			try {
				dialog.setVisible(false);
				dialog.dispose();
			} catch (Exception e) {
			}
		} else {
			dialog.showError(AppConfig2
					.getMessage("com.iptv.rd.ui.nopass"));
		}
	}

}
