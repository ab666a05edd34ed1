/*
 * Top-level window hosting the configuration wizard panel at a fixed 650 by 550 size. It has a
 * localized title and, when the image loads, a window icon.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public final class MainFrame extends JFrame
{
    private ConfigWizardPanel panel;
    
    public MainFrame(final FileCache2 fileCache2) {
        super();
        this.panel = null;
        this.panel = new ConfigWizardPanel(this, fileCache2);
        this.setSize(new Dimension(650, 550));
        this.getContentPane().add(this.panel);
        this.setResizable(false);
        this.setTitle(AppConfig2.getMessage("cms.iptv.mif.title"));
        final ImageIcon loadImage;
        if ((loadImage = AppConfig2.loadImage("cms/sharetitle.gif")) != null) {
            this.setIconImage(loadImage.getImage());
        }
    }
    
    @Override
    protected final void processWindowEvent(final WindowEvent windowEvent) {
        // 201 is WINDOW_CLOSING. The request goes to the panel, and returning early skips super,
        // so the frame's default close operation does not run.
        if (windowEvent.getID() == 201) {
            this.panel.close();
            return;
        }
        super.processWindowEvent(windowEvent);
    }
}
