package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N5: at the join a name server (sipserver) asks the root peer (rootdns; a second JVM whose
 * folder holds root.txt) for the root table (0x0339, TokenCache's "PLACEHOLDER" credentials), parses
 * the answer (0x0340), and then takes the registrations of its own ISP prefix.
 */
class RootTableTest {
    @TempDir
    File dir;

    /** The root peer: arg ip, run in the folder of root.txt. Prints "node <id> <tcp port>", loads root.txt after a line. */
    public static void main(String[] args) throws Exception {
        ConnectTest.Peer r = RemoteFilmTest.node(args[0], new File("home"));
        ServerConfig.serverProperties.setProperty(ServerConfig.rootDnsKey, r.info.getPeerId());
        r.context.getHandler().unregister(r.context.getHandler().getAddressBook());   // made before its id was known
        PeerRouter router = new PeerRouter(r.context);
        r.context.getHandler().register(router);
        System.out.println("node " + r.info.getPeerId() + " " + (int) r.info.getPublicTcpAddress().getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        in.readLine();
        router.resetRoutes();   // as the join does (AuthenticatedClient.setSessionInfo)
        System.out.println("ready");
        in.readLine();
        System.exit(0);
    }

    @Test
    void theNameServerFetchesTheRootTableAndTakesItsOwnPrefix() throws Exception {
        InetAddress own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "peers refuse loopback; this machine has no other address");
        String ip = own.getHostAddress();
        File rootDir = new File(dir, "root");
        rootDir.mkdirs();
        StringBuilder cp = new StringBuilder();   // absolute: the root peer runs in its own folder
        for (String part : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.append(new File(part).getAbsolutePath()).append(File.pathSeparator);
        Process root = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                cp.toString(), RootTableTest.class.getName(), ip).directory(rootDir)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(root.getInputStream()));
            PrintStream to = new PrintStream(root.getOutputStream(), true);
            String line;
            while (!(line = out.readLine()).startsWith("node ")) {
            }
            String[] r = line.split(" ");
            ServerConfig.serverProperties.setProperty(ServerConfig.sipServerKey, "true");
            ServerConfig.serverProperties.setProperty(ServerConfig.rootDnsKey, r[1]);
            ConnectTest.Peer names = RemoteFilmTest.node(ip, new File(dir, "names"));
            names.info.setSip(true);
            PeerInfo rootPeer = new PeerInfo();   // the root peer as the peer lists give it
            rootPeer.setPeerId(r[1]);
            rootPeer.setNetType(NodeType.PEER);
            HostEndpoint at = new HostEndpoint(ip, Integer.parseInt(r[2]));
            rootPeer.setPublicTcpAddress(at);
            rootPeer.setPrivateTcpAddress(at);
            rootPeer.setPublicUdpAddress(at);
            rootPeer.setPrivateUdpAddress(at);
            names.context.getConfig().addPeer(rootPeer);
            String nameId = names.info.getPeerId();
            Files.write(new File(rootDir, "root.txt").toPath(), (nameId + "=1234\n").getBytes());
            to.println("go");
            while (!out.readLine().equals("ready")) {
            }

            SessionContext client = PeerListTest.session("1234");
            PeerRouter clientRouter = new PeerRouter(client);
            client.getHandler().register(clientRouter);
            BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
            clientRouter.addListener((type, data) -> events.add(new Object[] { type, data }));
            TcpSession session = new TcpSession();
            session.setRemoteAddress(new InetSocketAddress(own, names.info.getPublicTcpAddress().getPort()));
            session.setHandler(new ConnectionManager(client));
            session.start();
            Message[] register = new Message[20];
            ServerConfig.emptyValue = client.getRequest().getPeerId();
            for (int i = 0; i < register.length; i++)
                register[i] = StunMessageFactory.createHashRequest(client.getRequest(), "1234", "1234alice", 3,
                        client.getHandlerKey(), nameId);
            ServerConfig.emptyValue = nameId;   // one JVM holds the name server and the client
            names.context.getHandler().getAddressBook().resetRoutes();   // as the join does

            Object[] accepted = null;   // before the table comes, the name server does not know 1234 is its own
            for (int i = 0; i < register.length && accepted == null; i++) {
                session.send(register[i]);
                accepted = events.poll(500, TimeUnit.MILLISECONDS);
            }
            assertNotNull(accepted, "the name server never took its own prefix");
            assertEquals(3, accepted[0]);
            session.close();
        } finally {
            root.destroy();
            ServerConfig.serverProperties.remove(ServerConfig.sipServerKey);
            ServerConfig.serverProperties.remove(ServerConfig.rootDnsKey);
        }
    }
}
