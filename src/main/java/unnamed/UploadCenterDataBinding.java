package unnamed;

public final class UploadCenterDataBinding extends Message { public UploadCenterDataBinding() { super('\u0329'); } @Override public final String getName() { return "UPLOADCENTER-DATA"; } }
