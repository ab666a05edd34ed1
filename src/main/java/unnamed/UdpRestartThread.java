package unnamed;

/** Opens a UDP session's socket again when an error or a timeout closed it (not when it was stopped). */
final class UdpRestartThread extends Thread
{
	private final UdpSession owner;

	UdpRestartThread(UdpSession owner)
	{
		super("UdpRestart");
		setDaemon(true);
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			UdpSessionChannel session = this.owner.getSession();
			if (session != null && session.isClosed() && session.getError() != null) {
				this.owner.restart();
			}
		}
	}
}
