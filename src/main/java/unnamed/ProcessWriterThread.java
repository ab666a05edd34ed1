package unnamed;

import java.util.concurrent.ArrayBlockingQueue;

public final class ProcessWriterThread extends Thread {
    public ProcessWriterThread() {
        super();
        
        // The queue holds 20 items; when it is full, offer in send returns at once and the data is
        // dropped.
        this.pending = new ArrayBlockingQueue(20);
        this.process = null;
        // A new String gives a lock object that is never shared with the interned literal.
        this.lock = new String("lock");
        // The thread starts as soon as it is constructed, so setProcess can come after writing has
        // begun.
        this.start();
    }
    
    protected final void setProcess(Process p) {
        synchronized (this.lock) {
            this.process = p;
        }
    }
    
    protected final void send(byte[] out) {
        pending.offer(out);
    }
    
    @Override
    public final void run() {
        while (true) {
            try {
                byte[] out = (byte[]) pending.take();//阻塞
                if (out != null) {
                    //取出对象
                    synchronized (lock) {
                        try {
                            this.process.getOutputStream().write(out);
                            this.process.getOutputStream().flush();
                        } catch (Exception e) {
                            // Any write failure, including a process not yet set, throws away
                            // everything still queued.
                            pending.clear();
                        }
                    }
                }
            } catch (InterruptedException e) {
                pending.clear();
            }
        }
    }
    
    private ArrayBlockingQueue pending;
    private Process process;
    private String lock;
}
