/*
 * Marker interface that adds nothing to PeerListener, so implementing it means implementing
 * PeerListener.
 */
package unnamed;

public interface ChannelListener extends PeerListener {

}
