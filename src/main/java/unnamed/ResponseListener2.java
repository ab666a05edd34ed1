package unnamed;

/**
 * Takes the answers to its own requests: those whose transaction id is the one toBytes() returns
 * (MessageDispatcher2 hands them on to onRequest).
 */
public interface ResponseListener2 {
	byte[] toBytes();

	void onRequest(Message message);
}
