/*
 * Relays query requests and their answers between peers. forwardRequest records each request's
 * transaction id with its sender and time in pending, then sends a copy to every connected peer.
 * answerQuery later finds the sender by that id and returns the result to it. forwardResult
 * answers a request from local PeerManager data. startConnection submits a new request locally and
 * sends a relay-flagged copy to a chosen peer. A TimeoutWatchdog started by the constructor drives
 * purgeExpired, which drops records older than expireMillis so late answers are no longer relayed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 信息转发器。
 */
public final class MessageRelay {

	private MessageDispatcher engine;
	/**
	 * 30 seconds, package-visible and not final; purgeExpired reads it on each pass.
	 */
	static long expireMillis = 30000L;// 如果request/response消息超过这个时间则超时了

	/**
	 * 超时后不再转发response了。key=uniqueId, value=request sender id,和request
	 * receive time.
	 */
	ConcurrentHashMap pending;

	public MessageRelay(MessageDispatcher engine) {
		this.pending = new ConcurrentHashMap();
		this.engine = engine;
		// Each instance starts its own watchdog in the constructor.
		new TimeoutWatchdog(this).start();
	}

	/**
	 * 把请求转发给所有已连接的节点。
	 * 
	 * @param message
	 *            需要转发的请求。
	 */
	protected final void forwardRequest(Message message) {

		final QueryAttribute queryAttr = (QueryAttribute) message.getAttribute('\u8045');
		final String key = queryAttr.getKey();
		final String value = queryAttr.getValue();
		final int type = queryAttr.getType2();
		final PeerInfoAttribute peerInfoAttr = (PeerInfoAttribute) message.getAttribute('\u8038');
		final PeerInfo peerInfo = peerInfoAttr.getPeer();

		final PeerManager dataCenter = engine.getContext().getConfig();
		final PeerInfo[] connectedPeers = dataCenter.getConnectedPeers();
		final UniqueId uniqueId = UniqueId.fromBytes(message.getTransactionId());
		// The record is stored before any copy is sent, so an early answer can already find the
		// sender; the value is the source id and the receive time as a Long.
		pending
				.put(uniqueId, new Object[] { message.getSourceId(), System.currentTimeMillis() });
		for (int i = 0; i < connectedPeers.length; i++) {

			final String peerId = connectedPeers[i].getPeerId();
			// A failure for one peer is ignored so the loop still reaches the rest.
			try {
				forwardRequest(message, peerInfo, type, value, key, peerId);
			}
			catch (AppException ignored) {
			}
		}
	}

	private void forwardRequest(Message original, PeerInfo peerInfo, int type, String value,
			String key, String peerId) throws AppException {

		// The incoming request's destination id serves as this node's id; if it or the target id
		// is null, only this peer is skipped.
		final String myPeerId = original.getDestinationId();
		if (myPeerId == null || peerId == null)
			throw new NullFieldException();
		final SourceRequestMessage requestMessage = new SourceRequestMessage();

		// The forwarded query is built under a different attribute code from the one read in the
		// public forwardRequest; key, value and type are copied, with type narrowed to char.
		final QueryAttribute queryParam = new QueryAttribute('\u7011');
		queryParam.setKey(key);
		queryParam.setValue(value);
		queryParam.setType2((char) type);

		requestMessage.addAttribute(queryParam);

		final PeerInfoAttribute peerInfoAttr = new PeerInfoAttribute();
		peerInfoAttr.setPeer(peerInfo);
		requestMessage.addAttribute(peerInfoAttr);

		final SourceRequestMessage message = (SourceRequestMessage) StunMessageFactory.build(engine.getContext().getHandlerKey(), peerId, requestMessage);
		// Keeps the original transaction id so answers map back to the pending record.
		message.setTransactionId(original.getTransactionId());
		engine.sendToHandler(peerId, 1, message);
	}

	/**
	 * 用本机的查询结果回复请求。
	 * 
	 * @param message
	 *            收到的请求。
	 */
	protected final void forwardResult(Message message) {

		final QueryAttribute queryParam = (QueryAttribute) message
				.getAttribute('\u7011');
		final PeerInfoAttribute peerInfoAttr = (PeerInfoAttribute) message
				.getAttribute('\u8038');

		final String key = queryParam.getKey();
		final String value = queryParam.getValue();
		final int type = queryParam.getType2();
		final PeerInfo peerInfo = peerInfoAttr.getPeer();

		final ArrayList result = queryPeers(key, value, type, peerInfo);
		// No matches, or a failed lookup that returned null, sends nothing.
		if (result == null || result.size() == 0) {
			return;
		}
		final String toPeerId = message.getSourceId();
		try {
			final String fromPeerId = message.getDestinationId();
			if (fromPeerId == null || toPeerId == null)
				throw new NullFieldException();
			final SourceResponseMessage infoResponse = new SourceResponseMessage();
			final ResourceAttribute sourceMessage = new ResourceAttribute(
					(char) 32841);
			sourceMessage.setResources(result);

			infoResponse.addAttribute(sourceMessage);
			final SourceResponseMessage retVal = (SourceResponseMessage) StunMessageFactory.build(engine.getContext().getHandlerKey(),
					toPeerId, infoResponse);
			// Reuses the request's transaction id so the requester can match the answer.
			retVal.setTransactionId(message.getTransactionId());
			engine.sendToHandler(toPeerId, 1, retVal);
		}
		catch (AppException ignored) {

			ignored.printStackTrace();
			return;
		}
	}

	private ArrayList queryPeers(String key, String value, int type,
			PeerInfo peerInfo) {
		ArrayList result = null;
		// Any exception from the lookup is swallowed and yields null.
		try {
			final SessionContext context = engine.getContext();
			final PeerManager dc = context.getConfig();
			result = dc.findFileSources(key, value, type, peerInfo);
		}
		catch (Exception e) {
		}
		return result;
	}

	/**
	 * 给指定节点发送请求，再转发给对应的已连接节点。
	 * 
	 * @param ip
	 *            目标节点id，为null时使用默认节点。
	 * @param type
	 *            消息类型。
	 * @param key
	 *            查询的key。
	 * @param value
	 *            查询的value。
	 * @param index
	 *            index.
	 * @param searchKeyId
	 *            查询id。
	 * @param uniqueId
	 *            请求的唯一标识。
	 */
	public final void startConnection(String ip, char type, String key, String value, int index,
			String searchKeyId, UniqueId uniqueId) {

		try {
			final String peerId;
			if (ip == null) {
				// Without ip, the request is addressed to this node's own handler id, and
				// selectSourcePeer picks the relay target below.
				peerId = engine.getContext().getHandlerState().getId();
			}
			else {
				peerId = ip;
			}
			final Message message = StunMessageFactory.createRequest(type, key, value,
					searchKeyId, peerId, index, engine.getContext().getRequest());
			message.setTransactionId(uniqueId.getBytes());
			// The request is submitted locally first; a relayed copy follows only if a peer is
			// resolved.
			engine.submit(message);
			PeerInfo info = null;
			if (ip != null) {
				info = engine.getContext().getConfig().findPeer(ip);
			}
			else { // 没指定连接地址，使用默认服务器
				info = engine.getContext().getConfig().selectSourcePeer();
			}
			// If no peer is found, only the local submission happens.
			if (info == null)
				return;
			final Message message2 = StunMessageFactory.createRequest(type, key, value,
					searchKeyId, info.getPeerId(), index, engine.getContext().getRequest());
			message2.setTransactionId(uniqueId.getBytes());
			// The relay flag marks the second copy as forwarded; both copies share the same
			// transaction id.
			message2.setRelayFlag(1);
			engine.sendToHandler(info.getPeerId(), 1, message2);
		}
		catch (AppException ignored) {

			ignored.printStackTrace();
			return;
		}
	}

	/**
	 * 把返回结果转发给原请求者。
	 */
	protected final void answerQuery(Message message) {
		final BaseAttribute result = message.getAttribute('\u8049');
		if (result == null)
			return;
		final UniqueId id = UniqueId.fromBytes(message.getTransactionId());
		// Unknown or already purged ids are dropped silently; records are not removed when
		// answered, so every answer within the timeout reaches the requester.
		final Object[] objArray = (Object[]) pending.get(id);
		if (objArray == null)
			return;
		final String originId = objArray[0].toString();
		try {
			final String fromPeerId = message.getDestinationId();
			if (fromPeerId == null || originId == null)
				throw new NullFieldException();
			final QueryResponseAttribute response = new QueryResponseAttribute();
			response.addAttribute(result);
			final QueryResponseAttribute retVal = (QueryResponseAttribute) StunMessageFactory.build(engine.getContext().getHandlerKey(),
					originId, response);
			retVal.setTransactionId(id.getBytes());
			engine.sendResponse(originId, retVal);
		}
		catch (AppException ignored) {

			ignored.printStackTrace();
		}
	}

	/**
	 * 移除pending中超时的记录。
	 */
	static void purgeExpired(MessageRelay relay) {

		// Expired keys are collected first and removed afterwards; remove(key, value) deletes an
		// entry only if it still holds the same array. For example, a record stored at time 0 is
		// kept on a pass at 30000 ms and removed on a pass at 30001 ms.
		final Iterator it = relay.pending.keySet().iterator();
		final LinkedList expired = new LinkedList();
		while (it.hasNext()) {

			Object key = it.next();
			Object[] objArray = (Object[]) relay.pending.get(key);
			if ((System.currentTimeMillis() - ((Long) objArray[1]).longValue()) > MessageRelay.expireMillis) {

				expired.add(new Object[] { key, objArray });
			}
		}
		for (int i = 0; i < expired.size(); i++) {
			final Object[] entry = (Object[]) expired.get(i);
			relay.pending.remove(entry[0], entry[1]);
		}
	}
}
