/*
 * Checked exception that carries an integer code besides its message; the constructors without a
 * code argument leave the code at CODE_OK.
 */
package unnamed;

public final class ErrorCodeException extends Exception {
	public static int CODE_OK = 0;

	public static int CODE_WARN = 1;

	public static int CODE_ERROR = 2;

	private int code = CODE_OK;

	public ErrorCodeException() {
		super();
	}

	public ErrorCodeException(String msg) {
		super(msg);
	}

	public ErrorCodeException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
