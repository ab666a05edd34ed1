package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * N5: a name server (sipserver) gets its root table from the root peer, then registers a user
 * name and answers a client's lookups of it and of an unknown name, over TCP.
 */
class NameRegistryTest {

    @Test
    void userNameIsRegisteredThenResolvedAndAnUnknownOneIsNot() throws Exception {
        InetAddress own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "the name server refuses loopback; this machine has no other address");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.noExploreKey, "true");
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, own.getHostAddress());
        ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
        ServerConfig.serverProperties.setProperty(ServerConfig.sipServerKey, "true");
        SessionContext names = PeerListTest.session("1234"), client = PeerListTest.session("1234");
        names.getRequest().setSip(true);
        names.getHandler().register(new PeerRouter(names));
        PeerRouter clientRouter = new PeerRouter(client);
        client.getHandler().register(clientRouter);
        BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        clientRouter.addListener((type, data) -> events.add(new Object[] { type, data }));
        PeerConnector listening = new PeerConnector(names, "1234", "city");
        listening.start();
        names.setPrimaryChannel(listening);
        String nameId = names.getRequest().getPeerId(), clientId = client.getRequest().getPeerId();
        String group = client.getHandlerKey();

        ConnectionToolsTest.awaitListening(own, port);
        TcpSession session = new TcpSession();
        session.setRemoteAddress(new InetSocketAddress(own, port));
        session.setHandler(new ConnectionManager(client));
        session.start();
        for (int i = 0; i < 100 && !session.isOpen(); i++) {
            Thread.sleep(50);
        }
        ServerConfig.emptyValue = clientId;
        // the root peer's answer (as TokenCache.handleRequest makes it): ISP 1234 is this name server's
        SipRegisterResponse2 root = new SipRegisterResponse2();
        root.addAttribute(new RootInfoResponseAttribute(ServerConfig.serialize((nameId + "=1234\n").getBytes())));
        session.send(StunMessageFactory.build(group, nameId, root));
        Thread.sleep(300);
        Message register = StunMessageFactory.createHashRequest(client.getRequest(), "1234", "1234alice", 3, group, nameId);
        Message found = StunMessageFactory.createForwardRequest(clientId, "1234alice", 3, group, nameId);
        Message unknown = StunMessageFactory.createForwardRequest(clientId, "1234bob", 3, group, nameId);
        ServerConfig.emptyValue = nameId;
        session.send(register);

        Object[] registered = events.poll(5, TimeUnit.SECONDS);
        assertEquals(3, registered[0]);
        assertArrayEquals(register.getTransactionId(), (byte[]) registered[1]);
        Thread.sleep(300); // the name table stores registrations on its own thread
        session.send(found);
        Object[] answer = events.poll(5, TimeUnit.SECONDS);
        assertEquals(5, answer[0]);
        assertEquals(clientId, ((PeerInfo) ((Object[]) answer[1])[1]).getPeerId());
        session.send(unknown);
        answer = events.poll(5, TimeUnit.SECONDS);
        assertEquals(6, answer[0]);
        assertEquals("1234bob", ((Object[]) answer[1])[2].toString().trim());
        session.close();
    }
}
