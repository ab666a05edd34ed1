/*
 * Loops forever, calling TokenCache.requestRoot and then sleeping 0x1d4c0 ms, which is 120,000 ms
 * or two minutes. An interrupt only cuts the current sleep short.
 */
package unnamed;

final class SipKeepAliveThread extends Thread {

	private TokenCache owner;

	public SipKeepAliveThread(TokenCache tokenCache) {
		super("sip server");
		owner = tokenCache;
	}

	public final void run() {
		while (true) {
			TokenCache.requestRoot(owner);
			try {
				Thread.sleep(0x1d4c0);
			} catch (InterruptedException interruptedexception) {
			}
		}
	}

}
