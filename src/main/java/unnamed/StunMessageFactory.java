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
}
