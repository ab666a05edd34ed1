/*
 * Named worker thread that first runs the session manager's save step. Then, when the paramover
 * property is set and resource/param1.dat exists, it replaces resource/param.dat with it.
 */
package unnamed;

import java.io.File;

final class SaveParamThread extends Thread
{
    private SessionManager2 owner;
    
    public SaveParamThread(final SessionManager2 owner) {
        super("saveThread");
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SessionManager2.access$000(this.owner);
        final File file;
        if ((file = new File("resource/param1.dat")).exists() && System.getProperty("paramover") != null) {
            new File("resource/param.dat").delete();
            file.renameTo(new File("resource/param.dat"));
        }
    }
}
