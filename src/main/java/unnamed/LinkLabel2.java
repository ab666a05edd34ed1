package unnamed;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

public final class LinkLabel2 extends JLabel {
    
    public LinkLabel2(String text) {
        super(text);
        this.setFont(AppConfig2.smallFont);
        this.addMouseListener(new CursorHoverListener(this));
    }
    
    @Override
    public final void paintComponent(final Graphics g) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        final String text = this.getText();
        // Centers the text horizontally: with width 100 and text width 60, x is 20.
        final int x = (width - this.getFontMetrics(this.getFont()).stringWidth(text)) / 2;
        g.setColor(Color.white);
        g.fillRect(0,0,width,height);
        g.setColor(this.getForeground());
        // The baseline is fixed at 12 whatever the label height.
        g.drawString(text,x,12);
        // The underline is drawn along the bottom pixel row.
        g.drawLine(0,height-1,width,height-1);
        
    }
    
    // Opens the link in the browser and/or the linked file in the player.
    static void openLink(LinkLabel2 label) {
        if (label.linkUrl != null) {
            try {
                Desktop.getDesktop().browse(new URI(label.linkUrl));
            } catch (URISyntaxException | IOException e) {
            }
        }
        if (label.linkFolder != null) {
            File folder = new File(label.linkFolder);
            StorageSingleton.getInstance().getStorage().openMedia(folder.getAbsolutePath(), folder.getParent());
        }
    }
    
    String linkUrl;
    String linkFolder;
}
