/*
 * Records frames into an index file under temp, each stamped with the milliseconds since the
 * recorder was created. It plays frames back from a chosen point on a FileReaderThread. Progress
 * is the percentage through the current interval. stop ends any playback thread and closes the
 * index.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class SegmentRecorder
{
    RandomFileHolder index;
    private long intervalMs;
    FileReaderThread writerThread;
    RecordSession listener;
    byte[] buffer;
    private long started = System.currentTimeMillis();
    
    public SegmentRecorder(final long intervalSeconds, final RecordSession listener) {
        super();
        this.buffer = null;
        this.intervalMs = intervalSeconds * 1000L;
        final File file;
        (file = new File("temp/record0.sns")).delete();
        this.index = new RandomFileHolder(file);
        this.listener = listener;
    }
    
    public final int getProgress() {
        final float elapsed;
        final float now = System.currentTimeMillis() - this.started;
        // Example: a 10 s interval with 23,500 ms elapsed leaves 3,500 ms into the current
        // interval, which returns 35.
        return (int)((elapsed = now - (int)(now / this.intervalMs) * this.intervalMs) / this.intervalMs * 100.0f);
    }
    
    public final boolean seek(final long offset) {
        final float target = (int)(0.0f / this.intervalMs) * this.intervalMs + offset;
        // first segment whose start time lies after the target, or -1
        int segmentIndex = -1;
        for (int i = 0; i < this.index.files.size(); i++) {
            if ((Float)((Object[])this.index.files.get(i))[0] > target) {
                segmentIndex = i;
                break;
            }
        }
        final File file = this.index.getFile();
        // The first seek starts the playback thread; later seeks reuse it by repositioning it.
        if (this.writerThread == null) {
            this.writerThread = new FileReaderThread(this, file, segmentIndex);
            this.writerThread.start();
        }
        else {
            this.writerThread.seekAndResume(segmentIndex);
        }
        return true;
    }
    
    /** Appends a frame, stamped with the ms since recording started. */
    public final void write(final byte[] frame) {
        try {
            this.index.write(System.currentTimeMillis() - this.started, frame);
        }
        catch (final IOException ex) {
        }
    }
    
    public final void stop() {
        if (this.writerThread != null) {
            this.writerThread.stopped = true;
            this.writerThread.interrupt();
        }
        this.index.close();
    }
}
