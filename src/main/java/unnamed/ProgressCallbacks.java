package unnamed;

/**
 * Forwards session callbacks to the listener of the owning media session
 */
final
class ProgressCallbacks extends RecordSession {
  private MediaSession owner;


  /**
   * Constructor
   *
   * @param source The owning media session
   * @param dispatcher Reference to MessageDispatcher2
   * @param dataSession DataSession
   * @param context Context
   */
  public ProgressCallbacks(MediaSession source, MessageDispatcher2 dispatcher, AbstractSyncSession dataSession, Context context)
  {
    super(dispatcher,dataSession,context);
    owner = source;
  }

  @Override
  public final
  void onStarted()
  {
  }


  @Override
  public final
  void onFinished()
  {
    // The player starts on the stream before the listener hears of it.
    owner.complete();
    owner.listener.onMessage(owner.task.getId());
  }

  @Override
  public final
  void onStopped()
  {
    owner.listener.onName(owner.task.getId());
  }

  /**
   * Handle status change
   *
   * @param status Negative for a speed, otherwise a percentage
   */
  @Override
  public final
  void updateStatus(int status)
  {
    // A negative status is a speed with its sign flipped, so -2048 shows as formatSpeed(2048) with
    // the paused state. Otherwise it is a percent, and 45 shows as "45%".
    if (status < 0) {
      owner.listener.onTagged(owner.task.getId(),AbstractSyncSession.STATE_PAUSED
          ,FormatUtil.formatSpeed(-status));
    } else {
      owner.listener.onTagged(owner.task.getId(),AbstractSyncSession.STATE_RUNNING, status + "%");
    }
  }

  /**
   * Progress update
   *
   * @param percent The progress in percent
   */
  @Override
  public final
  void onProgress(int percent)
  {
    owner.listener.onTagged(owner.task.getId(),0,percent + "%");
  }

  /**
   * Handle finished process
   *
   * @param value The value shown as a duration
   */
  @Override
  public final
  void onDone(int value)
  {
    owner.listener.onTagged(owner.task.getId(),AbstractSyncSession.STATE_DONE
        ,FormatUtil.formatDuration(value));
  }

  @Override
  public final
  void onStatus(int percent, long value)
  {
    // Only the percent is forwarded; value is ignored.
    owner.listener.onCode(percent);
  }

  @Override
  public final
  void onPercent(int status)
  {
    // Always reports 100, whatever status is.
    owner.listener.onCount(owner.task.getName(),100);
  }

  @Override
  public final
  void onTransfer(long status, long value, int count)
  {
    owner.listener.onProgress(owner.task.getId(),status,value,count);
  }

  @Override
  public final
  void onPacket(byte[] data, byte[] streamBytes)
  {
    owner.listener.onBinary(data,owner.task.getId(),streamBytes);
  }
}
