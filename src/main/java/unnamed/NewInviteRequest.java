package unnamed;

/**
 * This request passes its type to the Message constructor, not setType.
 */
public final class NewInviteRequest extends Message {

    public NewInviteRequest() {
        super('\u0353');
    }

    @Override
    public final String getName() {
        return "NEWINVITE_REQUEST";
    }
}
