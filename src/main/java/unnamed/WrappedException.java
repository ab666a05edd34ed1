package unnamed;

/**
 * WrappedException encloses another exception.
 */
public final class WrappedException extends Exception {
	/**
	 * Constructs a WrappedException wrapping the given exception.
	 * 
	 * @param wrapped
	 *            The exception that will be wrapped.
	 */
	public WrappedException(Throwable wrapped) {
		super(wrapped);
	}

	public WrappedException() {
		super();
	}

	/**
	 * The cause's message is preferred, then the cause's toString, and this exception's own
	 * message is used only when there is no cause.
	 */
	public final String getMessage() {
		if (this.getCause() == null) {
			return super.getMessage();
		}
		if (this.getCause().getMessage() == null) {
			return this.getCause().toString();
		}
		return this.getCause().getMessage();
	}
}
