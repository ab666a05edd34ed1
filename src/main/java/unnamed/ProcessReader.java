/*
 * Reads framed messages from a child process on its own thread, which is started by the
 * constructor. The thread waits until `setProcess` hands over a process, closes that process's
 * error stream and reads its standard output in chunks. The chunks are cut into frames: a 1-byte
 * command, a 2-byte big-endian total length that includes the 3-byte header, then the payload.
 * Each frame goes to the handler as {command, total length, payload string}. Unconsumed bytes stay
 * in `buffer` across reads and across processes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProcessReader extends Thread {
    
    private ProcessRunner handler;
    private Process process;
    /**
     * Distinct `String` instances, so these monitors are not the interned literal objects.
     */
    private String lock = new String("lock");
    private String dataLock = new String("lockData");
    /**
     * Holds bytes received but not yet cut into a complete frame.
     */
    private byte buffer[] = new byte[0];
    private int headerSize = 3;
        
    public ProcessReader(ProcessRunner handler) {
        this.handler = handler;
        // The thread runs at once and blocks in `run()` until a process is set.
        start();
    }
    
    /**
     * If called twice before the reader takes the process, only the latest one is read.
     */
    protected final void setProcess(Process process) {
        synchronized (lock) {
            this.process = process;
            lock.notifyAll();
        }
    }
        
    @Override
    public final void run() {
        while (true) {
            Process current;
            synchronized (lock) {
                while (process == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {}
                }
                current = process;
                // Cleared so that the next loop waits for a new process once this one's output
                // ends.
                process = null;
            }
            try {
                // The error stream is closed without being read.
                InputStream err;
                (err = current.getErrorStream()).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BufferedInputStream inp = new BufferedInputStream(current.getInputStream());
            try {
                byte chunk[] = new byte[60 * 1024];
                int len = 0;
                while ((len = inp.read(chunk)) != -1) {
                    // Copies exactly the bytes read, so `parseFrames` never sees stale chunk
                    // contents.
                    byte data[] = new byte[len];
                    System.arraycopy(chunk, 0, data, 0, data.length);
                    parseFrames(data);
                }
            } catch (IOException e) {
            } finally {
                try {
                    inp.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void parseFrames(byte data[]) {
        synchronized (dataLock) {
            byte newBuf[] = new byte[buffer.length + data.length];
            System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
            System.arraycopy(data, 0, newBuf, buffer.length, data.length);
            buffer = newBuf;
            while (true) {
                Object rec[] = null;
                if (buffer.length >= headerSize) { // parse buffer
                    int cmd = buffer[0];
                    byte sizeBuf[] = new byte[] {buffer[1], buffer[2]};
                    // The high byte is not masked, but the char cast keeps the low 16 bits, so the
                    // length stays unsigned. For example, bytes 0x80,0x00 give -32768, which
                    // becomes 32768, and 0x01,0x05 give 261. The frame must be at least 3 bytes
                    // long.
                    char pktLen = (char) ((sizeBuf[0] << 8) | (sizeBuf[1] & 0xff));
                    if (pktLen > buffer.length) {
                        break; // incomplete frame, wait for more data
                    }
                    byte content[] = new byte[pktLen - headerSize];
                    System.arraycopy(buffer, 3, content, 0, content.length);
                    byte tail[] = new byte[buffer.length - pktLen];
                    System.arraycopy(buffer, pktLen, tail, 0, tail.length);
                    buffer = tail;
                    // The payload is decoded with the platform default charset.
                    String str = new String(content);
                    // The second element is the total frame length, not the payload length.
                    rec = new Object[] {Integer.valueOf((int) cmd),
                        Integer.valueOf((int) pktLen), str
                    };
                }
                if (rec != null) {
                    handler.notifyListener(rec);
                } else {
                    break;
                }
            }
        }
    }
}
