package unnamed;

/**
 * A charge request for a film whose free time is over (HttpFetchThread.queueFileRequest); the
 * answer is an OrderInfo for the task amount.
 */
final class ChargeData {
	String baseUrl;
	String userId;
	String sessionKey;
	String channel;
	String token;
	int amount;

	ChargeData(HttpFetchThread owner) {
	}

	final String buildUrl() {
		if (baseUrl == null)
			return null;
		return baseUrl + "requestcharge.seam?" + HttpFetchThread.KEY_MD5 + "=" + userId + "&"
				+ HttpFetchThread.KEY_VCP_ID + "=" + sessionKey + "&" + HttpFetchThread.KEY_VSP_ID
				+ "=" + channel + "&" + HttpFetchThread.KEY_USER_ID + "=" + token + "&"
				+ HttpFetchThread.KEY_IP_ADDRESS + "=" + ServerConfig.getSnsIp();
	}

	@Override
	public final String toString() {
		return "RequestCharge";
	}
}
