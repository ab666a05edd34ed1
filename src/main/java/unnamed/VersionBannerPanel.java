/*
 * Panel that paints a white banner with the application title and the UpdateDialog's version, an
 * icon near the top right and a grey line along the bottom.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

//版本信息面板
final class VersionBannerPanel extends JPanel 
{
    private UpdateDialog versionInfo;
    
    VersionBannerPanel(UpdateDialog vi){
        super();
        this.versionInfo = vi;
    }
    
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        g.setColor(Color.white);
        
        int w = getWidth();
        int h = getHeight();
        
        g.fillRect(0, 0, w, h);
        g.setColor(Color.black);
        
        ImageIcon icon = AppConfig2.loadImage("main/tool_invite.png");
        // Style 0 is Font.PLAIN at 18 points; the family name comes from a message key.
        g.setFont(new Font(AppConfig2.getMessage("sns.boldfacefont"), 0, 18));
        
        // The first two occurrences of AppConfig2.defaultId are replaced in turn, first by the
        // title and then by the version. replaceFirst treats defaultId as a regex and each
        // replacement as a regex replacement string.
        g.drawString(AppConfig2.getMessage("ui.usd.ver")
            .replaceFirst(AppConfig2.defaultId, AppConfig2.appTitle)
            .replaceFirst(AppConfig2.defaultId, versionInfo.version), 20, 30);
        icon.paintIcon(this, g, w - icon.getIconWidth() - 10, 10);
        g.setColor(new Color(132, 130, 132));
        g.drawLine(0, h - 2, w, h - 2);
    }
    
}
