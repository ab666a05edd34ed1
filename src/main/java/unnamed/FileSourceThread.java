package unnamed;

import java.util.ArrayList;

final class FileSourceThread extends Thread{
    private ResourceCache source;
    public FileSourceThread(final ResourceCache cache) {
        super("filesource");
        this.source = cache;
    }
    /**
     * Takes [PeerInfo, ArrayList] pairs off the queue and passes them to enqueue. The loop ends
     * only when interrupted while waiting.
     */
    public final void run() {
        while (true) {
            Object[] nodeInfo;
            try {
                nodeInfo = (Object[])this.source.queue.take();
            }
            catch (InterruptedException e) {
                ServerConfig.logInfo((Object)"\u6d4b\u8bd5\uff1a\u4e25\u91cd\u9519\u8bef\uff1a\u8d44\u6e90\u4e2d\u5fc3\u7ebf\u7a0b\u9000\u51fa\u4e86===========================\u3002");
                return;
            }
            // Null items are skipped rather than ending the loop.
            if (nodeInfo != null) {
                ResourceCache.addFiles(this.source, (PeerInfo)nodeInfo[0], (ArrayList)nodeInfo[1]);
            }
        }
    }
}
