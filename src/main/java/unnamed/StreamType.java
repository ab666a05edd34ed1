package unnamed;

/** What a PacketSender is given: the stream's header, or its body. */
final class StreamType {
	static final int BODY = 1;
	static final int HEAD = 2;
}
