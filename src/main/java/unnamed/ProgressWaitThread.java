package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Last page of the publish-link wizard: after a short wait shows the sns:// link, copies it to the
 * clipboard, enables the page again and lets Finish close the dialog.
 */
final class ProgressWaitThread extends Thread
{
  private UploadInfoPanel panel;

  ProgressWaitThread(UploadInfoPanel panel)
  {
    super();
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      try
      {
        Thread.sleep(500L);
        SwingUtilities.invokeAndWait(this);
      } catch (Exception e) {
      }
      return;
    }
    panel.showContentText();
    panel.bodyArea.selectAll();
    panel.bodyArea.copy();
    Component[] comps = panel.getComponents();
    for (int i = 0; i < comps.length; i++)
      comps[i].setEnabled(true);
    panel.statusLabel.setText("");
    panel.callback.setCanProceed(true);
    panel.callback.nextButton.setEnabled(true);
  }
}
