package unnamed;

import java.util.EventListener;

public interface ResultListener
    extends EventListener {
  /**
   * Callback for a result concerning a peer.
   * @param peer PeerInfo
   * @param code int
   * @param file PacketSink
   */
  public void onPeerResult(PeerInfo peer, int code, PacketSink file);
  
  
  /**
   * Same shape as onPeerResult, keyed by a path instead of a peer.
   */
  public void onPathResult(String path,int code,PacketSink file);
  
  
}
