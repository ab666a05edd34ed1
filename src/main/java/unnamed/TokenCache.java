package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public final class TokenCache
{
    private boolean loggedIn = false;
    private boolean hasSipServer = false;

    private byte[] rootBytes;

    SessionContext host;
    private TrackTable store;

    Hashtable pendingRequests = new Hashtable(100);
    private long seed = 0;

    String userId;


    public TokenCache(SessionContext server)
    {
        this.host = server;
        this.userId = ServerConfig.getProperty(ServerConfig.rootDnsKey);
        this.hasSipServer = ServerConfig.getProperty(ServerConfig.sipServerKey) != null && 
            ServerConfig.getProperty(ServerConfig.sipServerKey).equalsIgnoreCase("true");
        this.store = new TrackTable();
        this.seed = new Random().nextLong();
    }

    private void deliverMessage(Message b, String userId)
    {
        PacketSink mq;
        if ((mq = this.host.lookup(1, userId)) == null)
        {
            this.host.getTransport().queueCallback(b, 1, userId);

            this.host.getTransport().addTaskRecord(userId, 1, this.seed);
        }
        else {
            try
            {
                mq.send(b);
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
    }

    public final void loadRoot()
    {
        this.loggedIn = ((this.userId != null) && (this.userId.equals(this.host.getHandlerState().getId())));

        if (this.loggedIn)
            try {
            	File rootFiles = new File("root.txt");
            	FileInputStream fis=new FileInputStream(rootFiles);
            	byte[] bytes=new byte[fis.available()];
            	fis.read(bytes);
            	fis.close();
            	this.rootBytes = ServerConfig.serialize(bytes);
            }
            catch (FileNotFoundException e)
            {
                this.rootBytes = new byte[0];
            }
            catch (IOException e) {
                this.rootBytes = new byte[0];
            }
        TimeoutServerThread killer;
        if ((this.hasSipServer) && (!this.loggedIn))
        {
            new SipKeepAliveThread(this).start();
            killer = new TimeoutServerThread(this);
            killer.start();
        }
        if ((this.hasSipServer) && (this.loggedIn))
        {
            this.store.parse(new String((byte[])(byte[])ServerConfig.deserialize(this.rootBytes)));

            killer = new TimeoutServerThread(this);
            killer.start();
        }
    }

    protected final void handleRequest(Message b)
    {
        if (!this.loggedIn) return;
        String dns = b.getSourceId();
        try
        {
            byte[] payload = this.rootBytes;
            String riContainerStr = this.host.getHandlerKey();
            String dnsStr = dns;

            if ((riContainerStr == null) || (dnsStr == null)) throw new NullFieldException();
            SipRegisterResponse2 responseB = new SipRegisterResponse2();
            responseB.addAttribute(new RootInfoResponseAttribute(payload));
            UniqueId id = UniqueId.create();
            SipRegisterResponse2 msg = (SipRegisterResponse2)StunMessageFactory.build(riContainerStr, dnsStr, responseB);

            msg.setTransactionId(id.getBytes());
            deliverMessage(msg, dns);
        } catch (AppException localAppException) {
        }
    }

    protected final void handleKeyReply(Message b)
    {
        if (!this.hasSipServer) return;

        RootInfoResponseAttribute att = (RootInfoResponseAttribute)b.getAttribute('\u7003');
        byte[] rootData = (byte[])(byte[])ServerConfig.deserialize(att.getData());
        this.rootBytes = rootData;

        this.store.parse(new String(this.rootBytes));
    }

    protected final boolean hasEntry(int type, String key)
    {
        return this.store.hasType(type, key);
    }

    protected final String getEntry(int key)
    {
        return this.store.findTrack(key);
    }

    protected final void storePending(int timeout, byte[] codec, int seed, String title, String language)
    {
        PendingEntry entry = new PendingEntry();
        entry.size = System.currentTimeMillis();
        entry.type = 10000;
        entry.codec = UniqueId.fromBytes(codec);
        entry.title = title;
        entry.language = language;
        this.pendingRequests.put(entry.codec, entry);
    }

    protected final String[] removePending(byte[] codec)
    {
        UniqueId key = UniqueId.fromBytes(codec);
        PendingEntry entry;
        if ((entry = (PendingEntry)this.pendingRequests.get(key)) != null) {
            this.pendingRequests.remove(key);
        }
        return new String[] { entry.title, entry.language };
    }

    static void requestRoot(TokenCache cache)
    {
        PeerInfo info = cache.host.getRequest();
        String user = "PLACEHOLDER";
        String password = "PLACEHOLDER";
        try
        {
            String riContainerStr = cache.host.getHandlerKey();
            String dnsStr = cache.userId;

            if ((riContainerStr == null) || (dnsStr == null)) throw new NullFieldException();
            SipRootInfoRequest request = new SipRootInfoRequest();
            request.addAttribute(new RootInfoRequest(info, user, password));
            UniqueId id = UniqueId.create();
            SipRootInfoRequest msg = (SipRootInfoRequest)StunMessageFactory.build(riContainerStr, dnsStr, request);
            msg.setTransactionId(id.getBytes());
            cache.deliverMessage(msg, cache.userId);
        } catch (AppException localAppException) {
        }
    }

    // Drops pending entries older than their timeout.
    static void purgeExpired(TokenCache cache)
    {
        Enumeration keys = cache.pendingRequests.keys();
        while (keys.hasMoreElements())
        {
            UniqueId key = (UniqueId)keys.nextElement();
            PendingEntry entry = (PendingEntry)cache.pendingRequests.get(key);
            if (System.currentTimeMillis() - entry.size > entry.type) {
                cache.pendingRequests.remove(key);
            }
        }
    }
}
