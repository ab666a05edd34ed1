/*
 * A test harness that loads one peer description from peerinfo.txt, adds it to the connection
 * configuration, and then runs a speed test, a relay search or a connection attempt against it,
 * logging every outcome. The single instance is built through getInstance. Its constructor
 * subscribes it to the chat handler, the transport and the data handler, so the four callbacks are
 * fed from those three sources. Each start method replaces testPeer. The result callbacks log only
 * for the peer id of the most recent start.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * 测试
 */
public final class ConnectionTester implements DataListener, ProgressListener2,
    ResultListener {
    private MessageDispatcher2 context;
    
    /**
     * Stays null until a start or connect call has run; onPeerResult and onPathResult return early
     * while it is null.
     */
    private PeerInfo testPeer = null;
    
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * dispatcher argument.
     */
    private static ConnectionTester instance;

    /**
     * 得到实例
     * @param dispatcher 分发器
     */
    public static ConnectionTester getInstance(MessageDispatcher2 dispatcher) {
        if (instance == null) {
            instance = new ConnectionTester(dispatcher);
        }
        
        return instance;
    }

    /**
     * 构造方法
     * @param dispatcher 分发器
     */
    private ConnectionTester(MessageDispatcher2 dispatcher) {
        context = dispatcher;
        // The listeners are added here and are not removed anywhere in this class, so the instance
        // keeps receiving callbacks from the chat handler, the transport and the data handler once
        // it exists.
        dispatcher.getChatHandler().addListener(this);
        dispatcher.getConnectionHandler().getTransport().addTransferListener(this);
        dispatcher.getDataHandler().addListener(this);
    }

    @Override
    public final void onProgress(String peerId, int speed) {
        // The peer is resolved by id through the connection config only to log its public TCP
        // address next to the reported speed.
        PeerInfo peer = context.getConnectionHandler().getConfig().findPeer(peerId);
        ServerConfig.logInfo("测试 连接： 速度是: " + speed + "KB/S IP:" +
            peer.getPublicTcpAddress() + " 点: " + peerId);
    }

    /**
     * 开始速度测试
     */
    public final void startSpeedTest() {
        ServerConfig.logInfo("测试 连接： 开始测试速度：");
        // The peer is re-read from the file on every call, so each test uses the current file
        // contents.
        testPeer = loadLocalPeer();

        // The peer is added to the connection config before the speed test is requested by its id.
        registerPeer(testPeer);

        context.getChatHandler().testSpeed(testPeer.getPeerId());
    }

    @Override
    public final void onData(ArrayList back, String peerId, int type) {
        ServerConfig.logInfo("测试 连接: 中继来了 : 为谁找中继? " + peerId);

        // Each relay entry is logged with its index together with the peer id the relays were
        // found for.
        for (int index = 0; index < back.size(); index++) {
            ServerConfig.logInfo("测试 连接: 中继点是:" + index + "  " + back.get(index) +
                " 为谁找中继？ " + peerId);
        }
    }

    /**
     * 开始寻找中继
     */
    public final void startRelaySearch() {
        ServerConfig.logInfo("测试 连接: 开始找中继:");
        testPeer = loadLocalPeer();

        registerPeer(testPeer);

        // The search is started with the full peer object and the constant 1.
        context.getDataHandler().findRelay(testPeer, 1);
    }

    /**
     * 注册点
     * @param peer 被注册的点
     */
    private void registerPeer(PeerInfo peer) {
        context.getConnectionHandler().getConfig().addPeer(peer);
    }

    /**
     * 建立连接
     * @param type 类型
     */
    public final void connect(int type) {
        testPeer = loadLocalPeer();
        registerPeer(testPeer);

        // An existing sink for this peer and type means a connection is already present, so no new
        // task is recorded.
        PacketSink acquired = context.getConnectionHandler().lookupByRequest(type,
                testPeer);

        if (acquired == null) {
            // Type 1 is logged as TCP and any other value as UDP, so connect(1) prints "TCP" and
            // connect(2) prints "UDP".
            ServerConfig.logInfo("测试 连接: 开始连接:被连接者 " +
                ((type == 1) ? "TCP" : "UDP") +
                testPeer.getPublicTcpAddress() + "  " +
                testPeer.getPrivateTcpAddress());
            // With no existing sink, a transport task record is added for the peer id and type,
            // with 0 as its third value.
            context.getConnectionHandler().getTransport().addTaskRecord(testPeer.getPeerId(),
                type, 0);
        } else {
            ServerConfig.logInfo("测试 连接:在我的连接表表中已经存在该连接了: " +
                testPeer.getPublicTcpAddress() + "  " +
                testPeer.getPrivateTcpAddress());
        }
    }

    @Override
    public final void onPeerResult(PeerInfo peer, int type, PacketSink back) {
        if (peer == null || testPeer == null) {
            return;
        }

        // Results for other peers are ignored, and a result for the test peer is logged only when
        // a sink came back.
        if (peer.getPeerId().equals(testPeer.getPeerId())) {
            if (back != null) {
                ServerConfig.logInfo(
                    "测试 连接: 连接上了..... ip: " + peer.getPublicTcpAddress() +
                    " peerId: " + peer.getPeerId() + "  " + type + "  " + back);
            }
        }
    }

    @Override
    public final void onPathResult(String peerId, int type,
        PacketSink result) {
        if (testPeer == null) {
            return;
        }

        // Path results are matched by peer id only; the IP in the log comes from the stored
        // testPeer.
        if (peerId.equals(testPeer.getPeerId())) {
            ServerConfig.logInfo(
                "测试 连接:连接关闭了..... peerId: " + peerId + " ip: " +
                testPeer.getPublicTcpAddress() + " 类型: " + type + "  " +
                null);
        }
    }

    /**
     * 加载本地点信息
     */
    private static PeerInfo loadLocalPeer() {
        // A relative path, so Java's File resolves it against the process working directory.
        return PeerConfigLoader.loadPeerInfo(new File("peerinfo.txt"));
    }

    /**
     * 返回字符串
     */
    @Override
    public final String toString() {
        return "testConnect";
    }
    
}
