/*
 * Window listener that deletes temp.htm in the working directory when the user asks to close the
 * window. Every other window event does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

final class TempFileCleanupListener extends WindowAdapter
{
    TempFileCleanupListener(final ConfigDialog configDialog) {
        super();
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        final File file;
        (file = new File("temp.htm")).delete();
    }
    
    @Override
    public final void windowClosed(final WindowEvent windowEvent) {
    }
    
    @Override
    public final void windowOpened(final WindowEvent windowEvent) {
    }
    
    @Override
    public final void windowIconified(final WindowEvent windowEvent) {
    }
    
    @Override
    public final void windowDeiconified(final WindowEvent windowEvent) {
    }
    
    @Override
    public final void windowActivated(final WindowEvent windowEvent) {
    }
    
    @Override
    public final void windowDeactivated(final WindowEvent windowEvent) {
    }
}
