/*
 * Builds a PeerInfo from a properties file: nettype as a number, peerid, city and isp defaulting
 * to "unknown", four host:port addresses and five flags. A flag is true only when its value equals
 * "true" ignoring case, and parseHostPort turns each address into a HostEndpoint or null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 从文件中加载 对等体端配置信息
 */
public final class PeerConfigLoader {

	/*
	 * 指定文件 返回 对等体端信息
	 */
  public static PeerInfo loadPeerInfo(File file) {
    Properties prop = null;
    try {
      // Properties is created before the stream is opened, so a missing or unreadable file has its
      // errors swallowed and every lookup below sees an empty set and gets null.
      prop = new Properties();
      FileInputStream fis = new FileInputStream(file);

      try {
        prop.load(fis);
      }
      finally {
        // finally closes the stream even when load fails.
        fis.close();
      }

    }
    catch (FileNotFoundException e) {
    
    }
    catch (IOException e) {
    
    }

    int nettype = 0;

    try {
      // A missing or non-numeric nettype throws NumberFormatException (parseInt of null does too),
      // leaving 0; the byte cast below wraps larger values, so 300 becomes 44.
      nettype = Integer.parseInt(prop.getProperty("nettype"));
    }
    catch (NumberFormatException e) {
    
    }

    PeerInfo config = new PeerInfo();

    //设置名字
    config.setName("123456");

    //设置端ID
    config.setPeerId(prop.getProperty("peerid"));
    //设置端 类型
    config.setNetType( (byte) nettype);

    config.setInetNum( -1);

    String str = null;

    
    //设置所在城市
    if ( (str = prop.getProperty("city")) != null) {
      config.setCity(str);
    }
    else {
      config.setCity("unknown");

      //default value
    }

    //设置运营商
    if ( (str = prop.getProperty("isp")) != null) {
      config.setIsp(str);
    }
    else {
      config.setIsp("unknown");

      //default value
    }

    //设置地址
    config.setPublicUdpAddress(PeerConfigLoader.parseHostPort(prop.getProperty(
        "publicudp")));

    config.setPrivateUdpAddress(PeerConfigLoader.parseHostPort(prop.getProperty(
        "privateudp")));

    config.setPublicTcpAddress(PeerConfigLoader.parseHostPort(prop.getProperty(
        "publictcp")));

    config.setPrivateTcpAddress(PeerConfigLoader.parseHostPort(prop.getProperty(
        "privatetcp")));

    
    //设置是否提供relay
    if ( (str = prop.getProperty("relay")) != null &&
        str.equalsIgnoreCase("true")) {
      config.setRelay(true);
    }
    else {
      config.setRelay(false);
    }

    //设置是否提供 ResourceCenter
    if ( (str = prop.getProperty("res")) != null &&
        str.equalsIgnoreCase("true")) {
      config.setSourceCenter(true);
    }
    else {
      config.setSourceCenter(false);
    }

    //设置是否支持stun协议
    if ( (str = prop.getProperty("stun")) != null &&
        str.equalsIgnoreCase("true")) {
      config.setStun(true);
    }
    else {
      config.setStun(false);
    }

    //设置是否支持stunt协议
    if ( (str = prop.getProperty("stunt")) != null &&
        str.equalsIgnoreCase("true")) {
      config.setStunt(true);
    }
    else {
      config.setStunt(false);
    }

    //设置是否支持sip协议
    if ( (str = prop.getProperty("sip")) != null &&
        str.equalsIgnoreCase("true")) {
      config.setSip(true);
    }
    else {
      config.setSip(false);
    }

    return config;
  }

  /**
   * 解析 host:port 格式的地址
   * @param ipport String
   * @return HostEndpoint
   */
  private static HostEndpoint parseHostPort(String ipport) {
    if (ipport == null) {
      return null;
    }
    // Splits at the last colon, so "h:8080" gives host "h", port 8080, and "a:b:9" gives host
    // "a:b", port 9; a value without a colon yields null.
    int i = ipport.lastIndexOf(":");
    if (i < 0) {
      return null;
    }
    String portStr = ipport.substring(i + 1);
    String ipStr = ipport.substring(0, i);

    // A non-numeric port throws NumberFormatException, which neither this method nor loadPeerInfo
    // catches.
    HostEndpoint hp = new HostEndpoint(ipStr, Integer.parseInt(portStr));
    return hp;
  }
}
