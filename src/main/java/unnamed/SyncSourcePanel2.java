/*
 * Panel that shows sync sources in a combo box and lets the user add, edit and delete them, saving
 * the whole list through SourceUtils after each change. Buttons and combo events are wired to
 * listener objects holding this panel, which call the static methods below. Those methods set busy
 * to -1 while they change the model, so selectSource ignores the combo events this causes, and
 * reset it before telling the MessageHandler of edits and deletes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class SyncSourcePanel2 extends JPanel {

	JComboBox sourceCombo;

	private JButton addButton;

	private JButton editButton;

	private JButton deleteButton;

	// -1 while the combo box is being changed by the panel itself
	int busy;

	Object lastSelected;

	MessageHandler listener;

	/**
	 * Source id to string-array form; updated on replace and delete, though saveSources rebuilds
	 * its data from the combo model instead.
	 */
	HashMap sourceMap;

	public SyncSourcePanel2(MessageHandler messageHandler) {
		this.sourceCombo = new JComboBox();
		this.addButton = new JButton("\u589e\u52a0");
		this.editButton = new JButton("\u4fee\u6539");
		this.deleteButton = new JButton("\u5220\u9664");
		this.busy = 0;
		this.sourceMap = new HashMap();
		this.setLayout(new BorderLayout());
		this.listener = messageHandler;
		JPanel jpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 10));
		jpanel.add(new JLabel("\u540c\u6b65\u6e90\uff1a"));
		this.add(jpanel, "West");
		JPanel jpanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpanel1.add(this.addButton);
		this.addButton.setPreferredSize(new Dimension(80, 25));
		jpanel1.add(this.editButton);
		this.editButton.setPreferredSize(new Dimension(80, 25));
		jpanel1.add(this.deleteButton);
		this.deleteButton.setPreferredSize(new Dimension(80, 25));
		this.add(jpanel1, "East");
		JPanel jpanel2 = new JPanel(new BorderLayout());
		jpanel2.add(this.sourceCombo, "Center");
		jpanel2.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		this.sourceCombo.setPreferredSize(new Dimension(80, 25));
		this.add(jpanel2, "Center");
		this.addButton.addActionListener(new ComboSearchListener(this));
		this.editButton.addActionListener(new SecondActionListener(this));
		this.deleteButton.addActionListener(new FirstActionListener(this));
		this.sourceCombo.addActionListener(new ComboActionListener(this));
		this.sourceCombo.addPopupMenuListener(new ComboPopupListener(this));
		this.sourceCombo.setMinimumSize(new Dimension(10, 25));
		// Loading runs after the combo listeners are attached; busy keeps them from forwarding
		// meanwhile.
		this.loadSources();
	}

	/**
	 * Assumes the panel's root is a JDialog; the cast fails otherwise.
	 */
	final JDialog getOwnerDialog() {
		return (JDialog) SwingUtilities.getRoot(this);
	}

	/**
	 * Replaces the first entry equal to the old source, meaning the same sourceId, at the same
	 * index, or appends the new one if none matches, then saves. addSource passes the new source
	 * as both arguments, so adding an existing id replaces that entry in place.
	 */
	final void replaceSource(SyncSource syncsource, SyncSource syncsource1) {
		DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel) this.sourceCombo.getModel();
		int i = defaultcomboboxmodel.getSize();
		int j = -1;
		for (int k = 0; k < i; k++) {
			if (defaultcomboboxmodel.getElementAt(k).equals(syncsource)) {
				defaultcomboboxmodel.removeElementAt(k);
				j = k;
				break;
			}
		}
		if (j >= 0) {
			defaultcomboboxmodel.insertElementAt(syncsource1, j);
		} else {
			defaultcomboboxmodel.addElement(syncsource1);
		}
		this.sourceMap.put(syncsource1.getSourceId(), syncsource1.toStringArray());
		this.saveSources();
	}

	/**
	 * Item order follows the map's key iteration, not the order in storage.
	 */
	private void loadSources() {
		this.busy = -1;
		HashMap hashmap;
		if ((hashmap = SourceUtils.readSources()) != null) {
			for (Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				String[] pstring;
				pstring = (String[]) hashmap.get(obj);
				SyncSource syncsource = new SyncSource(pstring);
				this.sourceCombo.addItem(syncsource);
			}
		}
		this.busy = 0;
	}

	/**
	 * Entries are keyed by sourceId, so two entries sharing an id collapse into the last one
	 * written.
	 */
	final void saveSources() {
		DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel) this.sourceCombo.getModel();
		int i = defaultcomboboxmodel.getSize();
		HashMap hashmap = new HashMap();
		for (int j = 0; j < i; j++) {
			SyncSource syncsource = (SyncSource) defaultcomboboxmodel.getElementAt(j);
			hashmap.put(syncsource.getSourceId(), syncsource.toStringArray());
		}
		SourceUtils.writeSources(hashmap);
	}

	static void addSource(SyncSourcePanel2 panel) {
		panel.busy = -1;
		// The modal dialog blocks here until closed; only a confirmed dialog changes the list.
		SettingsDialog dialog = new SettingsDialog(panel.getOwnerDialog(), "\u589e\u52a0\u540c\u6b65\u6e90", true);
		AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			panel.busy = 0;
			return;
		}
		SyncSource syncsource = dialog.getContent();
		panel.replaceSource(syncsource, syncsource);
		panel.busy = 0;
	}

	static void editSource(SyncSourcePanel2 panel) {
		panel.busy = -1;
		SyncSource syncsource;
		if ((syncsource = (SyncSource) panel.sourceCombo.getSelectedItem()) == null) {
			panel.busy = 0;
			return;
		}
		SettingsDialog dialog = new SettingsDialog(panel.getOwnerDialog(), "\u4fee\u6539\u540c\u6b65\u6e90", true);
		// The dialog edits a copy rebuilt from the string array, leaving the selected entry
		// untouched if cancelled.
		dialog.setContent(new SyncSource(syncsource.toStringArray()));
		AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			panel.busy = 0;
			return;
		}
		SyncSource syncsource1 = dialog.getContent();
		panel.replaceSource(syncsource, syncsource1);
		panel.busy = 0;
		// The handler hears of the change after it is saved and busy is cleared.
		panel.listener.onReplace(syncsource, syncsource1);
	}

	static void deleteSource(SyncSourcePanel2 panel) {
		panel.busy = -1;
		SyncSource syncsource;
		if ((syncsource = (SyncSource) panel.sourceCombo.getSelectedItem()) == null) {
			panel.busy = 0;
			return;
		}
		panel.sourceMap.remove(syncsource.getSourceId());
		DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel) panel.sourceCombo.getModel();
		// removeElement matches by equals, that is by sourceId.
		defaultcomboboxmodel.removeElement(syncsource);
		panel.saveSources();
		panel.busy = 0;
		panel.listener.onDelete(syncsource);
	}

	/**
	 * Forwards the current selection, possibly null, to the handler unless a panel operation is in
	 * progress.
	 */
	static void selectSource(SyncSourcePanel2 panel) {
		if (panel.busy != -1) {
			SyncSource syncsource = (SyncSource) panel.sourceCombo.getSelectedItem();
			panel.listener.onMessage(syncsource);
		}
	}

}
