package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TrayAnimationAction extends AbstractAction {
    TrayAnimationAction(TrayIconManager trayIcon) {
        this.animator = trayIcon;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Once joined, the normal icon is shown and the timer restarts with 0.
        if (this.animator.joined) {
            String had = AppConfig2.getMessage("com.sns.app.tray.hadjoin");
            PlatformMouseHelper.getInstance().getHelper().setTooltipAndImage(had,AppConfig2.loadImage("main/video-normal.gif").getImage());
            TrayIconManager.resetJoinFrame(this.animator, 0);
            return;
        }
        String msg = AppConfig2.getMessage("com.sns.app.tray.joining");
        // The two animation frames alternate on whether joinFrame is even or odd.
        if ((this.animator.joinFrame%2)==0)
            PlatformMouseHelper.getInstance().getHelper().setTooltipAndImage(msg,AppConfig2.loadImage("main/video-loginanima0.gif").getImage());
        else
            PlatformMouseHelper.getInstance().getHelper().setTooltipAndImage(msg,AppConfig2.loadImage("main/video-loginamina1.gif").getImage());
        
        // joined is read again after the frame is set; if it is now true, the normal icon replaces
        // the frame.
        if(this.animator.joined)
        {
        	String had = AppConfig2.getMessage("com.sns.app.tray.hadjoin");
            PlatformMouseHelper.getInstance().getHelper().setTooltipAndImage(had,AppConfig2.loadImage("main/video-normal.gif").getImage());
            TrayIconManager.resetJoinFrame(this.animator, 0);
        }
        else
        {
          // joinFrame only advances while the join is still pending.
          this.animator.joinFrame++;
        }
    }
    
    private TrayIconManager animator;
}
