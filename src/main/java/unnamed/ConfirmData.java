package unnamed;

/** The user's yes to an order shown by HttpFetchThread.showPayWindow. */
final class ConfirmData {
	String baseUrl;
	String orderNo;
	String amount;
	String payCode;

	ConfirmData(HttpFetchThread owner) {
	}

	final String buildUrl() {
		if (baseUrl == null)
			return null;
		return baseUrl + "confirmcharge.seam?" + HttpFetchThread.KEY_ID + "=" + orderNo + "&"
				+ HttpFetchThread.KEY_TYPE + "=" + amount + "&" + HttpFetchThread.KEY_KEY + "="
				+ payCode;
	}

	@Override
	public final String toString() {
		return "ConfirmCharge";
	}
}
