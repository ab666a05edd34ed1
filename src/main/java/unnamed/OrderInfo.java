package unnamed;

/**
 * The pay server's answer for a film (ResponseXmlParser): where to charge (url), the film (md5),
 * the free seconds before the charge (chargeTime), the order (id, key, price, state) and the
 * film's content key (encryptedData).
 */
public final class OrderInfo {
	String url;
	String md5;
	int chargeTime;
	String key;
	String id;
	String state;
	float price;
	byte[] encryptedData;
	private int amount;

	/** The free seconds. */
	public final int getTrialTime() {
		return chargeTime;
	}

	/** The order's state as a number: 0 to pay, 1 paid, -1 when missing or unreadable. */
	public final int getStatus() {
		try {
			return Integer.parseInt(state.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The order, as the page is told of it. */
	public final String getResult() {
		return id;
	}

	public final int getAmount() {
		return amount;
	}

	public final void setAmount(int amount) {
		this.amount = amount;
	}

	public final float getPrice() {
		return price;
	}

	public final void setPrice(float price) {
		this.price = price;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setKey(String key) {
		this.key = key;
	}
}
