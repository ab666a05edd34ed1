package unnamed;

/**
 * Thrown when a distribution message has no local or no target peer id to route it.
 */
public final class MissingIdException extends AppException {
    public MissingIdException() {
        super();
    }
}
