package unnamed;

public final class UploadCenterRequest extends Message { public UploadCenterRequest() { super('\u0330'); } @Override public final String getName() { return "UPLOADCENTER-REQUEST"; } }
