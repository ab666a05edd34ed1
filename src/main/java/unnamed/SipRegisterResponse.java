/*
 * Encodes and decodes attribute 0x7001, which carries a SIP registration result: a two-byte
 * big-endian code followed by text in a field of exactly PeerInfo.peerIdLength bytes. Equality
 * compares the code only.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 该属性是SIP注册后的响应属性
 */
public final class SipRegisterResponse extends BaseAttribute {
  /**
   * 响应代码
   */
  private char code = 0;
  /**
   * 响应内容
   */
  private String text = null;

  /**
   * 构造器
   * @param code char
   * @param text String
   */
  public SipRegisterResponse(char code, String text) {
    super('\u7001');
    this.code = code;
    this.text = text;
  }

  /**
   * 构造器
   */
  public SipRegisterResponse() {
    super('\u7001');
  }

  @Override
  public final char getDataLength() {
    // The data length excludes the 4-byte type and length header, which toBytes adds.
    return (char)(2+PeerInfo.peerIdLength);
  }

  public final int getCode() {
    return code;
  }

  public final String getText() {
    return text;
  }

  /**
   * 转换成字节流
   * @return byte[]
   */
  @Override
  public final byte[] toBytes() {
    char tagLength = getDataLength();
    int totalLength = tagLength + 4;
    // For a peerIdLength of N the array has N+6 bytes. The text must fit in N bytes, and shorter
    // text leaves zero padding.
    byte[] attr = new byte[totalLength];
    char tag = getType();
    attr[0] = (byte)(tag>>8);
    attr[1] = (byte)tag;
    attr[2] = (byte)(getDataLength()>>8);
    attr[3] = (byte)getDataLength();
    attr[4] = (byte)(code>>8);
    attr[5] = (byte)code;
    // Text is encoded in the platform default charset, and parseFromBytes and readFromBuffer
    // decode it the same way.
    byte[] temp = text.getBytes();
    System.arraycopy(temp,0,attr,6,temp.length);
    return attr;
  }

  /**
   * 写入到ByteBuffer
   * @param buffer ByteBuffer
   * @return ByteBuffer
   */
  @Override
  public final ByteBuffer writeTo(ByteBuffer buffer) {
    char type = getType();
    buffer.put( (byte) (type >> 8));
    buffer.put( (byte) (type));
    buffer.put( (byte) (getDataLength() >> 8));
    buffer.put( (byte) (getDataLength()));
    buffer.put( (byte) (code >> 8));
    buffer.put( (byte) (code));

    // 文本按peerId长度占位
    int position = buffer.position();
    byte b[] = text.getBytes();
    buffer.put(b);
    // The position moves exactly peerIdLength bytes past the text start whatever the text length.
    // Buffer bytes the text did not overwrite keep their earlier contents.
    buffer.position(position + PeerInfo.peerIdLength);

    return buffer;
  }

  @Override
  public final String getTypeName() {
    return "SIP_REGISTER_RESPONSE";
  }

  /**
   * 从字节流解析属性
   * @param bytes byte[]
   * @param attrOffset char
   * @param attrLength char
   */
  @Override
  public final void parseFromBytes(byte[] bytes, char attrOffset, char attrLength) {
    // attrOffset points at the code, just past the header. The char cast keeps only the low 16
    // bits, so sign extension of the high byte does not reach the result.
    code = (char)((bytes[attrOffset] << 8) | (bytes[attrOffset+1] & 0xff));
    byte[] buffer = new byte[PeerInfo.peerIdLength];
    System.arraycopy(bytes, attrOffset + 2, buffer, 0,buffer.length);
    // The text keeps any trailing padding bytes from the fixed-length field.
    text = new String(buffer);
  }

  /**
   * 从ByteBuffer读取
   * @param buffer ByteBuffer
   * @param dataLength char
   */
  @Override
  public final void readFromBuffer(ByteBuffer buffer, char dataLength) {
    char high = (char) (buffer.get());
    char low = (char) (buffer.get());
    code = (char) ( (high << 8) | (low & 0xff));

    byte[] b = new byte[PeerInfo.peerIdLength];
    buffer.get(b);
    text = new String(b);
  }

  /**
   * 判断两者是否相同
   * @param obj Object
   * @return boolean
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == null || !(obj instanceof SipRegisterResponse)) {
      return false;
    }

    SipRegisterResponse temp = (SipRegisterResponse) obj;
    if (temp.code == this.code) {
      return true;
    }

    return false;
  }
}
