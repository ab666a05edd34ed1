package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M1: the Matroska probe behind the scan, index, publish, DRM and advert tools. */
class MatroskaProbeTest {
    @TempDir
    Path dir;

    static byte[] el(int id, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.writeBytes(p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] idBytes = ByteBuffer.allocate(4).putInt(id).array();
        int skip = 0;
        while (idBytes[skip] == 0) skip++;
        out.write(idBytes, skip, 4 - skip);
        int n = body.size();
        if (n < 127) out.write(0x80 | n);
        else { out.write(0x40 | n >> 8); out.write(n & 0xFF); }
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    static byte[] u(long v, int len) {
        return Arrays.copyOfRange(ByteBuffer.allocate(8).putLong(v).array(), 8 - len, 8);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    /** EBML header, Segment with Tracks (a video track, codec private of pad bytes) then Info. */
    static byte[] mkv(String docType, int pad, byte[]... first) {
        byte[] ebml = el(0x1A45DFA3, el(0x4286, u(1, 1)), el(0x42F7, u(1, 1)), el(0x4282, docType.getBytes()));
        byte[] entry = el(0xAE, el(0xD7, u(1, 1)), el(0x83, u(1, 1)), el(0x86, "V_VP8".getBytes()),
                el(0x63A2, new byte[pad]), el(0xE0, el(0xB0, u(640, 2)), el(0xBA, u(360, 2))));
        byte[] info = el(0x1549A966, el(0x2AD7B1, u(1000000, 3)), el(0x4489, u(Float.floatToIntBits(5000f), 4)));
        return concat(ebml, el(0x18538067, concat(concat(first), el(0x1654AE6B, entry), info)));
    }

    String write(String name, byte[] data) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), data);
        return f.getAbsolutePath();
    }

    @Test
    void probesDurationRateAndPictureSize() throws Exception {
        String path = write("a.mkv", mkv("matroska", 2000));
        long size = new File(path).length();
        try {
            assertArrayEquals(new int[] {5, (int) (size * 8 * 1000 / 5000) / 1024},
                    FileHeaderUtil.getDurationRate(new File(path)));
            assertEquals(path + "?5000|640|360", VideoInfoUtil.getStreamInfo(path, null));
            assertEquals(size * 8 * 1000 / 5000, VideoInfoUtil.getSize(path, null));
        } finally {
            VideoInfoUtil.releaseProbe(path, null);
        }
        // A Void element first in the Segment, starting "SNS:", carries the duration in ms.
        String marked = write("m.mkv", mkv("matroska", 0, el(0xEC, "SNS:".getBytes(), u(7000, 8))));
        try {
            assertEquals(7000, VideoInfoUtil.getDuration(marked, null));
        } finally {
            VideoInfoUtil.releaseProbe(marked, null);
        }
    }

    @Test
    void protectedFileTakesItsFirstKilobyteFromTheHeader() throws Exception {
        // Pad until the TimecodeScale id (3 bytes) starts at 1023, across the end of the header.
        int pad = 900;
        byte[] clear = mkv("matroska", pad);
        int at = indexOf(clear, new byte[] {0x2A, (byte) 0xD7, (byte) 0xB1});
        clear = mkv("matroska", pad + 1023 - at);
        assertEquals(1023, indexOf(clear, new byte[] {0x2A, (byte) 0xD7, (byte) 0xB1}));
        byte[] onDisk = clear.clone();
        Arrays.fill(onDisk, 0, 1024, (byte) 0x55);
        String path = write("p.mkv", onDisk);
        byte[] head = Arrays.copyOf(clear, 1024);
        try {
            assertEquals(5000, VideoInfoUtil.getDuration(path, head));
            assertEquals(path + "?5000|640|360", VideoInfoUtil.getStreamInfo(path, head));
        } finally {
            VideoInfoUtil.releaseProbe(path, head);
        }
    }

    @Test
    void refusesOtherFiles() throws Exception {
        String text = write("b.mkv", "not a film at all".getBytes());
        String webm = write("c.mkv", mkv("webmwebm", 0));
        assertThrows(EbmlHeaderException.class, () -> new TransferSession(new RandomAccessReader(text, null), false));
        assertThrows(NotMatroskaException.class, () -> new TransferSession(new RandomAccessReader(webm, null), false));
        for (String path : new String[] {text, webm}) {
            assertEquals(-1, RmfParser.probeFormat(path, null));
            assertEquals(path + "?5000|640|352", VideoInfoUtil.getStreamInfo(path, null));
            try {
                assertEquals(-1, VideoInfoUtil.getDuration(path, null));
                assertNull(FileHeaderUtil.getDurationRate(new File(path)));
            } finally {
                VideoInfoUtil.releaseProbe(path, null);
            }
        }
    }

    @Test
    void aSecondTracksElementOrSamplingFrequencyIsSkipped() throws Exception {
        byte[] one = mkv("matroska", 0);
        byte[] tracks = Arrays.copyOfRange(one, indexOf(one, u(0x1654AE6B, 4)), indexOf(one, u(0x1549A966, 4)));
        byte[] audio = mkv("matroska", 11); // its codec private (14 bytes) becomes an Audio element
        byte[] frequency = el(0xB5, u(Float.floatToIntBits(48000f), 4));
        byte[] twoFrequencies = el(0xE1, frequency, frequency);
        System.arraycopy(twoFrequencies, 0, audio, indexOf(audio, new byte[] {0x63, (byte) 0xA2}), twoFrequencies.length);
        for (String path : new String[] {write("t.mkv", mkv("matroska", 0, tracks)), write("f.mkv", audio)}) {
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
                try {
                    assertEquals(path + "?5000|640|360", VideoInfoUtil.getStreamInfo(path, null));
                } finally {
                    VideoInfoUtil.releaseProbe(path, null);
                }
            });
        }
    }

    static int indexOf(byte[] data, byte[] sig) {
        for (int i = 0; i + sig.length <= data.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + sig.length), sig)) return i;
        return -1;
    }
}
