/*
 * Plain holder of name, source and value strings; the constructor ignores its parser.
 */
package unnamed;

final class SenderInfo {
	String name;

	String source;

	String value;

	SenderInfo(AdPolicyParser parser) {
	}
}
