/*
 * Side panel with three fixed entries; the selected entry picks the card that the CardPanel shows.
 * The constructor restores the index saved under AppConfig2.lastSelectedLiveKey, or picks the
 * first entry, and shows the matching card itself. SelectionRefreshListener is added only
 * afterwards, so this first selection does not pass through it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class LiveSourcePanel extends JPanel {
    JList sourceList = null;

    private CardPanel handler = null;

    public LiveSourcePanel(CardPanel handler) {
        setLayout(new BorderLayout());
        this.handler = handler;
        JLabel label = new JLabel("直播");
        add(label, BorderLayout.NORTH);
        label.setPreferredSize(new Dimension(100, 30));
        super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        DefaultListModel listModel = new DefaultListModel();
        // These entries must stay in the order of the indexes that applySelection tests.
        listModel.addElement("直播源");
        listModel.addElement("同步源");
        listModel.addElement("节目单");

        sourceList = new JList(listModel);
        JScrollPane sourceScrollPane = new JScrollPane(sourceList);
        add(sourceScrollPane, BorderLayout.CENTER);
        // 选定上次所选择的值
        String lastUsed = AppConfig2.getConfig(AppConfig2.lastSelectedLiveKey); 
        
        if (lastUsed != null) {
            // 配置中有上次的选择记录，直接使用。
            int t = Integer.parseInt(lastUsed);
            sourceList.setSelectedIndex(t);
            applySelection();
        }
        else {
            // 配置中无上次的选择记录，选择第一项
            sourceList.setSelectedIndex(0);
            applySelection();
        }
        sourceList.addListSelectionListener(new SelectionRefreshListener(this));
        
    }

    final void applySelection() {
        // Index 0 maps to LIVE_KEY, 1 to SYN_KEY and 2 to LIST_KEY, following the order of the
        // model's entries.
        int LIVE = 0;
        int VOD = 1;
        
        int i = sourceList.getSelectedIndex();
        // Any index other than 1 and 2, including -1 when nothing is selected, shows the live card.
        String cards = CardPanel.LIVE_KEY;
        if (i == LIVE) {
            cards = CardPanel.LIVE_KEY;
        }
        else if (i == VOD) {
            cards = CardPanel.SYN_KEY;
        }
        else if (i == 2) {
            cards = CardPanel.LIST_KEY;
        }
        handler.showCard(cards);
    }
}
