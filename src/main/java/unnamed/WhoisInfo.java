package unnamed;

public final class WhoisInfo {

	public static String CNC_NAME = "CNC";

	public static String CHINANET_NAME = "CHINANET";

	public static String DEFAULT_OWNER = "unknown";

	public static String DEFAULT_CONTACT = "unknown";

	public static int counter = 0;

	private String operator = WhoisInfo.DEFAULT_OWNER;

	private String maintainer = WhoisInfo.DEFAULT_CONTACT;

	private long addressValue = 0;

	private String query = "";

	/**
	 * 从whois结果中解析出inetnum和mnt-lower/mnt-by这两个字段
	 * @param result
	 * @param query
	 */
	public WhoisInfo(String result, String query) {
		this.query = query;
		if (result != null) {
			int nIndex = result.indexOf("inetnum:");
			int mIndex1 = result.indexOf("\n", nIndex + 1);
			// The inetnum value runs from after the tag to the next newline. If the tag is absent
			// or unterminated, addressValue stays 0.
			if (nIndex >= 0 && mIndex1 > 0 && nIndex < mIndex1) {
				String addressRange = result.substring(nIndex
						+ "inetnum:".length(), mIndex1);
				byte[] address = ByteConverter.parseBytes(addressRange);
				if (address != null) {
					addressValue = ByteConverter.bytesToLong(address);
				}
			}
			String mtag = "mnt-lower:";
			int mIndex = result.indexOf(mtag);
			// mnt-by is used only when no mnt-lower line exists.
			if (mIndex < 0) {
				mtag = "mnt-by:";
				mIndex = result.indexOf(mtag);
			}
			int mIndex2 = result.indexOf("\n", mIndex + 1);
			if (mIndex >= 0 && mIndex2 > 0 && mIndex < mIndex2) {
				String value = result.substring(mIndex + mtag.length(), mIndex2);
				// operator stays unknown unless the line contains CNC or CHINANET, and CNC is
				// tested first.
				if (value.indexOf(CNC_NAME) >= 0
						|| value.indexOf(CNC_NAME.toUpperCase()) >= 0) {
					operator = CNC_NAME;
				} else if (value.indexOf(CHINANET_NAME) >= 0
						|| value.indexOf(CHINANET_NAME.toUpperCase()) >= 0) {
					operator = CHINANET_NAME;
				}
				// The maintainer is the text after the last '-'. For example, " MAINT-AB-XY" gives
				// "XY". A line without '-' keeps unknown.
				int bIndex = value.lastIndexOf("-");
				if (bIndex > 0) {
					maintainer = value.substring(bIndex + 1).trim();
					if (maintainer.lastIndexOf("\n") >= 0) {
						maintainer = maintainer
								.substring(maintainer.length() - 1);
					}
				}
			}
		}
	}

	public final String getQuery() {
		return query;
	}

	public final String getOperator() {
		return operator.trim();
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final long getAddressValue() {
		return addressValue;
	}

	public final void setAddressValue(long addressValue) {
		this.addressValue = addressValue;
	}

	public final String getMaintainer() {
		return maintainer.trim();
	}

	public final void setMaintainer(String maintainer) {
		this.maintainer = maintainer;
	}

	/**
	 * Valid only if operator, maintainer and a nonzero address were all found or set.
	 */
	public final boolean isValid() {
		if (operator.equals("unknown") || maintainer.equals("unknown")
				|| addressValue == 0) {
			return false;
		}
		return true;
	}

}
