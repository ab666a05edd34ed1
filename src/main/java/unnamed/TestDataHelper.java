/*
 * Builds test fixtures: a PeerInfo for the local host on a given port, and a list of encoded
 * Md5FileInfo byte arrays, one for each string in md5Hashes. The static initializer fills
 * md5Hashes with 20 entries, so createTestFiles returns 20 arrays.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

/**
 * TestHelper
 */
public final
class TestDataHelper {
  /**
   * Each entry carries the "md5:" prefix, and the array length sets how many files createTestFiles
   * makes.
   */
  static String[] md5Hashes;

  public static
  PeerInfo createPeerInfo(Uuid uuid, int port)
  {
    // If the local host cannot be resolved, the exception is ignored and hostAddress stays null,
    // so the endpoint gets a null host.
    InetAddress inetAddress = null;
    String hostAddress = null;
    try {
      inetAddress = InetAddress.getLocalHost();
      hostAddress = inetAddress.getHostAddress();
    } catch (UnknownHostException unknownHostException) {
    }

    // One endpoint serves as the public and private UDP and TCP address alike.
    HostEndpoint endpoint = new HostEndpoint(hostAddress, port);
    PeerInfo peerInfo = new PeerInfo();

    peerInfo.setName("123456");
    // The peer id comes from a HandlerState built on the given uuid.
    peerInfo.setPeerId(new HandlerState(uuid).getId());
    peerInfo.setNetType(NodeType.DEFAULT);
    peerInfo.setInetNum(-1L);
    peerInfo.setCity("unknown");
    peerInfo.setIsp("unknown");
    peerInfo.setPublicUdpAddress(endpoint);
    peerInfo.setPrivateUdpAddress(endpoint);
    peerInfo.setPublicTcpAddress(endpoint);
    peerInfo.setPrivateTcpAddress(endpoint);
    peerInfo.setRelay(false);
    peerInfo.setSourceCenter(false);
    peerInfo.setStun(false);
    peerInfo.setStunt(false);
    peerInfo.setSip(false);

    return peerInfo;
  }

  /**
   * Build file infos for randomly named test files
   *
   * @return A list with the encoded info of every file
   */
  
  public static
  ArrayList createTestFiles()
  {
    Random random = new Random();
    ArrayList list = new ArrayList();
    // One encoded file info is made per hash, in array order.
    for (int i = 0; i < md5Hashes.length; i++) {
      // Numbers run from 0 to 999999 and are not unique, so two files may share a name. For
      // example, 48213 gives "c:\test\48213.mkv", whose getName is "48213.mkv".
      int number = random.nextInt(1000000);
      File file = new File("c:\\test\\" + number + ".mkv");
      // Every file gets the same size, 2000000.
      Md5FileInfo fi = new Md5FileInfo(md5Hashes[i],file,file.getName(),2000000);
      byte[] bytes = fi.toBytes();
      list.add(bytes);
    }
    return list;
  }


  static {
    new ArrayList();
    // Twenty hash strings, and createTestFiles uses each of them once.
    md5Hashes = new String[]{"md5:01b8ed739640787dee9df3c168a63bd7","md5:690f0cc416900911e10c568c6654b990","md5:10b1c0cb31ec88688de5902853ddf476","md5:3175dfa4be04068711419b8dcae48520","md5:3c7f2dab538b49e2b9339101dc9255a4","md5:4ff13e4935601fec50aa9189b5422fe9","md5:f9cdb3f96f83588ed4bf655255ffff1c","md5:7aa1d8366f5db5191199a18098ae372d","md5:48d941faa04f75c798b6b7fc81e27911","md5:789b9e66e78fa2c04efdce25031ce941","md5:01b8ed739640787dee9df3c168a63bd1","md5:690f0cc416900911e10c568c6654b992","md5:10b1c0cb31ec88688de5902853ddf473","md5:3175dfa4be04068711419b8dcae48524","md5:3c7f2dab538b49e2b9339101dc9255a5","md5:4ff13e4935601fec50aa9189b5422fe6","md5:f9cdb3f96f83588ed4bf655255ffff17","md5:7aa1d8366f5db5191199a18098ae3728","md5:48d941faa04f75c798b6b7fc81e27919","md5:789b9e66e78fa2c04efdce25031ce94c"};
  }
}
