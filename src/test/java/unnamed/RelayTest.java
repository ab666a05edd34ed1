package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** N6: the rendezvous relay, RelayWorker2, between peers on this machine. */
class RelayTest {

    /** Collects the messages of one type that reach a peer's dispatcher. */
    static ArrayList received(SessionContext peer, char type) {
        final ArrayList got = new ArrayList();
        peer.getHandler().register((MessageListener) m -> {
            if (m.getMessageType() == type) {
                got.add(m);
            }
        });
        return got;
    }

    static void await(ArrayList list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void relayConnectedToTheTargetTellsItWhoLooksForARelay() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext client = ConnectionToolsTest.node("isp-a"), relay = ConnectionToolsTest.node("isp-b"),
                target = ConnectionToolsTest.node("isp-c"), other = ConnectionToolsTest.node("isp-d");
        relay.setFallback(new MulticastPeer(relay)); // the relay also answers on the LAN, as after the join
        ConnectionToolsTest.connect(client, relay);
        ConnectionToolsTest.connect(target, relay);
        ConnectionToolsTest.connect(target, other); // the target lists the peers it holds a session with
        ConnectionToolsTest.connect(client, target); // and sends that list (0x0312) to the asker
        String otherId = other.getRequest().getPeerId();
        for (int i = 0; i < 100 && target.getConfig().findPeer(otherId) == null; i++) {
            Thread.sleep(50); // the hello's peer info is taken in on the list's thread
        }
        ArrayList notices = received(target, '\u0311');
        final java.util.List found = new java.util.concurrent.CopyOnWriteArrayList();
        client.getHandler().getDataHandler().addListener((list, id, type) -> found.addAll(list));
        ServerConfig.emptyValue = client.getRequest().getPeerId();
        client.getHandler().getDataHandler().findRelay(target.getRequest(), 1);
        await(notices);
        for (int i = 0; i < 100 && found.stream().noneMatch(p -> ((PeerInfo) p).getPeerId().equals(otherId)); i++) {
            Thread.sleep(50);
        }
        assertFalse(notices.isEmpty(), "the target heard nothing from the relay");
        Message notice = (Message) notices.get(0);
        assertEquals(client.getRequest().getPeerId(), notice.getDestinationId());
        assertEquals(target.getRequest().getPeerId(), ((PeerIdAttribute) notice.getAttribute('\u8035')).getPeerId());
        assertEquals(1, ((ConnectTypeAttribute) notice.getAttribute('\u8067')).getValue());
        assertEquals(relay.getRequest().getPeerId(), ((PeerInfo) found.get(0)).getPeerId());
        assertTrue(found.stream().anyMatch(p -> ((PeerInfo) p).getPeerId().equals(otherId)), "the target's list did not come");
    }

    @Test
    void aListIsPassedOnToItsRecipientAndReachesTheListenersThere() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext client = ConnectionToolsTest.node("isp-a"), relay = ConnectionToolsTest.node("isp-b"),
                target = ConnectionToolsTest.node("isp-c");
        ConnectionToolsTest.connect(client, relay);
        ConnectionToolsTest.connect(target, relay);
        final ArrayList found = new ArrayList();
        final String[] about = {null};
        client.getHandler().getDataHandler().addListener((list, id, type) -> {
            about[0] = id;
            found.addAll(list);
        });
        ArrayList atRelay = new ArrayList();
        relay.getHandler().getDataHandler().addListener((list, id, type) -> atRelay.addAll(list));
        ArrayList peers = new ArrayList();
        peers.add(target.getRequest().toBytes());
        String targetId = target.getRequest().getPeerId();
        ServerConfig.emptyValue = targetId;
        // The target sends its list to the relay, named for the client (0x8035): the relay passes it on.
        target.lookup(1, relay.getRequest().getPeerId()).send(StunMessageFactory.createListRequest(peers, targetId,
                targetId, (byte) 1, client.getRequest().getPeerId()));
        await(found);
        assertEquals(targetId, about[0]);
        assertEquals(1, found.size());
        assertEquals(targetId, ((PeerInfo) found.get(0)).getPeerId());
        assertTrue(atRelay.isEmpty());
    }
}
