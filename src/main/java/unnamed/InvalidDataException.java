package unnamed;

/** Data that does not fit the field it is put in. */
public class InvalidDataException extends IllegalArgumentException {
	public InvalidDataException(String message) {
		super(message);
	}
}
