package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public final class CardPanel extends JPanel
{
public static String LIVE_KEY = "live";
public static String SYN_KEY = "syn";
public static String LIST_KEY = "list";
private LiveWorkFilePanel liveCard = null;
private SyncSourcePanel synCard;
private BroadcastListPanel listCard;
public CardPanel()
{
    setLayout(new CardLayoutManager());
    liveCard = new LiveWorkFilePanel();
    liveCard.setName(LIVE_KEY);
    add(liveCard.getName(), liveCard);
}
public final void showCard(String cardName){
    if (cardName.equals(LIVE_KEY))
    {
        if (liveCard == null) {
            liveCard = new LiveWorkFilePanel();
            liveCard.setName(LIVE_KEY);
            add(liveCard.getName(), liveCard);
        }
    } else if (cardName.equals(SYN_KEY))
    {
        if (synCard == null) {
            synCard = new SyncSourcePanel();
            synCard.setName(SYN_KEY);
            add(synCard.getName(), synCard);
        }
    } else if (cardName.equals(LIST_KEY) && listCard == null)
    {
        listCard = new BroadcastListPanel();
        listCard.setName(LIST_KEY);
        add(listCard.getName(), listCard);
    }
    CardLayoutManager layoutManager = (CardLayoutManager)getLayout();
    String card_pv = cardName;
        Container cardPanel = this;
        CardLayoutManager mgr = layoutManager;
        synchronized (cardPanel.getTreeLock()) {
            mgr.checkLayout(cardPanel);
            Component next = (Component)mgr.cards.get(card_pv);
            if ((next != null) && (!next.isVisible())) {
                int ncomponents = cardPanel.getComponentCount();
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = cardPanel.getComponent(i);
                    if (comp.isVisible()) {
                        comp.setVisible(false);
                        break;
                    }
                }
                next.setVisible(true);
                cardPanel.validate();
            }
        }
}

    public final void filterLive(String path)
    {
        this.liveCard.addFileByPath(path);
    }
    public final void setLiveItem(ChannelContext item)
    {
        this.liveCard.updateFileRow(item);
    }

}
