package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Drains a process stream on its own thread, collecting the integers from lines that contain
 * "PID:".
 */
final class PidReader extends Thread
{
  private ArrayList pids = new ArrayList();

  private InputStream input = null;

  private ProcessChecker owner = null;

  public PidReader(ProcessChecker processChecker, InputStream inputStream)
  {
    this.owner = processChecker;
    this.input = inputStream;
  }

  /**
   * Returns null, not an empty array, when no pid was read.
   */
  public final long[] getPids() {
    if (this.pids.size() == 0)
      return null;

    long[] arrayOfLong = new long[this.pids.size()];
    for (int i = 0; i < this.pids.size(); ++i) {
      arrayOfLong[i] = Long.parseLong(this.pids.get(i).toString());
    }

    return arrayOfLong; }

  public final void run() {
    try {
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(this.input));

      String str1 = null;
      while ((str1 = localBufferedReader.readLine()) != null) {
        String str2 = str1.trim();
        if (str2.indexOf("PID:") < 0)
          continue;
        // Drops the first four characters, so "PID:" must start the trimmed line; otherwise the
        // parse fails and the line is skipped.
        str1 = str2.substring(4, str2.length()).trim();
        if (str1.endsWith("\n")) {
          str1 = str1.substring(0, str1.length() - 1);
        }

        int i = 0;
        try {
          i = Integer.parseInt(str1);
          this.pids.add("" + i);
          // Each pid is also appended to the owner's output, separated by spaces.
          this.owner.output = (this.owner.output + " " + i);
        } catch (Exception localException2) {
          localException2.printStackTrace();
        }
      }
      localBufferedReader.close();
      this.input.close();
    } catch (IOException localIOException) {
    }
  }
}
