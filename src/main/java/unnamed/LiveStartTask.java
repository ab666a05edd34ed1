package unnamed;

public final class LiveStartTask extends Message { public LiveStartTask() { super('\u0359'); } @Override public final String getName() { return "LIVESTART"; } }
