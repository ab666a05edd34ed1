/*
 * A thread group named "sns", shared through SNS_GROUP, that leaves uncaught exceptions to
 * ThreadGroup's default handling.
 */
package unnamed;

public final class SnsThreadGroup extends ThreadGroup {
	
	public static final ThreadGroup SNS_GROUP = new SnsThreadGroup("sns");
	
	private SnsThreadGroup(String name) {
		super(name);
	}
	
	public final void uncaughtException(Thread t, Throwable e) {
		super.uncaughtException(t, e);
	}	
	
}
