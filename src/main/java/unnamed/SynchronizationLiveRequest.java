/*
 * Message with a fixed message type code. The int constructor ignores its argument and passes -1
 * to the parent.
 */
package unnamed;

public final class SynchronizationLiveRequest extends Message
{
  @Override
  public final String getName()
  {
    return "SYNCHRONIZATIONLIVE_RESQUEST";
  }

  protected SynchronizationLiveRequest(int paramInt)
  {
    super(-1);
    setMessageType('\u0310');
  }

  protected SynchronizationLiveRequest()
  {
    setMessageType('\u0310');
  }
}
