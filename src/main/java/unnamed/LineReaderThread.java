package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读进程的log日志线程
 */
public final class LineReaderThread extends Thread {

    private Process process;

    /**
     * A new String instance, not the interned literal, so unrelated code cannot lock on it.
     */
    private String lock;

    private ProcessRunner2 lineSink;

    /**
     * The thread starts here and reads nothing until attach wakes it.
     */
    public LineReaderThread(ProcessRunner2 lineSink) {
        lock = new String("lock");
        this.lineSink = lineSink;
        start();
    }

    /**
     * Wakes the reader to copy p's standard output to lineSink, one line at a time.
     */
    protected final void attach(Process p) {
        synchronized (lock) {
            process = p;
            lock.notifyAll();
        }
    }

    protected final void detach() {
        synchronized (lock) {
            process = null;
        }
    }

    @Override
    public final void run() {
        String line;
        while (true) {
            Process p;
            synchronized (lock) {
                // Each attach reads one process.
                while (process == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
                p = process;
                process = null;
            }
            try {
                // Standard error is closed unread, so only standard output reaches lineSink.
                p.getErrorStream().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            InputStreamReader reader = new InputStreamReader(p
                    .getInputStream());
            BufferedReader stdout = new BufferedReader(reader);
            try {
                while ((line = stdout.readLine()) != null) {
                    lineSink.log(line);
                }
            } catch (IOException e) {

            } finally {
                try {
                    stdout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
