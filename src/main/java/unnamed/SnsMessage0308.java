package unnamed;

public final class SnsMessage0308 extends Message { public SnsMessage0308() { super('\u0308'); } @Override public final String getName() { return "SNS-0308"; } }
