/*
 * Lazily created single instance holding one DiskSpaceManager, chosen once from os.name:
 * ShareDirectoryProvider when the name contains "linux" in any case, LocalDriveModel otherwise.
 * getDriver() returns that same object on every call.
 */
package unnamed;

public final class PlatformFactory {
	
	private static PlatformFactory instance;
	private DiskSpaceManager driver;

    private PlatformFactory() {
        String s;
        s = System.getProperty("os.name");
        if (s.toLowerCase().indexOf("linux") >= 0) {
            driver = new ShareDirectoryProvider();
            return;
        } else {
            driver = new LocalDriveModel();
            return;
        }
    }

    public static PlatformFactory getInstance() {
        if (instance == null) {
            instance = new PlatformFactory();
        }
        return instance;
    }

    public final DiskSpaceManager getDriver() {
        return driver;
    }
}
