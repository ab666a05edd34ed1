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
}
