package unnamed;

public final class InviteConnectRequest extends Message { public InviteConnectRequest() { super('\u0356'); } @Override public final String getName() { return "INVITECONNECT"; } }
