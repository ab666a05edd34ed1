/*
 * Thread that takes entries from the DownloadManager's messageQueue in an endless loop; each entry
 * is an array of a Message and a peer id. The message goes to the sink that the connection handler
 * finds for that peer and is dropped when none is found. After each send that does not throw, the
 * thread sleeps 100 ms, capping output near ten messages per second. Interrupts are swallowed, so
 * the loop continues.
 */
package unnamed;

import java.io.IOException;

final class SendThread extends Thread 
{
    private DownloadManager conn;
    
    public SendThread(DownloadManager dm){
        super("DisSendThread");
        this.conn = dm;
    }

    public final void run(){
        while(true){
            try{
                Object[] objs = (Object[])this.conn.messageQueue.take();
            
                Message msg = (Message)objs[0];
                String disPeerId = objs[1].toString();

                try{
                    PacketSink ps = this.conn.context.getConnectionHandler().lookup(1, disPeerId);
                    if(ps != null){
                        ps.send(msg);
                    }
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException ex){}
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }catch(InterruptedException ex){}
        }
    }
}
