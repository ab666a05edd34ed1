/*
 * Runs a background thread that downloads short texts on request and hands them to a callback.
 * fetch stores the next address under the shared lock, closes any transfer in progress and wakes
 * the thread. run waits until an address is set, takes and clears it, reads at most 5120 bytes
 * with a 10-second connect and a 15-second read timeout, then passes the address and the trimmed
 * bytes to onDataReceived. A newer fetch overwrites an address not yet taken, so only the latest
 * pending request is downloaded.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

final public class PolicyDownloader
    extends Thread
{
  private TaskManager callback;
  private HttpURLConnection connection = null;
  private String url;
  private String lock = new String("lock");

  public PolicyDownloader(TaskManager callback)
  {
    super("DownPolicy");
    this.callback = callback;
  }

  public void fetch(String urlString)
  {
    synchronized (lock)
    {
      url = urlString;
      if (null != connection)
      {
        try
        {
          // Closing the stream of the running download makes the worker's blocking read end early,
          // so it can move on to the new address.
          connection.getInputStream().close();
          connection.disconnect();
        }
        catch (IOException ex)
        {
        }
      }
      lock.notifyAll();
    }
  }

  @Override
  public void run()
  {
    while (true)
    {
      String target;
      synchronized (lock)
      {
        try
        {
          while (null == url)
          {
            lock.wait();
          }
        }
        catch (InterruptedException ex)
        {
        }
        // Clearing the address after copying it makes the next loop wait for another fetch call
        // instead of downloading the same address again.
        target = url;
        url = null;
      }
      try
      {
        URL u = new URL(target);
        connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(15 * 1000);

        byte[] buffer = new byte[5 * 1024];
        // Reads at most 5120 bytes. trim then strips the zero bytes of the unused
        // buffer.
        InputStream in = connection.getInputStream();
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0)
        {
          total += n;
        }
        connection.disconnect();

        // Decoding and re-encoding with GB2312 lets trim drop leading and trailing whitespace and
        // zero bytes before the data is handed on.
        String s = new String(buffer, Charset.forName("GB2312")).trim(); // 去除空格
        byte[] data = s.getBytes(Charset.forName("GB2312"));

        if (null != data)
        {
          callback.onDataReceived(target, data);
        }
      }
      catch (Exception ex)
      {
      }
      finally
      {
        // This runs after success and failure alike. Errors are swallowed, so a failed download
        // produces no callback and the loop goes back to waiting.
        if (null != connection)
        {
          connection.disconnect();
        }
      }
    }
  }
}
