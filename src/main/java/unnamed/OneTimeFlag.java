/*
 * Write-once boolean result; a second complete throws IllegalStateException. With volatile fields
 * and result written first, a reader seeing isCompleted true also sees the result.
 */
package unnamed;

public final class OneTimeFlag {
	private volatile boolean completed = false, result = false;

	public OneTimeFlag() {
	}

	public OneTimeFlag(boolean result) {
		completed = true;
		this.result = result;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final boolean getResult() {
		return result;
	}

	public final synchronized void complete(boolean result) {
		if (completed) {
			throw new IllegalStateException("不能改变完成状态");
		}
		this.result = result;
		completed = true;
	}
}
