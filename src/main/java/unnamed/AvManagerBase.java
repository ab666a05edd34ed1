package unnamed;

/**
 * The common base of the two managers that VideoCallManager holds: PlayManager (films) and
 * AvManager (video-phone channels).
 */
public abstract class AvManagerBase {
}
