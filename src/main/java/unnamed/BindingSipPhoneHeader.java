/*
 * Message subclass that fixes its type code in the constructor and reports a constant header name.
 */
package unnamed;

public final class BindingSipPhoneHeader
    extends Message {
  public BindingSipPhoneHeader() {
    super('\u0346');
  }

  /**
   * 返回消息头的名字
   *
   * @return String
   */
  @Override
  public final String getName() {
    return "BINDING_SIP_PHONEHEADER";
  }

}
