/*
 * Swing form for editing one channel's source settings and its list of sync sources. loadSource
 * fills the fields and list from a ChannelInfo. validateInput checks the typed values and shows
 * the first problem in a red status line. collectSource writes the fields and list back into that
 * same ChannelInfo. The list also changes through the MessageHandler callbacks, because the
 * embedded SyncSourcePanel2 is given this panel. loadSource must run before the other two, which
 * rely on the channel and digest list it stores.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class SyncSourcePanel3 extends JPanel implements MessageHandler {
	JButton moveButton = new JButton("移走同步源");

	public SyncSourcePanel3() {
		setLayout(new BorderLayout(0, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel infoPanel = new JPanel();
		// With absolute positioning every child needs explicit bounds. The preferred height of 260
		// set below leaves room for the last row, which ends at y = 225 + 25 = 250.
		infoPanel.setLayout(null);
		infoPanel.setBorder(BorderFactory.createTitledBorder("数据源信息"));

		JLabel nameLabel = new JLabel("频道名称：");
		infoPanel.add(nameLabel);
		nameLabel.setBounds(10, 25, 110, 25);
		infoPanel.add(nameField);
		nameField.setBounds(120, 25, 430, 25);

		JLabel md5Label = new JLabel("频道MD5码:");
		infoPanel.add(md5Label);
		md5Label.setBounds(10, 60, 100, 25);
		infoPanel.add(md5Field);
		md5Field.setBounds(120, 60, 430, 25);

		JLabel md5ExampleLabel = new JLabel("例如: md5:e2fc714c4727ee9395f324cd2e7f332c");
		infoPanel.add(md5ExampleLabel);
		md5ExampleLabel.setBounds(120, 90, 320, 25);

		JLabel addressLabel = new JLabel("地址：");
		infoPanel.add(addressLabel);
		addressLabel.setBounds(10, 125, 50, 25);
		infoPanel.add(addressField);
		addressField.setBounds(120, 125, 200, 25);
		JLabel portLabel = new JLabel("端口：");
		infoPanel.add(portLabel);
		portLabel.setBounds(350, 125, 50, 25);
		infoPanel.add(portField);
		portField.setBounds(410, 125, 100, 25);

		JLabel snsIdLabel = new JLabel("数据源SNSID：");
		infoPanel.add(snsIdLabel);
		snsIdLabel.setBounds(10, 160, 100, 25);
		infoPanel.add(snsIdField);
		snsIdField.setBounds(120, 160, 430, 25);

		JLabel snsIdExampleLabel = new JLabel(
				"例如: 166C3AC8773A479AB669E4081BE6FE10318FDBAD7E054D33A5B89CC46089359575");
		infoPanel.add(snsIdExampleLabel);
		snsIdExampleLabel.setBounds(120, 190, 470, 25);
		snsIdExampleLabel.setFont(AppConfig2.smallFont);

		JLabel transferModeLabel = new JLabel("数据传输方式:");
		infoPanel.add(transferModeLabel);
		transferModeLabel.setBounds(10, 225, 100, 25);
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(pushButton);
		modeGroup.add(pullButton);
		infoPanel.add(pushButton);
		infoPanel.add(pullButton);
		pushButton.setBounds(120, 225, 100, 25);
		pullButton.setBounds(230, 225, 100, 25);
		// The two radio buttons share a group, so selecting one clears the other; push starts
		// selected.
		pushButton.setSelected(true);

		add(infoPanel, BorderLayout.NORTH);
		infoPanel.setPreferredSize(new Dimension(100, 260));

		JPanel invitePanel = new JPanel(new BorderLayout(0, 10));
		invitePanel.setBorder(BorderFactory.createTitledBorder("转发直播数据到同步源"));
		transferPanel = new SyncSourcePanel2(this);
		invitePanel.add(transferPanel, BorderLayout.NORTH);
		transferPanel.setPreferredSize(new Dimension(50, 30));

		JPanel sourcePanel = new JPanel();
		sourcePanel.setLayout(null);
		sourcePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		JLabel sourceLabel = new JLabel("选择的同步源:");
		sourcePanel.add(sourceLabel);
		sourceLabel.setBounds(10, 5, 200, 20);
		sourceList = new JList(new DefaultListModel());
		JScrollPane spane2 = new JScrollPane(sourceList);
		sourcePanel.add(spane2);
		spane2.setBounds(10, 30, 420, 170);
		sourcePanel.add(moveButton);
		moveButton.setBounds(440, 30, 110, 25);

		invitePanel.add(sourcePanel, BorderLayout.CENTER);

		add(invitePanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(null);
		bottomPanel.add(statusLabel);
		statusLabel.setBounds(10, 0, 300, 20);
		statusLabel.setForeground(Color.red);
		add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setPreferredSize(new Dimension(50, 20));

		moveButton.addActionListener(new RemoveSourceAction(this));
		sourceList.getSelectionModel().addListSelectionListener(new SourceSelectionListener(this));

		moveButton.setEnabled(false);
	}

	/**
	 * Keeps the channel and digest list for later validation and collection. Entries are appended
	 * without clearing the list first, so loading a second channel adds to the sources already
	 * shown.
	 */
	protected final void loadSource(ChannelInfo ci, ArrayList<String> md5s) {
		this.currentSource = ci;
		md5Field.setText(ci.getMd5());
		nameField.setText(ci.getChannel());

		snsIdField.setText(ci.getSnsId());
		this.existingMd5s = md5s;

		addressField.setText(ci.getIp());
		portField.setText(ci.getPort() + "");
		pushButton.setSelected(ci.isPush());
		pullButton.setSelected(!ci.isPush());

		SyncSource[] ras = ci.getSyncRules();
		if (ras != null && ras.length > 0) {
			DefaultListModel model = (DefaultListModel) sourceList.getModel();
			for (int i = 0; i < ras.length; i++) {
				model.addElement(ras[i]);
			}
		}
	}

	@Override
	public final void onMessage(SyncSource ra) {
		DefaultListModel model = (DefaultListModel) sourceList.getModel();
		if (!model.contains(ra)) {
			model.addElement(ra);
		}
	}

	@Override
	public final void onReplace(SyncSource ra1, SyncSource ra2) {
		DefaultListModel model = (DefaultListModel) sourceList.getModel();
		if (model.contains(ra1)) {
			model.removeElement(ra1);
			model.addElement(ra2);
		}
	}

	@Override
	public final void onDelete(SyncSource ra) {
		DefaultListModel model = (DefaultListModel) sourceList.getModel();
		if (model.contains(ra)) {
			model.removeElement(ra);
		}
	}

	/**
	 * Rebuilds the channel's sync rules from the list in display order and copies the fields back.
	 * The digest is lower-cased and the SNSID upper-cased. A port that does not parse leaves the
	 * channel's existing port unchanged.
	 */
	public final ChannelInfo collectSource() {
		DefaultListModel model = (DefaultListModel) sourceList.getModel();

		SyncSource[] ras = new SyncSource[model.size()];
		for (int i = 0; i < model.size(); i++) {
			ras[i] = (SyncSource) model.getElementAt(i);
		}

		currentSource.setSyncRules(ras);
		currentSource.setChannel(nameField.getText().trim());
		currentSource.setMd5(md5Field.getText().trim().toLowerCase());
		currentSource.setSnsId(snsIdField.getText().trim().toUpperCase());
		currentSource.setPush(pushButton.isSelected());

		currentSource.setIp(addressField.getText().trim());
		String portStr = portField.getText().trim();
		try {
			int port = Integer.parseInt(portStr);
			currentSource.setPort(port);
		} catch (Exception ex) {
		}

		return currentSource;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: name, digest, SNSID, duplicate
	 * digest, IP, then port. The name and digest it reads are also kept in fields.
	 */
	public final boolean validateInput() {
		channelName = nameField.getText().trim();
		md5 = (md5Field.getText().trim().toLowerCase());

		String ip = addressField.getText().trim();
		String portStr = portField.getText().trim();
		int port = 0;
		try {
			// A port that does not parse stays 0 and so fails the range check below.
			port = Integer.parseInt(portStr);
		} catch (Exception ex) {
		}

		if (channelName.length() == 0) {
			statusLabel.setText("请输入频道名称！");
			return false;
		}

		if (md5.length() == 0) {
			statusLabel.setText("请输入频道MD5码！");
			return false;
		} else if (md5.length() != 36) {
			statusLabel.setText("输入的频道MD5码不正确！");
			return false;
		}

		// Any trimmed length other than 66 fails, empty included.
		if (snsIdField.getText().trim().length() == 0 || snsIdField.getText().trim().length() != 66) {
			statusLabel.setText("请输入正确的SNSID！");
			return false;
		}

		// The comparison uses the lower-cased digest. existingMd5s must already be set by
		// loadSource.
		if (existingMd5s.contains(md5)) {
			statusLabel.setText("输入的频道MD5码重复！");
			return false;
		}

		if (ip == null || !IpUtil.isValidIp(ip)) {
			statusLabel.setText("IP地址不对！");
			return false;
		}

		// The range is inclusive: 8701 and 8900 pass, while 8700 and 8901 fail.
		if (port < 8701 || port > 8900) {
			statusLabel.setText("端口号应在8701-8900之间");
			return false;
		}

		return true;
	}

	// Removes every selected entry from the sync source list.
	final void removeSelectedSources() {
		// The selection is taken as a snapshot before any removal, so the removals do not disturb
		// the loop.
		Object[] selected = sourceList.getSelectedValues();
		if (selected != null && selected.length != 0) {
			DefaultListModel model = (DefaultListModel) sourceList.getModel();
			for (int i = 0; i < selected.length; i++) {
				model.removeElement(selected[i]);
			}
		}
	}

	JList sourceList;
	private SyncSourcePanel2 transferPanel;
	private JTextField nameField = new JTextField();
	private JTextField md5Field = new JTextField();
	private JTextField snsIdField = new JTextField();
	private JRadioButton pushButton = new JRadioButton("推");
	private JRadioButton pullButton = new JRadioButton("拉");
	private JTextField addressField = new JTextField();
	private JTextField portField = new JTextField();
	private ArrayList<String> existingMd5s;
	private ChannelInfo currentSource;
	private String channelName;
	private String md5 = null;

	private JLabel statusLabel = new JLabel();
}
