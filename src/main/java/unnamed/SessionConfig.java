/*
 * Reads session settings from the shared server properties, with typed getters that fall back to a
 * default.
 */
package unnamed;

public final class SessionConfig
{
  /**
   * Tries the key as given, then lower-case, then upper-case; "Session.X" can match "session.x".
   */
  private static String lookupProperty(String key)
  {
    String val = null;
    val = ServerConfig.serverProperties.getProperty(key);
    if (val == null) {
      val = ServerConfig.serverProperties.getProperty(key.toLowerCase());
    }
    if (val == null) {
      val = ServerConfig.serverProperties.getProperty(key.toUpperCase());
    }
    return val;
  }
  
  /**
   * A missing key or a value parseInt rejects, such as "16k", yields defaultValue.
   */
  public static int getIntProperty(String key, int defaultValue)
  {
    String text = null;
    int value = defaultValue;
    if ((text = lookupProperty(key)) != null) {
      try
      {
        value = Integer.parseInt(text);
      }
      catch (NumberFormatException ex) {}
    }
    return value;
  }
  
  /**
   * Only "true" or "false", in any case, override the default; "yes" leaves it.
   */
  public static boolean getBoolProperty(String key, boolean defaultValue)
  {
    String text = null;
    boolean value = defaultValue;
    if ((text = lookupProperty(key)) == null) {
      return value;
    }
    if ("true".equalsIgnoreCase(text)) {
      value = true;
    } else if ("false".equalsIgnoreCase(text)) {
      value = false;
    }
    return value;
  }
  
  public static int getRecvBufferSize()
  {
    return getIntProperty("session.recvbuffersize", 16384);
  }
  
  public static int getSendBufferSize()
  {
    return getIntProperty("session.sendbuffersize", 16384);
  }
}
