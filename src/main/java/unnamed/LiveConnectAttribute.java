/*
 * Message whose type code is 0x0357 and whose name is LIVECONNECT.
 */
package unnamed;

/**
 * 直播连接消息
 *
 */
public final class LiveConnectAttribute extends Message {

	protected LiveConnectAttribute() {
		setMessageType((char) 0x0357);
	}

	@Override
	public final String getName() {
		return "LIVECONNECT";
	}

}
