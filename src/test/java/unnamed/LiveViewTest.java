package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P3, G18: a live film (type 6) opened as the page opens it; a second node sources the
 * channel (PeerDataManager, as LiveChannel feeds it) and, asked by the viewer over TCP (LIVESTART),
 * sends its header and frames (0x0320), which the viewer passes one by one to the outside player's
 * pipe. Then the tray's debug items: start recording (temp/record0.sns), play back (replayed from
 * the record), back to live, stop recording.
 */
class LiveViewTest {
    /** The channel the debug items name. */
    static final String CHANNEL = "md5:73aa8bf446fb32ebcf102fa90963c6ca";

    @TempDir
    File dir;

    SessionContext viewer;
    File pipe;

    /** A frame whose CRC32 is wrong, as the viewer's network would hand it in. */
    private void badFrame(int sequence, byte[] data, byte[] token) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(data);
        Message m = StunMessageFactory.createFixedResponse(sequence, CHANNEL, ByteBuffer.wrap(data),
                ServerConfig.longToBytes(crc.getValue() + 1));
        m.setTransactionId(token);
        viewer.dispatch(SnsMessageCodec.decode(ByteBuffer.wrap(m.getBytes())));
    }

    private byte[] piped() throws Exception {
        return pipe.exists() ? Files.readAllBytes(pipe.toPath()) : new byte[0];
    }

    private static java.util.List<Byte> list(byte[] b) {
        java.util.List<Byte> l = new java.util.ArrayList<>();
        for (byte x : b)
            l.add(x);
        return l;
    }

    private static int count(byte[] in, byte[] part) {
        int n = 0;
        for (int i = 0; i + part.length <= in.length; i++) {
            int j = 0;
            while (j < part.length && in[i + j] == part[j])
                j++;
            if (j == part.length)
                n++;
        }
        return n;
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done, String what) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++)
            Thread.sleep(100);
        assertTrue(done.call(), what);
    }

    private static void fire(TrayMenu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            if (label.equals(item.getLabel())) {
                item.getActionListeners()[0].actionPerformed(new ActionEvent(item, 0, label));
                return;
            }
        }
        fail("no item " + label);
    }

    @Test
    void aLiveChannelPlaysFrameByFrameAndTheDebugItemsRecordReplayAndGoBackToLive() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext source = ConnectionToolsTest.node("1234");
        viewer = ConnectionToolsTest.node("1234");
        viewer.setCallback(new ShareStore(viewer, new File(dir, "account")));
        viewer.initTransport();
        viewer.getHandler().register(new PeerRouter(viewer));
        viewer.getHandler().register(new MessageDispatcher(viewer));
        VideoCallManager.dispatcher = viewer.getHandler();
        MediaPlayerController.PLAYER = "stubs/snsplayer.exe";
        AppConfig2.itemsPath = new File(dir, "items.dat").getPath();
        pipe = new File(dir, "pipe");
        PipeWriterThread.PIPE_NAME = pipe.getPath();
        ClientContext frame = new ClientContext(null) { // the source's window; it holds the tray menu too
            MessageDispatcher2 getDispatcher() {
                return source.getHandler();
            }
        };
        File temp = new File("temp"), record = new File(temp, "record0.sns"), ax = new File("ax.txt");
        boolean madeTemp = temp.mkdir(); // the program makes it at its start
        Random random = new Random(23);
        byte[][] f = new byte[11][];
        for (int i = 0; i < f.length; i++) {
            f[i] = new byte[300 + i];
            random.nextBytes(f[i]);
        }
        byte[] header = "LIVEHEADER".getBytes();
        try {
            PeerDataManager.instance().addChunk(CHANNEL, header, 0, f[0]); // the source's channel runs
            ConnectionToolsTest.connect(viewer, source);
            viewer.getConfig().addPeer(source.getRequest());
            ServerConfig.emptyValue = viewer.getRequest().getPeerId();
            VideoCallManager.getInstance().startCall(new SnsUrl("sns://type=6;name=" + new File(dir, "live").getPath()
                    + ";len=0;time=36000;rate=0;id=" + CHANNEL + ";add=" + source.getRequest().getPeerId()
                    + ";contenttype=video"), 7, "sns://live", 50, false);
            waitUntil(() -> PeerDataManager.instance().getStreamCount(CHANNEL) == 1, "the viewer asks the source");
            waitUntil(() -> pipe.exists(), "the player is started on the stream");
            FilmPlayer player = FilmPlayer.getInstance(null);
            Field playback = FilmPlayer.class.getDeclaredField("playback");
            playback.setAccessible(true);
            MediaSession session = (MediaSession) playback.get(player);
            byte[] token = session.sender.hash; // the id the source answers under

            PeerDataManager.instance().addChunk(CHANNEL, header, 1, f[1]);
            badFrame(2, f[2], token); // dropped
            PeerDataManager.instance().addChunk(CHANNEL, header, 3, f[3]);
            waitUntil(() -> count(piped(), f[3]) == 1, "frames reach the player");
            byte[] got = piped();
            assertEquals(0, count(got, f[2]));
            assertEquals(header.length + f[1].length + f[3].length, got.length);
            assertArrayEquals(header, java.util.Arrays.copyOf(got, header.length), "the header goes first");

            Files.write(ax.toPath(), "7".getBytes()); // the stream the debug items address
            TrayMenu menu = new TrayMenu(frame);
            menu.updateDebugItems();
            fire(menu, "开始录制");
            assertTrue(session.isRunning(), "recording");
            for (int i = 4; i <= 7; i++) {
                PeerDataManager.instance().addChunk(CHANNEL, header, i, f[i]);
                Thread.sleep(400);
            }
            waitUntil(() -> record.length() == f[4].length + f[5].length + f[6].length + f[7].length,
                    "the frames are written to temp/record0.sns");

            fire(menu, "回放"); // from 1000 ms of the record: frames 7 on
            waitUntil(() -> count(piped(), f[7]) == 2, "the record is read back to the player");
            assertEquals(1, count(piped(), f[4]), "only from 1000 ms on");
            assertTrue(session.isResumable());
            PeerDataManager.instance().addChunk(CHANNEL, header, 8, f[8]); // live, while the replay runs: recorded, not played live
            waitUntil(() -> record.length() > f[4].length + f[5].length + f[6].length + f[7].length, "recorded");

            fire(menu, "停止回放转到直播");
            assertFalse(session.isResumable(), "back to live");
            PeerDataManager.instance().addChunk(CHANNEL, header, 9, f[9]);
            waitUntil(() -> count(piped(), f[9]) == 1, "live frames reach the player again");
            got = piped();
            assertEquals(2, count(got, header), "a new stream: its header again");
            int second = java.util.Collections.lastIndexOfSubList(list(got), list(header));
            assertTrue(second < java.util.Collections.indexOfSubList(list(got), list(f[9])));

            fire(menu, "停止录制");
            assertFalse(session.isRunning(), "recording stopped");
            VideoCallManager.getInstance().removeChannel(7);
            waitUntil(() -> PeerDataManager.instance().getStreamCount(CHANNEL) == 0, "the viewer's LIVESTOP");
        } finally {
            ax.delete();
            record.delete();
            if (madeTemp)
                temp.delete();
            PeerDataManager.instance().removeStream(CHANNEL);
            ServerConfig.serverProperties.remove(ServerConfig.localHost);
            ServerConfig.serverProperties.remove(ServerConfig.noExploreKey);
        }
    }
}
