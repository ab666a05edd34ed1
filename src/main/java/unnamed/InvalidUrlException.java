package unnamed;

/**
 * Thrown by UrlValidator for a text that is no http address.
 */
public final class InvalidUrlException extends Exception {
	public InvalidUrlException(String url) {
		super(url);
	}
}
