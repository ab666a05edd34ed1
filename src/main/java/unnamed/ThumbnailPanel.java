package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ThumbnailPanel extends JPanel
{
private JCheckBox visibleBox = new JCheckBox("visible");
private ItemGridPanel itemsPanel=null;
private String[] tags;
JLabel thumbnail;

public ThumbnailPanel(BlockParser block,String path,String smallPhoto){
    AppConfig2.loadImage("newui/minus.png");
    AppConfig2.loadImage("newui/plus.png");
    setLayout(new BorderLayout());
    JPanel headerPanel = new JPanel();
    headerPanel.setLayout(null);
    String link = block.getHome();
    String img = block.getImage();
    this.visibleBox.setSelected(true);
    this.thumbnail = new LinkLabel(this,path,link);
    headerPanel.add(this.thumbnail);
    this.thumbnail.setBounds(3,2,this.thumbnail.getPreferredSize().width,18);
    headerPanel.setBackground(Color.white);
    if(img!=null){
        PictureDownloader pd = new PictureDownloader(this,new String[]{img},0);
        pd.start();
    }
    add(headerPanel,BorderLayout.NORTH);
    headerPanel.setPreferredSize(new Dimension(10,25));

    String[]items =block.getContents();
    this.tags = block.getImages();
    this.itemsPanel = new ItemGridPanel(items);


    PictureDownloader tt = new PictureDownloader(this,this.tags,1);
    tt.start();
    add(this.itemsPanel,BorderLayout.CENTER);
    setName(path);

}

public final  Dimension getPreferredSize(){
    if(!this.visibleBox.isSelected()||this.itemsPanel==null)   return new Dimension(10,20);
               return new Dimension(370,this.itemsPanel.getPreferredSize().height+20);
}

public final void updateItem(String id,byte[] data){
    Component[] components = this.itemsPanel.getComponents();
    for(int i=0;i<components.length;i++){
        InfoPanel item = (InfoPanel)components[i];
        if(item.matchesId(id))
            item.setImage(data);
    }
}

// Puts the downloaded image before the header label text, scaled down to at most 100x20.
static void setLinkIcon(ThumbnailPanel panel,byte[] data){
    if(data!=null){
        ImageIcon icon = new ImageIcon(data);
        if(icon.getIconHeight()>20||icon.getIconWidth()>100){
            Image scaled = icon.getImage().getScaledInstance(100,20,Image.SCALE_SMOOTH);
            icon = new ImageIcon(scaled);
        }
        Rectangle bounds = panel.thumbnail.getBounds();
        panel.thumbnail.setIcon(icon);
        panel.thumbnail.setHorizontalTextPosition(JLabel.LEFT);
        panel.thumbnail.setBounds(bounds.x,bounds.y,bounds.width+icon.getIconWidth(),bounds.height);
        panel.thumbnail.repaint();
    }
}
}
