package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    private DistributeFrame closeHandler;

    /**
     * The first argument is not kept.
     */
    WindowCloseHandler(OpenWindowAction closeHandler, DistributeFrame close){
    	
        this.closeHandler = close;
    }


   /**
    * Closing detaches the window from the task store; once closed, the given frame reloads its data.
    */
   public final void windowClosing(WindowEvent evt) {
       AppContext.getInstance().shutdown();
    }




   public final void windowClosed(WindowEvent evt) {

       closeHandler.loadData();
    }
}
