package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N6: a source search (0x0201 with 0x8045) sent to a relay that lacks the file is passed on
 * (0x0351) to the peer connected to it that holds the file; its answer (0x0352) comes back to the asker
 * through the relay (0x0202). The relay and the holder are second and third JVMs (each node's own id is
 * the static ServerConfig.emptyValue).
 */
class SearchRelayTest {
    @TempDir
    File dir;

    /** A peer as a peer list gives it. */
    static PeerInfo peer(String id, String ip, String port) {
        PeerInfo info = new PeerInfo();
        info.setPeerId(id);
        info.setNetType(NodeType.PEER);
        HostEndpoint at = new HostEndpoint(ip, Integer.parseInt(port));
        info.setPublicTcpAddress(at);
        info.setPrivateTcpAddress(at);
        info.setPublicUdpAddress(at);
        info.setPrivateUdpAddress(at);
        return info;
    }

    /**
     * The relay (args: ip, folder) or the holder (args: ip, folder, relay id, relay port), which shares
     * film.mkv and says hello to the relay. Prints "node <peer id> <tcp port> [md5]", runs until stdin ends.
     */
    public static void main(String[] args) throws Exception {
        File home = new File(args[1]);
        ConnectTest.Peer p = RemoteFilmTest.node(args[0], home);
        String line = "node " + p.info.getPeerId() + " " + (int) p.info.getPublicTcpAddress().getPort();
        if (args.length > 2) {
            File film = new File(home, "film.mkv");
            byte[] data = new byte[ShareStore.chunkSize + 100];
            new Random(16).nextBytes(data);
            Files.write(film.toPath(), data);
            Object[] hash = ShareStore.readFileHash(film);
            FileCache2.getInstance().storeFile(film, hash[0].toString(), (byte[]) hash[1]);
            line += " " + hash[0];
            p.context.getConfig().addPeer(peer(args[2], args[0], args[3]));
            CountDownLatch listed = new CountDownLatch(1);   // the relay's answer to the hello: it lists us
            p.context.getHandler().register((MessageListener) m -> {
                if (m.getMessageType() == '\u0305') listed.countDown();
            });
            Message hello = StunMessageFactory.createSimpleRequest(p.context.getHandlerKey(), args[2]);
            PeerInfoAttribute own = new PeerInfoAttribute();
            own.setPeer(p.info);
            hello.addAttribute(own);
            p.context.getHandler().getServiceHandler().sendToHandler(args[2], 1, hello);
            listed.await(10, TimeUnit.SECONDS);
        }
        System.out.println(line);
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        System.exit(0);
    }

    private static Process start(String... args) throws Exception {
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(SearchRelayTest.class.getName());
        for (String a : args) cmd.add(a);
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private static String[] nodeLine(Process p) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = in.readLine()) != null && !line.startsWith("node ")) {
        }
        return line.split(" ");
    }

    @Test
    void aSearchIsRelayedToThePeerThatHoldsTheFileAndItsAnswerComesBackThroughTheRelay() throws Exception {
        InetAddress own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "peers refuse loopback; this machine has no other address");
        String ip = own.getHostAddress();
        Process relay = start(ip, new File(dir, "r").getPath()), holder = null;
        try {
            String[] r = nodeLine(relay);
            holder = start(ip, new File(dir, "h").getPath(), r[1], r[2]);
            String[] h = nodeLine(holder);
            ConnectTest.Peer a = RemoteFilmTest.node(ip, new File(dir, "a"));
            a.context.getConfig().addPeer(peer(r[1], ip, r[2]));   // the asker knows the relay only
            System.setProperty("stuntpeerid", r[1]);                 // the server A's searches go to
            BlockingQueue<Message> answers = new LinkedBlockingQueue<>();
            UniqueId id = UniqueId.create();
            a.context.getHandler().register((MediaListener) e -> {   // as SourceSearchThread hears the answers
                if (e.getRequestId().equals(id) && e.getData().getAttribute('\u8049') != null) answers.add(e.getData());
            });
            // as SourceSearchThread.doSearch sends a film's source search (PlayManager.onEvent)
            a.context.getHandler().getServiceHandler().getRelay().startConnection(null, (char) 0x8045,
                    Md5FileInfo.HASH_ALGORITHM, h[3], 100, (String) a.context.getHandler().getContext().getId(), id);

            Message answer = answers.poll(15, TimeUnit.SECONDS);
            assertNotNull(answer, "no answer reached the asker");
            assertEquals(r[1], answer.getSourceId(), "the answer comes from the relay");
            ArrayList found = ((ResourceAttribute) answer.getAttribute('\u8049')).getResources();
            PeerInfo source = new PeerInfo();
            source.fromBytes((byte[]) found.get(0));
            assertEquals(h[1], source.getPeerId(), "the holder is the source found");
        } finally {
            relay.destroy();
            if (holder != null) holder.destroy();
            System.clearProperty("stuntpeerid");
        }
    }
}
