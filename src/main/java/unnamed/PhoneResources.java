/*
 * Loads three binary resources under "phone/" on first request and keeps each in a static field
 * for later calls.
 */
package unnamed;

public final class PhoneResources {
    // Cached phone stream data
    private static byte[] cachedX264Header = null;
    private static byte[] cachedVideoData = null;
    private static byte[] cachedAudioData = null;

    protected static byte[] loadX264Header() {
        // The field is set only from the loader's result, so a null result leaves it null and the
        // next call tries to load again.
        if (cachedX264Header == null) {
            cachedX264Header = AppConfig2.loadBytes("phone/x264header.dat");
        }
        return cachedX264Header;
    }

    protected static byte[] loadVideoData() {
        if (cachedVideoData == null) {
            cachedVideoData = AppConfig2.loadBytes("phone/videodata.dat");
        }
        return cachedVideoData;
    }

    protected static byte[] loadAudioData() {
        if (cachedAudioData == null) {
            cachedAudioData = AppConfig2.loadBytes("phone/audiodata.dat");
        }
        return cachedAudioData;
    }
}
