/*
 * Message whose type code is 0x0202 and whose name is QUERYRESPONSE.
 */
package unnamed;

/**
 * 查询的应答
 *
 */
public final class QueryResponseAttribute extends Message {

	public QueryResponseAttribute() {
		setMessageType((char) 0x0202);
	}

	@Override
	public final String getName() {
		return "QUERYRESPONSE";
	}

}
