package unnamed;

/**
 * The session FilmPlayer opens for a live film (type 6) in place of a FileDownload: its engine is
 * a RecordSession (ProgressCallbacks), and the film plays as a stream (FilmPlayer.playStream) once
 * its first frame is here. The time shift: onPause starts recording, onProgress replays the record
 * from a time (a negative time pauses the replay), onReset goes back to live, onFinish stops
 * recording.
 */
public class MediaSession extends FileDownload {
    Context task;

    public MediaSession(Context context, MessageDispatcher2 dispatcher, ProgressListener listener, int level) {
        super(dispatcher, context, listener, level);
        this.task = context;
    }

    private RecordSession live() {
        return (RecordSession) sender;
    }

    @Override
    public int start() {
        sender = new ProgressCallbacks(this, dispatcher, this, source);
        notifyChange();
        sender.start();
        return 0;
    }

    /** The stream's start is here: the player plays it. */
    final void complete() {
        if (listener instanceof PlayManager)
            ((PlayManager) listener).getPlayer().playUrl(getName(), 100);
    }

    /** A live film has no file. */
    @Override
    public void release() {
    }

    /** Starts recording, for the given seconds of time shift. */
    @Override
    public void onPause(long seconds) {
        if (sender != null)
            live().startRecord(seconds);
    }

    @Override
    public void onFinish() {
        if (sender != null)
            live().stopRecord();
    }

    @Override
    public void onProgress(long pos) {
        seekTo(pos);
    }

    @Override
    public void onCancel() {
        if (sender != null)
            live().leaveLive();
    }

    @Override
    public void onReset() {
        if (sender != null)
            live().backToLive();
    }

    /** A record is there to replay. */
    @Override
    public boolean isRunning() {
        return sender != null && live().isRecording();
    }

    /** A replay runs in place of the live stream. */
    @Override
    public boolean isResumable() {
        return sender != null && live().isReplaying();
    }

    /** The live time in ms, where the player's clock goes on after a replay. */
    @Override
    public long getSize() {
        return sender == null ? 0 : live().getLiveTime();
    }
}
