/*
 * Tray menu action that toggles the system property "snsp": it sets the property to "A" when
 * absent and removes it when present. The owner argument is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DebugToggleAction extends AbstractAction
{
    DebugToggleAction(TrayMenu owner)
    {
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        String snsp = System.getProperty("snsp");

        if (snsp == null)
        {
            System.setProperty("snsp", "A");
        }
        else
        {
            System.getProperties().remove("snsp");
        }
    }
}
