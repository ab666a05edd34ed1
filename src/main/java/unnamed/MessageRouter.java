package unnamed;

/**
 * Delegates to a PacketStore and a StuntInviteHandler built on the same SessionContext.
 */
public final class MessageRouter implements PeerListener{
    private boolean enabled;
    private SessionContext context;
    private PacketStore store;
    private StuntInviteHandler handler;
    private static MessageRouter instance;
    /** The router of this peer, made at login. */
    public static MessageRouter getInstance(){
        return instance;
    }
    public MessageRouter(final SessionContext c){
        instance = this;
        this.enabled = false;
        this.context = c;
        final String control = ServerConfig.serverProperties.getProperty(ServerConfig.stuntServerKey);
        // Enabled only when the stuntServerKey property is "true", ignoring case; a missing
        // property means disabled.
        this.enabled = (control != null && control.equalsIgnoreCase("true"));
        this.store = new PacketStore(this.context);
        this.handler = new StuntInviteHandler(this.context);
    }
    /**
     * Starts nothing unless enabled.
     */
    public final void start2(){
        if (this.enabled) {
            new MonitorThread2(this).start();
        }
    }
    public final PeerInfo pickEndpoint(){
        final PeerInfo[] nodes = this.context.getConfig().getOfflinePeers();
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        // Returns the first host of the picked pair, or null when the config lists no peers.
        final PeerInfo[] hosts = HdPicker.selectRandomPair(nodes, this.context.getRequest().getIsp(), this.context.getRequest().getCity());
        return hosts[0];
    }
    public final void sendCommand(final String operator, final int kind, final String mediator){
        this.sendCommand(operator, kind, mediator, STAGE_0);
    }
    /** The invite for operator through mediator, at the given punch stage (STAGE_*). */
    public final void sendCommand(final String operator, final int kind, final String mediator, final int stage){
        this.handler.relayInvite(operator, kind, mediator, stage);
    }
    public final void sendPacket(final Message packet){
        this.handler.handleInvite(packet);
    }
    public static int STAGE_0;
    public static int STAGE_1;
    public static int STAGE_2;
    public static int STAGE_3;
    public static int STAGE_4;
    public static int STAGE_5;

    static {
        STAGE_0 = 0;
        STAGE_1 = 1;
        STAGE_2 = 2;
        STAGE_3 = 3;
        STAGE_4 = 4;
        STAGE_5 = 5;
    }

    public final void insertRecord(final String sessionId, final int sequenceNumber, final String packetType, final int timeDiff){
        this.store.insertRecord(sessionId, sequenceNumber, packetType, timeDiff);
    }
    public final void storePacket(final Message packet){
        this.store.storePacket(packet);
    }
    public final void recordCharge(final Message packet){
        // The packet must carry this attribute as a ConnectInfoAttribute; otherwise the cast or
        // getValue throws.
        final ConnectInfoAttribute attr = (ConnectInfoAttribute) packet.getAttribute('\u7013');
        this.context.getTransport().addTaskRecord(packet.getSourceId(), attr.getValue(), -1L);
    }
}
