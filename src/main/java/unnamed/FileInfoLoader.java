/*
 * Runnable that reads a media file's duration and rate through FileHeaderUtil and writes them into
 * the owning PublishTypePanel's fields. The fields change only when at least one value is
 * positive, so a null or all-zero result keeps what was there; afterwards the two radio buttons
 * and the navigation panel's buttons are re-enabled whatever the outcome.
 */
package unnamed;

import java.io.File;

final class FileInfoLoader implements Runnable {
	private PublishTypePanel owner;
	private String filePath;
	private NavigationPanel callback;

	FileInfoLoader(PublishTypePanel owner, String filePath,
			NavigationPanel callback) {
		this.owner = owner;
		this.filePath = filePath;
		this.callback = callback;
	}

	@Override
	public final void run() {
		File mediaFile = new File(filePath);
		int duration = 0, rate = 0;
		int result[] = FileHeaderUtil.getDurationRate(mediaFile);
		if (result != null) {
			duration = result[0];
			rate = result[1];
		}
		if (duration > 0 || rate > 0) {
			owner.durationField.setText(Integer.toString(duration));
			owner.rateField.setText(Integer.toString(rate));
		}
		owner.onlineRadio.setEnabled(true);
		owner.downRadio.setEnabled(true);
		callback.setButtonsEnabled(true);
		callback.resetNavigation(true, true);
	}
}
