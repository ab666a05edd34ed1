package unnamed;

/**
 * The STUNT router's packet log: each record and packet is written to the log with the session
 * it belongs to.
 */
public final class PacketStore {

	private final SessionContext context;

	public PacketStore(SessionContext context) {
		this.context = context;
	}

	public final void insertRecord(String sessionId, int sequenceNumber, String packetType, int timeDiff) {
		ServerConfig.logInfo("stunt " + sessionId + " #" + sequenceNumber + " " + packetType + " +" + timeDiff + "ms");
	}

	public final void storePacket(Message packet) {
		ServerConfig.logInfo("stunt packet " + packet.getName() + " from " + packet.getSourceId());
	}
}
