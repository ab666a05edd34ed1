package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * N1, the NAT type at join: a peer with the stunserver role (its AddressChecker)
 * answers the binding requests of another, both on this machine's network address (UDP refuses
 * loopback).
 */
class JoinTest {

    private static final String GROUP = "166C3AC8773A479AB669E4081BE6FE1002";

    @AfterEach
    void clear() {
        ServerConfig.serverProperties.clear();
    }

    /** A peer's UDP side, with its STUN client and server registered as login registers them. */
    static final class Peer {
        final SessionContext context = new SessionContext();
        final PeerRequestHandler stun = new PeerRequestHandler(context);
        final P2pNetworkManager udp;
        final PeerInfo info = new PeerInfo();

        Peer(String ip) throws Exception {
            MessageDispatcher2 group = new MessageDispatcher2(new Uuid(GROUP));
            group.setSession(new HandlerState(group.getContext()));
            context.setHandler(group);
            group.register(stun);
            group.register(new AddressChecker(context));
            int port;
            try (DatagramSocket s = new DatagramSocket()) {
                port = s.getLocalPort();
            }
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(port));
            ServerConfig.serverProperties.setProperty(ServerConfig.localHost, ip);
            udp = new P2pNetworkManager(context);
            udp.start();
            context.setSecondaryChannel(udp);
            stun.setSocket(udp.getLocalAddress());
            info.setPeerId(group.getSession().getId());
            info.setPublicUdpAddress(udp.getLocalAddress());
            String role = ServerConfig.serverProperties.getProperty(ServerConfig.stunServerKey);
            info.setStun("true".equals(role));
            context.setRequest(info);
            ServerConfig.emptyValue = info.getPeerId();
        }
    }

    private static String networkAddress() throws Exception {
        for (java.util.Enumeration<java.net.NetworkInterface> e = java.net.NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
            for (java.util.Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements();) {
                InetAddress ip = a.nextElement();
                if (ip instanceof java.net.Inet4Address && !ip.isLoopbackAddress()) {
                    return ip.getHostAddress();
                }
            }
        }
        throw new IllegalStateException("no network address");
    }

    @Test
    void stunPeerTellsTheClientItsEndpointAndNatType() throws Exception {
        String ip = networkAddress();
        ServerConfig.serverProperties.setProperty(ServerConfig.stunServerKey, "true");
        Peer server = new Peer(ip);
        ServerConfig.serverProperties.remove(ServerConfig.stunServerKey);
        Peer client = new Peer(ip);

        StunReport report = client.stun.discover(server.info, client.context.getHandlerKey());

        assertEquals(client.udp.getLocalAddress(), report.getEndpoint());
        // one address only: the change request goes unanswered, so the open address is firewalled
        assertEquals("Symmetric UDP Firewall", report.getLabel());
    }

    @Test
    void noStunAnswerReportsUdpBlockedWithNoEndpoint() throws Exception {
        String ip = networkAddress();
        Peer server = new Peer(ip), client = new Peer(ip);   // server lacks the stunserver role

        StunReport report = client.stun.discover(server.info, client.context.getHandlerKey());

        assertNull(report.getEndpoint());
        assertEquals("UDP Blocked", report.getLabel());
    }

    @Test
    void whoisGivesTheIspAndCityOfTheAddress() throws Exception {
        WhoisInfo info = askWhois("");
        assertEquals(WhoisInfo.CNC_NAME, info.getOperator()); // the ISP
        assertEquals("BJ", info.getMaintainer()); // the city
        assertEquals(0xC0000200L, info.getAddressValue());
    }

    @Test
    void aReferralLabelWithNoServerStillGivesTheAnswer() throws Exception {
        WhoisInfo info = askWhois("Whois Server:\n");
        assertNotNull(info, "the whois thread answers");
        assertEquals(WhoisInfo.CNC_NAME, info.getOperator());
    }

    /** Asks WhoisQueryThread for 192.0.2.0 of a whois server on this machine (as -Dwhoisserver names it) that answers head, then the record. */
    private static WhoisInfo askWhois(String head) throws Exception {
        try (java.net.ServerSocket whois = new java.net.ServerSocket(0)) {
            Thread server = new Thread(() -> {
                try (java.net.Socket c = whois.accept()) {
                    String query = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream())).readLine();
                    c.getOutputStream().write((head + "inetnum: " + query + " - 192.0.2.255\nmnt-lower: MAINT-CNC-BJ\n").getBytes());
                } catch (java.io.IOException e) {
                }
            });
            server.start();
            System.setProperty("whoisserver", "127.0.0.1:" + whois.getLocalPort());
            java.util.concurrent.BlockingQueue<WhoisInfo> got = new java.util.concurrent.LinkedBlockingQueue<>();
            try {
                new WhoisQueryThread("192.0.2.0", e -> got.add((WhoisInfo) e.getSource())).start();
                return got.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            } finally {
                System.clearProperty("whoisserver");
            }
        }
    }
}
