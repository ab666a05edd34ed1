/*
 * Abstract checked exception base; subclasses can pass a message or none.
 */
package unnamed;

public abstract class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String s) {
        super(s);
    }
}
