/*
 * Reads basic media facts from a file or its header bytes after RmfParser.probeFormat returns a
 * format code. Code 1 goes through MediaFileCache, and other codes go through RmfParser.
 * getStreamInfo builds a "name?duration|width|height" string. It takes the size pair from two
 * 16-bit values after one of three signatures in the header, and uses fixed defaults when those
 * are missing or out of range.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class VideoInfoUtil {
    private static final byte[] sigV40;
    private static final byte[] sigV90;
    private static final byte[] sigV10;

    private VideoInfoUtil() {
        super();
    }

    public static long getDuration(final String fileName, final byte[] fileHeader) throws IOException {
        final int probe = RmfParser.probeFormat(fileName, fileHeader);
        long duration = 0L;
        if (probe == 1) {
            MediaFileCache.open(fileName, fileHeader);
            duration = MediaFileCache.getFileLength();
        } else {
            RmfParser.open(fileName, fileHeader);
            duration = RmfParser.getDuration();
        }
        return duration;
    }

    /**
     * Probes again and releases the side that the same arguments would open, so it needs the
     * fileName and header used when opening.
     */
    public static void releaseProbe(final String fileName, final byte[] fileHeader) {
        final int probe = RmfParser.probeFormat(fileName, fileHeader);
        if (probe == 1) {
            MediaFileCache.release();
        } else {
            RmfParser.release();
        }
    }

    /**
     * For code 1 the result is MediaFileCache.getPosition; for other codes it is the opened
     * RmfParser's getBitrate.
     */
    public static long getSize(final String fileName, final byte[] fileHeader) throws IOException {
        final int probe = RmfParser.probeFormat(fileName, fileHeader);
        long size = 0L;
        if (probe == 1) {
            MediaFileCache.open(fileName, fileHeader);
            size = MediaFileCache.getPosition();
        } else {
            final RmfParser info = RmfParser.open(fileName, fileHeader);
            size = info.getBitrate();
        }
        return size;
    }

    public static String getStreamInfo(final String fileName, final byte[] fileHeader) throws IOException {
        final int type = RmfParser.probeFormat(fileName, fileHeader);
        long duration = 0L;
        String info = null;
        if (type == 1) {
            MediaFileCache.open(fileName, fileHeader);
            duration = MediaFileCache.getFileLength();
            byte[] buffer = fileHeader;
            // Without a header, the first 1024 bytes of the file are read instead. If that fails,
            // an empty buffer makes every signature search miss.
            if (buffer == null) {
                buffer = readHeaderBytes(new File(fileName));
                if (buffer == null) {
                    buffer = new byte[0];
                }
            }
            // the two values after a VIDORV signature hold the picture size
            int offset = indexOfSignature(buffer, VideoInfoUtil.sigV40);
            // The signatures are tried in a fixed order, and offset is moved just past the first
            // one found.
            if (offset == -1) {
                offset = indexOfSignature(buffer, VideoInfoUtil.sigV90);
                if (offset == -1) {
                    offset = indexOfSignature(buffer, VideoInfoUtil.sigV10);
                    if (offset >= 0) {
                        offset += VideoInfoUtil.sigV10.length;
                    }
                } else offset += VideoInfoUtil.sigV90.length;
            } else offset += VideoInfoUtil.sigV40.length;
            int[] size;
            if (-1 == offset || offset + 3 >= buffer.length) {
                size = null;
            } else {
                // The char cast makes each value unsigned big-endian; bytes 0x02 0x80 give 640.
                final char parsedFrameCount = (char) (buffer[offset] << 8 | (buffer[offset + 1] & 0xFF));
                final char parsedTimeLength = (char) (buffer[offset + 2] << 8 | (buffer[offset + 3] & 0xFF));
                // Both values must lie between 100 and 1200 inclusive, or the pair is discarded.
                // For example, 640 and 352 pass, but 1280 fails.
                size = ((parsedFrameCount >= '\u0064' && parsedFrameCount <= '\u04b0') ? ((parsedTimeLength >= '\u0064' && parsedTimeLength <= '\u04b0') ? new int[]{parsedFrameCount, parsedTimeLength} : null) : null);
            }
            int frameCount = 640;
            int timeLength = 352;
            if (null != size) {
                frameCount = size[0];
                timeLength = size[1];
            }
            info = formatInfo(fileName, duration, frameCount, timeLength);
        } else if (type == 2) {
            // Code 2 takes the duration and both sizes from RmfParser. Any other code leaves info
            // null for the fallback below.
            info = getDurationFallback(fileName, fileHeader);
        }
        if (null == info) {
            info = formatInfo(fileName, 5000L, 640, 352);
        }
        return info;
    }

    /**
     * The initial 500000 is always overwritten by getDuration. The readFrameCount and
     * readTimeLength results are truncated to int.
     */
    private static String getDurationFallback(final String fileName, final byte[] fileHeader) throws IOException {
        long duration = 500000L;
        RmfParser.open(fileName, fileHeader);
        duration = RmfParser.getDuration();
        return formatInfo(fileName, duration, (int) RmfParser.readFrameCount(fileName, fileHeader), (int) RmfParser.readTimeLength(fileName, fileHeader));
    }

    /**
     * ("a.rm", 1200, 640, 352) gives "a.rm?1200|640|352".
     */
    private static String formatInfo(final String fileName, final long duration, final int width, final int height) {
        String info = fileName + "?";
        info = info + Long.toString(duration) + "|";
        info = info + Integer.toString(width) + "|";
        info = info + Integer.toString(height);
        return info;
    }

    /**
     * Makes a single read of at most 1024 bytes. The array stays 1024 long, with zeros where the
     * file is shorter.
     */
    private static byte[] readHeaderBytes(final File file) {
        try {
            final byte[] data = new byte[1024];
            final FileInputStream fis = new FileInputStream(file);
            try {
                fis.read(data);
            } finally {
                fis.close();
            }
            return data;
        } catch (FileNotFoundException ex) {
        } catch (IOException ex2) {
        }
        return null;
    }

    private static int indexOfSignature(final byte[] data, final byte[] signature) {
        for (int index = 0; index < data.length; ++index) {
            int xi = 0;
            int yi = index;
            while (xi < signature.length && yi < data.length) {
                if (data[yi] != signature[xi]) {
                    break;
                }
                ++xi;
                ++yi;
            }
            // A full match leaves yi at index plus the signature length. A partial match cut off
            // by the data's end leaves yi short, so it fails this test.
            if (index == yi - signature.length) {
                return index;
            }
        }
        return -1;
    }

    static {
        sigV40 = new byte[]{86, 73, 68, 79, 82, 86, 52, 48};
        sigV90 = new byte[]{86, 73, 68, 79, 82, 86, 57, 48};
        sigV10 = new byte[]{86, 73, 68, 79, 82, 86, 49, 48};
    }
}
