package unnamed;

import java.util.Hashtable;

/**
 * Gathers a public endpoint and an owner/contact record for this host, waits up to 30 seconds for
 * both, then fills currentNode and the shared cache.
 */
public final class StunStartThread extends Thread implements Callback {
    private PeerRequestHandler callback;
    private Hashtable cache;
    private MessageDispatcher2 resolver;
    private AuthenticatedClient notifier;
    private volatile StunReport configDialog;
    private volatile WhoisInfo configRecord;
    private PeerInfo currentNode;
    private String host;
    private PeerInfo[] nodes;
    private int port;
    public StunStartThread(final Hashtable cache, final String host, final PeerInfo currentNode, final PeerInfo[] nodes, final PeerRequestHandler callback, final int port, final MessageDispatcher2 resolver, final AuthenticatedClient notifier) {
        super("stunstart");
        this.currentNode = currentNode;
        this.host = host;
        this.cache = cache;
        this.nodes = nodes;
        this.notifier = notifier;
        this.callback = callback;
        this.port = port;
        this.resolver = resolver;
    }
    public final void run() {
        final long start = System.currentTimeMillis();
        // A public host is resolved now. A private host is resolved later from the endpoint
        // reported to onDialogClosed.
        if (!ServerConfig.isPrivateAddress(this.host)) {
            final Object[] cached = ServerConfig.findCached(this.host);
            if (cached == null) {
                this.resolveNode(this.host);
            }
            else {
                // cached[0] must be an Integer; any other type makes the cast throw.
                final long lastModified = (int)cached[0];
                this.saveRecord(this.host, cached[1].toString(), cached[2].toString(), lastModified);
            }
        }
        if (this.nodes == null || this.nodes.length == 0) {
            this.onDialogClosed(new NotifyEvent(new StunReport()));
        }
        else {
            final String operator = (String) this.cache.get(AuthenticatedClient.lastIspKey);
            final String maintainer = (String) this.cache.get(AuthenticatedClient.cityKey);
            final PeerInfo node = HdPicker.selectRandom(this.nodes, operator, maintainer);
            // If no peer is picked or isAutoConfigEnabled is true, connect is skipped and a
            // default NodeType is used at once.
            if (node != null && !isAutoConfigEnabled()) {
                this.callback.connect(node, this, this.resolver.getContext());
            }
            else {
                final StunReport nd = new StunReport();
                nd.setLabel("Open Internet Configuration");
                this.onDialogClosed(new NotifyEvent(nd));
            }
        }
        // Polls once a second for up to 30 seconds and stops early when both configRecord and
        // configDialog are set. Interrupts do not end the wait.
        for (long end = System.currentTimeMillis(); end - start < 30000L; end = System.currentTimeMillis()) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e) {
                // ignore
            }
            if (this.configRecord != null && this.configDialog != null) {
                break;
            }
        }
        synchronized (this) {
            // With no valid record, falls back to the default owner and contact with address value 0.
            if (this.configRecord == null || !this.configRecord.isValid()) {
                this.createConfigRecord();
            }
            if (this.configDialog == null) {
                (this.configDialog = new StunReport()).setLabel("Open Internet Configuration");
            }
            this.currentNode.setName(this.configDialog.getLabel());
            final HostEndpoint endpoint = this.configDialog.getEndpoint();
            if (endpoint != null) {
                this.currentNode.setPublicUdpAddress(endpoint);
            }
            this.currentNode.setInetNum(this.configRecord.getAddressValue());
            this.currentNode.setCity(this.configRecord.getMaintainer());
            this.currentNode.setIsp(this.configRecord.getOperator());
            final String query = this.configRecord.getQuery();
            // Cache entry layout is [timestamp ms, operator, maintainer, address value];
            // findCachedEntry reads the same indices.
            final String[] entry = {
                    Long.toString(System.currentTimeMillis()),
                    this.configRecord.getOperator(),
                    this.configRecord.getMaintainer(),
                    Long.toString(this.configRecord.getAddressValue())
            };
            // The table is put back afterwards, so a newly created one is stored too.
            Hashtable table = (Hashtable) this.cache.get(AuthenticatedClient.whoisKey);
            if (table == null) {
                table = new Hashtable();
            }
            table.put(query, entry);
            this.cache.put(AuthenticatedClient.whoisKey, table);
            this.cache.put(AuthenticatedClient.lastIspKey, entry[1]);
            this.cache.put(AuthenticatedClient.cityKey, entry[2]);
            this.notifier.setSessionInfo(this.currentNode);
        }
    }
    private static boolean isAutoConfigEnabled() {
        final String value = ServerConfig.serverProperties.getProperty(ServerConfig.noExploreKey);
        return value != null && value.equalsIgnoreCase("true");
    }
    private void createConfigRecord() {
        (this.configRecord = new WhoisInfo(null, this.host)).setOperator(WhoisInfo.DEFAULT_OWNER);
        this.configRecord.setMaintainer(WhoisInfo.DEFAULT_CONTACT);
        this.configRecord.setAddressValue(0L);
    }
    /**
     * Sets configDialog from the event. Private endpoint addresses are dropped. For a private
     * host, the record comes from the endpoint address, or the default when there is none. Without
     * a usable endpoint, host:port is used.
     */
    public final synchronized void onDialogClosed(final NotifyEvent event) {
        this.configDialog = (StunReport)event.getSource();
        HostEndpoint endpoint = this.configDialog.getEndpoint();
        if (endpoint != null && ServerConfig.isPrivateAddress(endpoint.getHostAddress2())) {
            endpoint = null;
        }
        if (ServerConfig.isPrivateAddress(this.host)) {
            if (endpoint != null) {
                final Object[] cached = ServerConfig.findCached(endpoint.getHostAddress2());
                if (cached == null) {
                    this.resolveNode(endpoint.getHostAddress2());
                }
                else {
                    final long lastModified = (int)cached[0];
                    this.saveRecord(endpoint.getHostAddress2(), cached[1].toString(), cached[2].toString(), lastModified);
                }
            }
            else {
                this.createConfigRecord();
            }
        }
        else if (this.configRecord == null) {
            this.createConfigRecord();
        }
        if (endpoint == null) {
            endpoint = new HostEndpoint(this.host, this.port);
        }
        this.configDialog.setEndpoint(endpoint);
    }
    private void saveRecord(final String query, final String owner, final String contact, final long created) {
        (this.configRecord = new WhoisInfo(null, query)).setOperator(owner);
        this.configRecord.setMaintainer(contact);
        this.configRecord.setAddressValue(created);
    }
    private void resolveNode(final String url) {
        // A cache hit uses the stored values. On a miss, either the default record is used or a
        // WhoisQueryThread is started that reports back to this object.
        final String[] entry = this.findCachedEntry(url);
        if (entry == null) {
            if (isAutoConfigEnabled()) {
                this.createConfigRecord();
            }
            else {
                final WhoisQueryThread wqt = new WhoisQueryThread(url, this);
                wqt.start();
            }
        }
        else {
            this.saveRecord(url, entry[1], entry[2], Long.parseLong(entry[3]));
        }
    }
    /**
     * Returns null if the stored value is not a Hashtable (the key is then removed), if the target
     * is absent, if the entry has the default owner, or if the entry has expired.
     */
    private String[] findCachedEntry(final String target) {
        Hashtable table;
        try {
            table = (Hashtable) this.cache.get(AuthenticatedClient.whoisKey);
        }
        catch (ClassCastException ex) {
            this.cache.remove(AuthenticatedClient.whoisKey);
            return null;
        }
        if (table != null && table.containsKey(target)) {
            final String[] entry = (String[]) table.get(target);
            // Default-owner entries are never reused, so a failed lookup is tried again next time.
            if (entry[1].equals(WhoisInfo.DEFAULT_OWNER)) {
                return null;
            }
            final String cacheKey = entry[0];
            // cached entries are used for 30 days
            return (System.currentTimeMillis() - Long.parseLong(cacheKey) < 2592000000L) ? entry : null;
        }
        else {
            return null;
        }
    }
    /**
     * A null source falls back to the default record.
     */
    public final synchronized void onRecordChanged(final SessionEvent event) {
        this.configRecord = (WhoisInfo)event.getSource();
        if (this.configRecord == null) {
            this.createConfigRecord();
        }
    }
}
