package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks that a text is an http(s) address with a host.
 */
final class UrlValidator {
	private UrlValidator() {
	}

	static boolean validateUrl(String url) throws InvalidUrlException {
		try {
			URL u = new URL(url);
			if ((u.getProtocol().equals("http") || u.getProtocol().equals("https"))
					&& u.getHost().length() > 0) {
				return true;
			}
		} catch (MalformedURLException e) {
		}
		throw new InvalidUrlException(url);
	}
}
