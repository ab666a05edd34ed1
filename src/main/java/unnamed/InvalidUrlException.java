package unnamed;

/**
 * Thrown by UrlValidator for text that is not a URL with a host.
 */
final class InvalidUrlException extends Exception {

	InvalidUrlException(String url) {
		super(url);
	}
}
