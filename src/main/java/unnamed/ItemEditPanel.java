package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Editor for one list item, with package-visible fields and absolute positioning.
 */
public final class ItemEditPanel extends JPanel {
	
	JTextField nameField = new JTextField("");
	
	JTextField imageField  = new JTextField("");
	
	JTextField detailField = new JTextField("");
	
	JTextArea playArea = new JTextArea("");
	
	JTextField typeField = new JTextField("");
	
	JTextField descField = new JTextField("");
	
	private JButton deleteButton = new JButton(AppConfig2.getMessage("cms.iptv.scp.del"));

	JLabel typeLabel = new JLabel(AppConfig2.getMessage("cms.iptv.scp.type"));
	
	private JButton upButton = new JButton(AppConfig2.getMessage("cms.iptv.scp.up"));
	
	private JButton downButton = new JButton(AppConfig2.getMessage("cms.iptv.scp.down"));

	/**
	 * 构造函数
	 * @param i
	 */
	public ItemEditPanel(int i) {
		
		// With a null layout, every child needs setBounds, or it keeps a zero size and does not
		// show.
		setLayout(null);	
		
		// Replaces the label from the field initializer with the item number i, so that the
		// earlier label is never added.
		typeLabel = new JLabel(i + "");
		this.add(typeLabel);
		typeLabel.setBounds(10, 10, 60, 25);
		typeLabel.setForeground(Color.red);
		
		this.add(deleteButton);
		deleteButton.setBounds(70, 10, 100, 25);
		deleteButton.addActionListener(new FirstCardListener(this));
		
		this.add(upButton);
		upButton.setBounds(180, 10, 100, 25);
		upButton.addActionListener(new SecondCardListener(this));
		
		this.add(downButton);
		downButton.setBounds(290, 10, 100, 25);
		downButton.addActionListener(new ThirdCardListener(this));
        
        // Rows are 30 pixels apart from y 40. Labels sit at x 15 and fields at x 70 with width
        // 500.
        JLabel label1 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.type"));
        this.add(label1);
        label1.setBounds(15, 40, 60, 25);
		this.add(typeField);
		typeField.setBounds(70, 40, 500, 25);
        
		JLabel label2 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.name"));
		this.add(label2);
		label2.setBounds(15, 70, 60, 25);
		this.add(nameField);
		nameField.setBounds(70, 70, 500, 25);
		
		JLabel label3 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.desc"));
		this.add(label3);
		label3.setBounds(15, 100, 60, 25);
		this.add(descField);
		descField.setBounds(70, 100, 500, 25);
		
		JLabel label4 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.image"));
		this.add(label4);
		label4.setBounds(15, 130, 60, 25);
		this.add(imageField);
		imageField.setBounds(70, 130, 500, 25);
        
		JLabel label5 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.detail"));
		this.add(label5);
		label5.setBounds(15, 160, 60, 25);
		this.add(detailField);
		detailField.setBounds(70, 160, 500, 25);
        
		JLabel label6 = new JLabel(AppConfig2.getMessage("cms.iptv.scp.play"));
		this.add(label6);
		label6.setBounds(15, 190, 60, 25);
        // Word wrapping with no horizontal scroll bar keeps long play text within the 500-pixel
        // width.
        JScrollPane scrollPane = new JScrollPane(playArea);
        this.add(scrollPane);
        playArea.setLineWrap(true);
        playArea.setWrapStyleWord(true);
        scrollPane.setBounds(70, 190, 500, 85);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The height 290 covers the lowest child, which ends at 190 + 85 = 275.
        this.setPreferredSize(new Dimension(500, 290));
	}
	
	/**
	 * set方法
	 * @param type
	 */
	public final void setType(String type) {
		this.typeField.setText(type);
	}
	
	/**
	 * set方法
	 * @param name
	 */
	public final void setItemName(String name) {
		this.nameField.setText(name);
	}
	
	/**
	 * set方法
	 * @param desc
	 */
	public final void setDesc(String desc) {
		this.descField.setText(desc);
	}
	
	/**
	 * set方法
	 * @param image
	 */
	public final void setImage(String image) {
		this.imageField.setText(image);
	}
	
	/**
	 * set方法
	 * @param detail
	 */
	public final void setDetail(String detail) {
		this.detailField.setText(detail);
	}
	
	/**
	 * set方法
	 * @param play
	 */
	public final void setPlay(String play) {
		this.playArea.setText(play);
	}

	/**
	 * The IndexFilePanel must be exactly four parents up. At another depth the cast or a null
	 * parent throws.
	 */
	static void access$000(ItemEditPanel panel) {
		((IndexFilePanel) panel.getParent().getParent().getParent().getParent()).removeItem(panel);
	}

	/**
	 * Same four-parent requirement, and this moves the item up.
	 */
	static void access$100(ItemEditPanel panel) {
		((IndexFilePanel) panel.getParent().getParent().getParent().getParent()).moveItemUp(panel);
	}

	/**
	 * Same four-parent requirement, and this moves the item down.
	 */
	static void access$200(ItemEditPanel panel) {
		((IndexFilePanel) panel.getParent().getParent().getParent().getParent()).moveItemDown(panel);
	}

}
