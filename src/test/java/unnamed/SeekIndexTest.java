package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.MatroskaProbeTest.concat;
import static unnamed.MatroskaProbeTest.el;
import static unnamed.MatroskaProbeTest.u;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M2: the RealMedia probe, and the seek index that StreamCacheTask reads while a film downloads. */
class SeekIndexTest {
    @TempDir
    Path dir;

    static final int DATA = 18 + 50 + 30, INDEX = DATA + 18 + 8000;

    /** Packet k (time 2000k ms) of the index lies at DATA + 18 + 1600k. */
    static long packet(int k) {
        return DATA + 18 + 1600L * k;
    }

    /** .RMF header, PROP (6400 bit/s, 10 s, preroll 1 s), MDPR with a 640x360 RV40 stream, DATA, INDX. */
    static byte[] rm() {
        return rm(1600);
    }

    /** The same with its packets step bytes apart. */
    static byte[] rm(int step) {
        int index = DATA + 18 + 5 * step;
        ByteBuffer b = ByteBuffer.allocate(index + 20 + 5 * 14);
        b.put(".RMF".getBytes()).putInt(18).putShort((short) 0).putInt(0).putInt(4);
        b.put("PROP".getBytes()).putInt(50).putShort((short) 0).putInt(6400).putInt(6400).putInt(800).putInt(800)
                .putInt(5).putInt(10000).putInt(1000).putInt(index).putInt(DATA).putShort((short) 1).putShort((short) 0);
        b.put("MDPR".getBytes()).putInt(30).put(new byte[10]).put("VIDORV40".getBytes()).putShort((short) 640).putShort((short) 360);
        b.put("DATA".getBytes()).putInt(18 + 5 * step).putShort((short) 0).putInt(5).putInt(0).position(index);
        b.put("INDX".getBytes()).putInt(20 + 5 * 14).putShort((short) 0).putInt(5).putShort((short) 0).putInt(0);
        for (int k = 0; k < 5; k++) b.putShort((short) 0).putInt(2000 * k).putInt(DATA + 18 + step * k).putInt(k);
        return b.array();
    }

    /**
     * A film downloading for the player (FileDownload, as FilmPlayer.open makes it): a seek asks
     * first for the blocks that the index gives for that time (packets 3 and 4 for 6 s).
     */
    @Test
    void aSeekPutsTheBlocksOfItsTimeFirst() throws Exception {
        AppConfig2.configDirName = dir.toString();
        SnsHome.setupHomeDir("home");
        System.setProperty("user.home", dir.toString()); // the download folder: <home>/snstemp/share
        int step = 6 * ShareStore.chunkSize;
        byte[] film = rm(step);
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        Md5FileInfo info = new SnsUrl("sns://type=1;name=seek.rmvb;len=" + film.length
                + ";time=3600;rate=0;id=md5:0123456789abcdef0123456789abcdef;add=a;contenttype=video").getTask();
        FileDownload download = new FileDownload(group, new Context(info, new String[0], AbstractDownloadTask.MODE_B),
                new NoOpListener(), 3600);
        assertEquals(0, download.start());
        Files.write(download.getTarget().toPath(), film); // its head and index are in
        download.send(null); // the player has started (FilmPlayer.setAdvData): the index is read
        SegmentDownloader sender = (SegmentDownloader) download.sender;
        assertFalse(sender.skippedBlocks.contains(20));
        download.seekTo(6000);
        int first = (DATA + 18 + 3 * step) / ShareStore.chunkSize, last = (DATA + 18 + 4 * step) / ShareStore.chunkSize;
        for (int block = first - 1; block <= last + 1; block++)
            assertTrue(sender.skippedBlocks.contains(block), block + " in " + sender.skippedBlocks);
        download.close();
    }

    String write(String name, byte[] data) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), data);
        return f.getAbsolutePath();
    }

    @Test
    void realMediaProbeAndSeekIndex() throws Exception {
        byte[] clear = rm();
        String path = write("a.rmvb", clear);
        assertArrayEquals(new int[] {10, 6}, FileHeaderUtil.getDurationRate(new File(path)));
        // A protected file: its first kilobyte on disk is scrambled, the caller passes it clear.
        byte[] onDisk = clear.clone();
        Arrays.fill(onDisk, 0, 1024, (byte) 0x55);
        String locked = write("b.rmvb", onDisk);
        byte[] head = Arrays.copyOf(clear, 1024);
        try {
            assertEquals(10000, VideoInfoUtil.getDuration(locked, head));
            assertEquals(6400, VideoInfoUtil.getSize(locked, head));
            assertEquals(locked + "?10000|640|360", VideoInfoUtil.getStreamInfo(locked, head));
        } finally {
            VideoInfoUtil.releaseProbe(locked, head);
        }

        RandomAccessMediaReader index = new RandomAccessMediaReader(locked, head);
        assertEquals(1000, index.getOffset());
        assertEquals(INDEX, index.getCount());
        // From 4 s, one doubled preroll ahead: from the packet at 4 s to the one at 6 s.
        assertArrayEquals(new long[] {packet(2), packet(3)}, index.readEntries(4000));
        assertEquals(6000, index.getValueAt(packet(3) + 100));
        index.reset();
    }

    @Test
    void truncatedFilesGiveNoIndex() throws Exception {
        String rm = write("c.rmvb", Arrays.copyOf(rm(), INDEX));
        RandomAccessMediaReader index = new RandomAccessMediaReader(rm, null);
        assertEquals(INDEX, index.getCount());
        assertNull(index.readEntries(4000));
        assertEquals(-8, index.getValueAt(packet(3)));
        index.reset();

        byte[] mkv = mkvWithCues();
        String cut = write("c.mkv", Arrays.copyOf(mkv, MatroskaProbeTest.indexOf(mkv, u(0x18538067, 4))));
        assertThrows(SegmentNotFoundException.class, () -> new ByteSource(cut, null));
    }

    /** Segment: SeekHead pointing at Cues, Info, three clusters at 0, 2 and 4 s, Cues. */
    static byte[] mkvWithCues() {
        byte[] ebml = el(0x1A45DFA3, el(0x4282, "matroska".getBytes()));
        byte[] info = el(0x1549A966, el(0x2AD7B1, u(1000000, 3)), el(0x4489, u(Float.floatToIntBits(6000f), 4)));
        byte[] clusters = concat(cluster(0), cluster(2000), cluster(4000));
        int seekHeadSize = el(0x114D9B74, el(0x4DBB, el(0x53AB, u(0x1C53BB6B, 4)), el(0x53AC, u(0, 4)))).length;
        long cuesAt = seekHeadSize + info.length + clusters.length;
        byte[] seekHead = el(0x114D9B74, el(0x4DBB, el(0x53AB, u(0x1C53BB6B, 4)), el(0x53AC, u(cuesAt, 4))));
        return concat(ebml, el(0x18538067, concat(seekHead, info, clusters, CUES)));
    }

    static final byte[] CUES = el(0x1C53BB6B, el(0xBB, el(0xB3, u(0, 1))));

    static byte[] cluster(int time) {
        return el(0x1F43B675, el(0xE7, u(time, 2)), el(0xA3, new byte[200]));
    }

    @Test
    void matroskaSeekIndexFromCuesAndClusterTimecodes() throws Exception {
        byte[] mkv = mkvWithCues();
        String path = write("d.mkv", mkv);
        int first = MatroskaProbeTest.indexOf(mkv, u(0x1F43B675, 4)) + 4 + 2;
        int clusterSize = cluster(0).length;
        ByteSource index = new ByteSource(path, null);
        assertEquals(0, index.getOffset());
        assertEquals(mkv.length - CUES.length, index.getCount());
        // 3 s lies in the cluster of 2 s: from its data to the data of the next one.
        assertArrayEquals(new long[] {first + clusterSize, first + 2 * clusterSize}, index.readEntries(3000));
        // The byte where the data of the cluster of 2 s starts maps back to 2 s.
        assertEquals(2000, index.getValueAt(first + clusterSize));
        index.reset();
    }
}
