package unnamed;

public final class RelayResponseMessage extends Message { public RelayResponseMessage() { super('\u0317'); } @Override public final String getName() { return "RELAY-RESPONSE"; } }
