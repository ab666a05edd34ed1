package unnamed;

/**
 * 特定流错误
 *
 */
public final class StreamException extends Exception {
}
