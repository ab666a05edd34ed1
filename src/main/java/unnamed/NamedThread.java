/*
 * Thread built from a name and a Runnable; run delegates to Thread.run.
 */
package unnamed;

public final class NamedThread extends Thread {

	public NamedThread(String name, Runnable r) {
		super(r, name);
	}

	@Override
	public final void run() {
		try {
			super.run();
		} finally {
		}
	}
}
