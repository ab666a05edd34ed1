/*
 * Message with a fixed type code that reports its name as ConnectInfoMsg.
 */
package unnamed;

public final class ConnectInfoMsg extends Message
{
  @Override
  public final String getName()
  {
    return "ConnectInfoMsg";
  }

  public ConnectInfoMsg()
  {
    super('\u0354');
  }
}
