/*
 * Thread that reads a process's text output line by line. From each line containing "PID:" it
 * collects the integer after that marker, appending each parsed id to the owner's output string.
 * getPids returns what has been collected so far, so call it after the thread ends.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
   * Returns null rather than an empty array when no id was parsed; ids come back in reading order.
   */
  public final long[] getPids() {
    if (this.pids.size() == 0)
      return null;

    long[] result = new long[this.pids.size()];
    for (int i = 0; i < this.pids.size(); ++i) {
      result[i] = Long.parseLong(this.pids.get(i).toString());
    }

    return result; }

  public final void run() {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(this.input));

      String line = null;
      while ((line = reader.readLine()) != null) {
        String trimmed = line.trim();
        if (trimmed.indexOf("PID:") < 0)
          continue;
        // The number is taken from position 4 of the trimmed line, so "PID: 1234" yields 1234.
        line = trimmed.substring(4, trimmed.length()).trim();
        if (line.endsWith("\n")) {
          line = line.substring(0, line.length() - 1);
        }

        int pid = 0;
        try {
          // Text that does not parse as an int is printed and skipped; the loop goes on.
          pid = Integer.parseInt(line);
          this.pids.add("" + pid);
          this.owner.output = (this.owner.output + " " + pid);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      reader.close();
      this.input.close();
    } catch (IOException e) {
    }
  }
}
