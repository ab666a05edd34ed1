package unnamed;

/**
 * A service AuthenticatedClient makes and registers with each session's dispatcher. The STUN
 * binding answer it was first written to give is PeerRequestHandler's (onRequest); the code names
 * no other message for it, so it takes none.
 */
public final class AddressChecker implements PeerListener {
    private SessionContext context;

    public AddressChecker(SessionContext context) {
        this.context = context;
    }
}
