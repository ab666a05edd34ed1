package unnamed;

/**
 * Builds peer messages: adds the addressing attributes every message needs (0x8032 group,
 * 0x8033 this peer's id, 0x8034 the destination) and makes the simple requests.
 */
public final class StunMessageFactory
{
	/** The group attribute 0x8032 for a session key. */
	public static GroupIdAttribute createFromString(String groupId)
	{
		return new GroupIdAttribute(groupId);
	}

	/** A peer id attribute of the given type (0x8033 source, 0x8034 destination, 0x8035 relayed). */
	public static PeerIdAttribute createWithDelimiter(String peerId, char type)
	{
		PeerIdAttribute attribute = new PeerIdAttribute(type);
		attribute.setPeerId(peerId);
		return attribute;
	}

	/**
	 * Addresses a message from this peer (ServerConfig.emptyValue) to destination in group.
	 *
	 * @throws NullFieldException when the group, the destination or the local id is missing
	 */
	public static Message build(String group, String destination, Message message)
			throws NullFieldException
	{
		if (group == null || destination == null || ServerConfig.emptyValue == null) {
			throw new NullFieldException(1, "消息缺少组或节点ID");
		}
		message.addAttribute(createFromString(group));
		message.addAttribute(createWithDelimiter(ServerConfig.emptyValue, '\u8033'));
		message.addAttribute(createWithDelimiter(destination, '\u8034'));
		return message;
	}

	/** The WELCOME request (0x0302) a peer sends to keep in touch. */
	public static Message createSimpleRequest(String group, String destination)
			throws NullFieldException
	{
		return build(group, destination, new RequestPacket());
	}

	/** A name registration (0x0337): peer info, the user name, its ISP, and how far it may be relayed. */
	public static Message createHashRequest(PeerInfo peer, String isp, String userName, int ttl,
			String group, String destination) throws NullFieldException
	{
		return createRelayRequest(peer, userName, isp, ttl, group, destination);
	}

	public static Message createRelayRequest(PeerInfo peer, String userName, String isp, int ttl,
			String group, String destination) throws NullFieldException
	{
		SipRegisterRequest request = new SipRegisterRequest();
		request.addAttribute(new RegisterRequestAttribute(peer, userName, isp, ttl));
		return build(group, destination, request);
	}

	/** The answer to a registration (0x0338): a code (0 = done) and the registrant's id. */
	public static Message createReplyRequest(char code, String text, String group, String destination)
			throws NullFieldException
	{
		BindingResponse response = new BindingResponse();
		response.addAttribute(new SipRegisterResponse(code, text));
		return build(group, destination, response);
	}

	/** A question for a user's peer info (0x0343), relayed at most ttl times. */
	public static Message createForwardRequest(String peerId, String userName, int ttl, String group,
			String destination) throws NullFieldException
	{
		SipPeerInfoRequest request = new SipPeerInfoRequest();
		request.addAttribute(new PeerInfoRequest(peerId, userName, ttl));
		return build(group, destination, request);
	}

	/** The answer to 0x0343 (0x0344): status 0 = found, 1 = not found. */
	public static Message createPeerInfoReply(String originId, PeerInfo peer, String userName, char status,
			String group, String destination) throws NullFieldException
	{
		SipPeerInfoResponse response = new SipPeerInfoResponse();
		response.addAttribute(new ParseResponse(originId, peer, userName, status));
		return build(group, destination, response);
	}

	/** A relay search (0x0200 RELAY-REQUEST): the peer a relay is wanted to (0x8038) and the connect type (0x8067). */
	public static Message createTimedRequest(PeerInfo target, String group, String destination, int type)
			throws NullFieldException
	{
		RelayRequestCommand request = new RelayRequestCommand();
		PeerInfoAttribute peer = new PeerInfoAttribute();
		peer.setPeer(target);
		request.addAttribute(peer);
		return relayed(build(group, destination, request), null, ServerConfig.emptyValue, null, (byte) type);
	}

	/** A relay's answer (0x0317 RELAY-RESPONSE): the relay in the list 0x8046, about target (0x8034), for asker (0x8035). */
	public static Message createKeyedRequest(PeerInfo relay, String target, String asker, String source, byte type)
			throws NullFieldException
	{
		java.util.ArrayList list = new java.util.ArrayList();
		list.add(relay.toBytes());
		return relayed(build((String) new Uuid(source).getId(), target, new RelayResponseMessage()), list, source,
				asker, type);
	}

	/** The relay's word to the target (0x0311): asker (0x8034) wants a relay to target (0x8035). */
	public static Message createCodedRequest(String source, String asker, String target, byte type)
			throws NullFieldException
	{
		return relayed(build((String) new Uuid(source).getId(), asker, new ConnectQueryRequest()), null, source,
				target, type);
	}

	/** A list of peers (0x0312, in 0x8046) about target (0x8034), sent to recipient (0x8035). */
	public static Message createListRequest(java.util.ArrayList list, String target, String source, byte type,
			String recipient) throws NullFieldException
	{
		return relayed(build((String) new Uuid(source).getId(), target, new ConnectQueryResponseMessage()), list,
				source, recipient, type);
	}

	/** Adds the relay attributes: the list (0x8046), the source (0x8033), the relayed id (0x8035) and the connect type (0x8067). */
	private static Message relayed(Message message, java.util.ArrayList list, String source, String relayed, byte type)
			throws NullFieldException
	{
		if (list != null) {
			ResourceAttribute resources = new ResourceAttribute('\u8046');
			resources.setResources(list);
			message.addAttribute(resources);
		}
		message.addAttribute(createWithDelimiter(source, '\u8033'));
		if (relayed != null) {
			message.addAttribute(createWithDelimiter(relayed, '\u8035'));
		}
		ConnectTypeAttribute connectType = new ConnectTypeAttribute();
		connectType.setValue(type);
		message.addAttribute(connectType);
		return message;
	}

	/** A search query (0x0201): attribute type (0x8042-0x8045) with key, value and limit, and the asker's peer info. */
	public static Message createRequest(char type, String key, String value, String group,
			String destination, int index, PeerInfo peer) throws NullFieldException
	{
		QueryRequest request = new QueryRequest();
		QueryAttribute query = new QueryAttribute(type);
		query.setKey(key);
		query.setValue(value);
		query.setType2((char) index);
		request.addAttribute(query);
		PeerInfoAttribute info = new PeerInfoAttribute();
		info.setPeer(peer);
		request.addAttribute(info);
		return build(group, destination, request);
	}

	/** The answer to a search (0x0202): the list found, under attribute type (0x8046-0x8049), in transaction id. */
	public static Message createPermissionRequest(char type, String group, String destination,
			java.util.ArrayList list, UniqueId id) throws NullFieldException
	{
		QueryResponseAttribute response = new QueryResponseAttribute();
		ResourceAttribute resources = new ResourceAttribute(type);
		resources.setResources(list);
		response.addAttribute(resources);
		response.setTransactionId(id.getBytes());
		return build(group, destination, response);
	}

	/** A call message (0x0342, SIP ACK) with 0x7007: the call status and the sender's user name. */
	public static Message createCallMessage(PeerInfo peer, String userName, char status, String group,
			String destination) throws NullFieldException
	{
		SipAckMessage message = new SipAckMessage();
		message.addAttribute(new SipAckAttribute(status, userName));
		return build(group, destination, message);
	}

	/** An invite (0x0353) with 0x7012: the inviter's info, who invites whom, the kind and the ttl. */
	public static Message createMappedRequest(PeerInfo address, String fromName, String group,
			String destination, int kind, int level, String toName) throws NullFieldException
	{
		NewInviteRequest request = new NewInviteRequest();
		request.addAttribute(new ConnectTypeAttribute2(kind, address, fromName, toName, level));
		return build(group, destination, request);
	}

	/** A block for an upload server (0x0327, 0x8072): the store path, then the file's md5 (the attribute's name). */
	public static Message createFullBlockRequest(String group, String destination, String comment,
			int size, String fileName, byte[] content, byte[] reserved, char flags, String description)
			throws NullFieldException
	{
		FileUploadRequest request = new FileUploadRequest();
		request.addAttribute(new FileUploadAttribute(fileName, size, comment, content, reserved, flags, description));
		return build(group, destination, request);
	}

	/** A block from an upload server to the upload centre (0x0329, 0x8072). */
	public static Message createFullBlockResponse(String group, String destination, String comment,
			int size, String fileName, byte[] content, byte[] reserved, char flags, String description)
			throws NullFieldException
	{
		UploadCenterDataBinding request = new UploadCenterDataBinding();
		request.addAttribute(new FileUploadAttribute(fileName, size, comment, content, reserved, flags, description));
		return build(group, destination, request);
	}

	/** An upload server's answer to the uploader (0x0328, 0x8073), as UploadRelay sends it. */
	public static Message createCharRequest(String group, String destination, String fileName,
			byte[] data, char status) throws NullFieldException
	{
		FileUploadResponse response = new FileUploadResponse();
		response.addAttribute(new FileUploadResponseAttribute(fileName, data, status));
		return build(group, destination, response);
	}

	/** The upload centre's answer to an upload server (0x0332, 0x8073): a file's state or block list. */
	public static Message createCharResponse(String group, String destination, String fileName,
			byte[] data, char status) throws NullFieldException
	{
		FileUploadCenterResponse response = new FileUploadCenterResponse();
		response.addAttribute(new FileUploadResponseAttribute(fileName, data, status));
		return build(group, destination, response);
	}

	/** The upload centre's answer to a ping (0x0331, 0x8074 naming the peer pinged about; its id alone is known). */
	public static Message createHostResponse(String group, String destination, String peerId)
			throws NullFieldException
	{
		PeerInfo peer = new PeerInfo();
		HostEndpoint none = new HostEndpoint(new byte[4], 0);
		peer.setPrivateTcpAddress(none);
		peer.setPrivateUdpAddress(none);
		peer.setPublicTcpAddress(none);
		peer.setPublicUdpAddress(none);
		peer.setPeerId(peerId);
		SynUploadCenterResponse response = new SynUploadCenterResponse();
		response.addAttribute(new UploadCenterSynAttribute(peer));
		return build(group, destination, response);
	}

	/** A live frame (0x0320): its sequence, the channel, the payload and its CRC32, from this peer. */
	public static Message createFixedResponse(int sequence, String channelId, java.nio.ByteBuffer segment, byte[] sum)
			throws AppException
	{
		Message message = new LiveFileResponse();
		message.addAttribute(new LiveResponseAttribute(sequence, sum, channelId, segment));
		message.addAttribute(new LiveSrcPeerIdAttribute(ServerConfig.emptyValue));
		return message;
	}

	/** The first live packet to a viewer (0x0320): the channel's stream header, in the live group. */
	public static Message createNamedRequest(String channelId, String group, String destination, byte[] header)
			throws AppException
	{
		Message message = new LiveFileResponse();
		message.addAttribute(new LiveHeaderResponseAttribute(channelId, header));
		message.addAttribute(new LiveSrcPeerIdAttribute(ServerConfig.emptyValue));
		return build(group, destination, message);
	}
}
