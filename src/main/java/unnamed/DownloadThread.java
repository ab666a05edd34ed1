package unnamed;

/**
 * A thread that fetches one file; download(url) gives true once the file at url is stored.
 */
public abstract class DownloadThread extends Thread {

	public abstract boolean download(String url);
}
