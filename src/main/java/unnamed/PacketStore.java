package unnamed;

import java.util.LinkedList;

/**
 * The STUNT role's record of the invites it relays (MessageRouter.insertRecord, storePacket):
 * the last 1000 records, each {session id, sequence, packet type, time difference} or
 * {message name, source id, time}.
 */
final class PacketStore {
    private static final int LIMIT = 1000;
    private final LinkedList records = new LinkedList();

    PacketStore(SessionContext context) {

    }

    private synchronized void add(Object[] record) {
        this.records.addLast(record);
        if (this.records.size() > LIMIT) {
            this.records.removeFirst();
        }
    }

    final void insertRecord(String sessionId, int sequenceNumber, String packetType, int timeDiff) {
        add(new Object[] { sessionId, Integer.valueOf(sequenceNumber), packetType, Integer.valueOf(timeDiff) });
    }

    final void storePacket(Message packet) {
        add(new Object[] { packet.getName(), packet.getSourceId(), Long.valueOf(System.currentTimeMillis()) });
    }
}
