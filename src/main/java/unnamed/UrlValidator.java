package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the addresses typed in the settings (movies page, authorisation server).
 */
final class UrlValidator {

	/** True for a URL with a known protocol and a host; anything else throws. */
	static boolean validateUrl(String url) throws InvalidUrlException {
		try {
			URL u = new URL(url);
			if (u.getHost() == null || u.getHost().length() == 0) {
				throw new InvalidUrlException(url);
			}
			return true;
		} catch (MalformedURLException e) {
			throw new InvalidUrlException(url);
		}
	}
}
