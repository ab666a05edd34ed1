package unnamed;

public interface PeerListener {
}
