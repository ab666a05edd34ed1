package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Waits until fetch supplies a URL, downloads once, hands the data to the callback, then waits
 * again.
 */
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
          // Closing the current stream ends a download in progress, so the worker returns to
          // waiting.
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
      synchronized (lock)
      {
        try
        {
          lock.wait();
        }
        catch (InterruptedException ex)
        {
        }
      }
      try
      {
        URL u = new URL(url);
        connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(15 * 1000);

        byte[] buffer = new byte[5 * 1024];
        // A single read of at most 5120 bytes. trim then strips the zero bytes of the unused
        // buffer.
        connection.getInputStream().read(buffer);
        connection.disconnect();

        String s = new String(buffer).trim(); // 去除空格
        byte[] data = s.getBytes();

        if (null != data)
        {
          callback.onDataReceived(url, data);
        }
      }
      catch (Exception ex)
      {
      }
    }
  }
}
