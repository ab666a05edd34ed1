package unnamed;

/**
 * The session FilmPlayer opens for a live film (type 6) in place of a FileDownload: the film plays
 * as a stream (FilmPlayer.playStream) while the blocks arrive through the same engine. The live
 * view's own hooks (time-shift record and replay, RecordSession) are not written yet.
 */
public class MediaSession extends FileDownload {

    public MediaSession(Context context, MessageDispatcher2 dispatcher, ProgressListener listener, int level) {
        super(dispatcher, context, listener, level);
    }
}
