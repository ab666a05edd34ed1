/*
 * Load-test helper that registers 10000 generated peers in the connection handler's configuration.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>Description: 一个简单的消息发生器，为了系统性能测试用</p>
 */
public final class MessageLoadGenerator {
	private MessageDispatcher2 client;

	public MessageLoadGenerator(MessageDispatcher2 client) {
		this.client = client;
	}

	/**
	 * 生成10000条测试记录并加入配置，资源列表来自TestDataHelper
	 */
	public final void createMessages() {
		Uuid id = client.getConnectionHandler().getHandler().getContext();
		ArrayList resources = TestDataHelper.createTestFiles();
		// Every peer is built from the same local id and port 8801 and is added with the same
		// shared resources list.
		for (int i = 0; i < 10000; i++) {
			PeerInfo peer = TestDataHelper.createPeerInfo(id, 8801);
			client.getConnectionHandler().getConfig().addPeerWithList(peer, resources);
		}
		System.err.println(" 创建完成------");
	}
}
