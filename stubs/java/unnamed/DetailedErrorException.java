package unnamed;

/** Stand-in for the UPnP library's error answer from a gateway (an action's fault code). */
public final class DetailedErrorException extends Exception {

	public DetailedErrorException(String message) {
		super(message);
	}
}
