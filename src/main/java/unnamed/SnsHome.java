package unnamed;

import java.io.File;

public final class SnsHome
{
  private static File homeDir = null;

  /**
   * Creates configDirName/dirName when missing and publishes its absolute path, ending in a
   * separator, as the SNS_HOME system property.
   */
  public static void setupHomeDir(String dirName)
  {
    File file;
    if (!(file = new File(AppConfig2.configDirName + "/" + dirName)).exists()) {
      file.mkdirs();
    }
    System.setProperty("SNS_HOME", file.getAbsolutePath() + File.separator);

    homeDir = file;
  }

  /**
   * Reads the property, so it is null before setupHomeDir and reflects any later change to
   * SNS_HOME.
   */
  public static String getHomePath()
  {
    return System.getProperty("SNS_HOME");
  }

  public static File getHomeDir() {
    return homeDir;
  }
}
