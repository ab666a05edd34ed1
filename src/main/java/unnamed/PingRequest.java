package unnamed;

public final class PingRequest extends Message { public PingRequest() { super('\u0306'); } @Override public final String getName() { return "PING-REQUEST"; } }
