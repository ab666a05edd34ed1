/*
 * Authenticator that answers every credential request with the username and password given at
 * construction, whatever host or scheme asks.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class PasswordAuthenticator extends Authenticator
{
	private String username;
	private char[] password;

	PasswordAuthenticator(ClientContext ctx, String username, char[] password) {
		this.username = username;
		this.password = password;
	}
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		PasswordAuthentication authentication = new PasswordAuthentication(this.username, this.password);
		return authentication;
	}
}
