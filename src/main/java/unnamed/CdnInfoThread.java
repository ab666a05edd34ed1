/*
 * Watchdog thread that, every five seconds until the panel is cancelled, cancels the panel once
 * its lastUpdate is more than ten seconds old.
 */
package unnamed;

final class CdnInfoThread extends Thread {
    private ProgressPanel cdnInfo;

    public CdnInfoThread(ProgressPanel panel){
    	super("cdn info");
    	cdnInfo = panel;
    }
    @Override
    public final void run(){
        while(true){
        	if(cdnInfo.cancelled){
        		break;
        	}
            try {
                sleep(5000);
            } catch (InterruptedException e) {}
            
            if (System.currentTimeMillis()-cdnInfo.lastUpdate>10000) {
            	cdnInfo.cancel();
			}
        }
     	
    }  
}
