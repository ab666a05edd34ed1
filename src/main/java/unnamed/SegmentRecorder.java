package unnamed;

import java.io.File;

public final class SegmentRecorder
{
    RandomFileHolder index;
    private long intervalMs;
    FileReaderThread writerThread;
    RecordSession listener;
    byte[] buffer;
    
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
        return (int)((elapsed = 0.0f - (int)(0.0f / this.intervalMs) * this.intervalMs) / this.intervalMs * 100.0f);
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
        if (this.writerThread == null) {
            this.writerThread = new FileReaderThread(this, file, segmentIndex);
            this.writerThread.start();
        }
        else {
            this.writerThread.seekAndResume(segmentIndex);
        }
        return true;
    }
    
    public final void stop() {
        if (this.writerThread != null) {
            FileReaderThread.access$000(this.writerThread, true);
            this.writerThread.interrupt();
        }
        this.index.close();
    }
}
