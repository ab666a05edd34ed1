/*
 * Paints a panel that draws an icon taken from the dialog at (20,20), then writes the display
 * version over it in white, bold italic 18-point text with antialiasing on. The text is drawn one
 * character at a time, and only when the OS type is 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final
class CaptchaPanel extends JPanel {
  private ConfigDialog info;

  CaptchaPanel(ConfigDialog newInfo)
  {
    info = newInfo;
  }

  @Override
  public final
  void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);
    // The icon is painted first so the version text that follows is drawn on top of it.
    info.copyrightIcon.paintIcon(this,graphics,20,20);
    graphics.setColor(Color.white);
    
    String version = AppConfig2.displayVersion;
	
    Graphics2D graphics2D = (Graphics2D) graphics;
	graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								  RenderingHints.VALUE_ANTIALIAS_ON);
	graphics2D.setFont(new Font(AppConfig2.getMessage("sns.defaultfont"),Font.BOLD | Font.ITALIC,18));
	//版本 显示
	int char_width_count = 0;
	// Each character goes at x = 63 plus 7 per earlier character, at y = 102. For example, "1.2"
	// is drawn at x 63, 70 and 77. When osType is not 0, the loop still runs but draws nothing.
	for (int i = 0; i < version.length(); i++) {
		if (AppConfig2.osType == 0) {
			// graphics and graphics2D are the same object, so the font set above applies to this
			// call.
			graphics.drawString("" + version.charAt(i), 63 + char_width_count, 102);
			char_width_count += 7;
		}
	}
	// Antialiasing is turned back off so later painting with this Graphics is not affected.
	graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
    graphics2D.setColor(Color.white);
  }
}
