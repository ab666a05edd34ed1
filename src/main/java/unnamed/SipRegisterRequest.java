/*
 * Message subclass for a SIP register request with a fixed type code and name.
 */
package unnamed;

/**
 * sip注册请求消息。
 * 
 */
public final class SipRegisterRequest extends Message {

	public SipRegisterRequest() {

		super('\u0337');
	}

	@Override
	public String getName() {

		return "SIP_REGISTER_REQUEST";
	}

}
