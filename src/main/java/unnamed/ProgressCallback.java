/*
 * Callback for a progress-reporting operation: start, finish, pause and resume events, plus
 * setters for timeout, user, status, total size and percent.
 */
package unnamed;

public interface ProgressCallback
{
	public void onStart();

	public void setTimeoutMillis(long timeoutMs);

	public void setUserName(String name);

	public void setStatusText(String status);

	public void setTotalBytes(long bytes);

	public void setPercent(int progress);

	public void onFinish();

	public void onPause();

	public void onResume();
}
