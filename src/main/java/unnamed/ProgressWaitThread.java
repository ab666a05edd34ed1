package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Builds the publish link of the last wizard page off the event thread, copies it to the
 * clipboard, then enables the page and the wizard's Finish button and lets the wizard close.
 */
final class ProgressWaitThread extends Thread {
	private UploadInfoPanel owner;

	ProgressWaitThread(UploadInfoPanel owner) {
		super("progressWait");
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showContentText();
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(new StringSelection(owner.bodyArea.getText()), null);
		} catch (IllegalStateException e) {
		}
		Component[] comps = owner.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(true);
		}
		owner.statusLabel.setText("");
		owner.callback.setCanProceed(true);
		owner.callback.nextButton.setEnabled(true);
	}
}
