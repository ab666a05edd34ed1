package unnamed;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The live service window: the live sources and the sync sources (MainSplitPanel). Closing it
 * keeps the chosen list entry for the next time and detaches it from the live manager.
 */
public final class LiveServiceFrame extends JFrame {
	private MainSplitPanel panel = new MainSplitPanel();

	public LiveServiceFrame() {
		super("直播服务");
		getContentPane().add(panel);
		setSize(800, 560);
	}

	@Override
	protected final void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			MainSplitPanel.closeWindow(panel);
			return;
		}
		super.processWindowEvent(e);
	}

	final MainSplitPanel getPanel() {
		return panel;
	}

	final void onClosed() {
		AppConfig2.setConfig(AppConfig2.lastSelectedLiveKey,
				Integer.toString(panel.getSelectedIndex()), true);
		AccessChecker.getInstance().setListener(null);
	}
}
