/*
 * Attribute block carrying a session number, two flag bytes, a fixed-size label and a serialized
 * attribute list. The full constructor serializes the list at once. The empty constructor leaves
 * the fields unset until parseFromBytes or readFromBuffer fills them. Both writers emit a 4-byte
 * header (the type, then the data length, each high byte first) followed by the payload. Both
 * readers expect to start at the payload.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 描述评价信息
 */
public final class EvaluateAttributeBlock
  extends BaseAttribute
{
  private String label;
  private int sessionNumber;
  private byte attrFlag;
  private ArrayList attributes;
  private byte[] attributeBytes;
  private byte otherFlag;

  public EvaluateAttributeBlock(String label, int sessionNumber, ArrayList attributes, boolean attrFlagSet, boolean otherFlagSet)
  {
    super((char)32897);
    this.label = label;
    this.sessionNumber = sessionNumber;
    // Flags are stored inverted: true becomes 0 and false becomes 1, which the two getters undo.
    this.attrFlag = (attrFlagSet ? (byte)0 : (byte)1);
    this.attributes = attributes;
    this.attributeBytes = ServerConfig.serialize(attributes);
    this.otherFlag = (otherFlagSet ? (byte)0 : (byte)1);
  }

  public EvaluateAttributeBlock()
  {
    super((char)32897);
  }
  @Override
public final char getDataLength() {
    // Payload size is 2 for the session number, NAME_SIZE for the label, 1 per flag, plus the
    // attribute bytes; e.g. 10 attribute bytes give 14 + NAME_SIZE. The char result caps it at
    // 65,535.
    return (char)(2 + Md5FileInfo.NAME_SIZE + 1 + 1 + this.attributeBytes.length);
  }
  public final int getSessionNumber() {
    return this.sessionNumber;
  }
  
  public final boolean isAttrFlagSet() {
    if (this.attrFlag == 0) {
      return true;
    }
    return false;
  }
  
  public final ArrayList getAttributes() {
    return this.attributes;
  }
  
  public final boolean isOtherFlagSet() {
    if (this.otherFlag == 0) {
      return true;
    }
    return false;
  }

  @Override
public final byte[] toBytes() {
    char type = getType();
    byte[] bytes = new byte[4 + getDataLength()];
    bytes[0] = (byte)(type >> '\b');
    bytes[1] = (byte)type;
    bytes[2] = (byte)(getDataLength() >> '\b');
    bytes[3] = (byte)getDataLength();
    // Only the low 16 bits of the session number are written, high byte first; e.g. 300 becomes
    // 0x01, 0x2C.
    bytes[4] = (byte)(this.sessionNumber >> 8);
    bytes[5] = (byte)this.sessionNumber;
    bytes[6] = this.attrFlag;
    bytes[7] = this.otherFlag;
    int offset = 0;
    // Exactly NAME_SIZE bytes of the label are copied, so the label's default-charset encoding
    // must be at least that long.
    System.arraycopy(this.label.getBytes(), 0, bytes, 8, Md5FileInfo.NAME_SIZE);
    offset = 8 + Md5FileInfo.NAME_SIZE;
    System.arraycopy(this.attributeBytes, 0, bytes, offset, this.attributeBytes.length);
    return bytes;
  }

  @Override
public final ByteBuffer writeTo(ByteBuffer buffer) {
    char type = getType();
    buffer.put((byte)(type >> '\b'));
    buffer.put((byte)type);
    buffer.put((byte)(getDataLength() >> '\b'));
    buffer.put((byte)getDataLength());
    buffer.put((byte)(this.sessionNumber >> 8));
    buffer.put((byte)this.sessionNumber);
    buffer.put(this.attrFlag);
    buffer.put(this.otherFlag);
    buffer.put(this.label.getBytes());
    buffer.put(this.attributeBytes);
    return buffer;
  }

  @Override
public final String getTypeName()
  {
    return "EvaluateAttribute";
  }

  @Override
public final void parseFromBytes(byte[] buffer, char offset, char length) {
    int pos = offset;
    // The shift sign-extends the high byte, but the char cast keeps only 16 bits, so 0xFF 0xFF
    // reads back as 65,535.
    this.sessionNumber = (char)(buffer[pos] << 8 | buffer[pos + 1] & 0xFF);
    pos += 2;
    this.attrFlag = buffer[pos];
    pos++;
    this.otherFlag = buffer[pos];
    pos++;

    byte[] labelBytes = new byte[Md5FileInfo.NAME_SIZE];
    System.arraycopy(buffer, pos, labelBytes, 0, Md5FileInfo.NAME_SIZE);
    // The label keeps all NAME_SIZE bytes, including any padding, decoded with the default
    // charset.
    this.label = new String(labelBytes);

    pos += Md5FileInfo.NAME_SIZE;

    // The attribute bytes are whatever the length leaves after the 4 fixed bytes and the label.
    this.attributeBytes = new byte[length - 2 - 1 - 1 - Md5FileInfo.NAME_SIZE];
    System.arraycopy(buffer, pos, this.attributeBytes, 0, this.attributeBytes.length);
    this.attributes = ((ArrayList)ServerConfig.deserialize(this.attributeBytes));
  }

  @Override
public final void readFromBuffer(ByteBuffer buffer, char length)
  {
    // The buffer must be positioned just after the 4-byte header; length is the payload size.
    this.sessionNumber = (char)(buffer.get() << 8 | buffer.get() & 0xFF);
    this.attrFlag = buffer.get();
    this.otherFlag = buffer.get();

    byte[] labelBytes = new byte[Md5FileInfo.NAME_SIZE];
    buffer.get(labelBytes);
    this.label = new String(labelBytes);

    this.attributeBytes = new byte[length - 2 - 1 - 1 - Md5FileInfo.NAME_SIZE];
    buffer.get(this.attributeBytes);
    this.attributes = ((ArrayList)ServerConfig.deserialize(this.attributeBytes));
  }

  @Override
  public final boolean equals(Object obj)
  {
    if ((obj == null) || (!(obj instanceof EvaluateAttributeBlock)))
      return false;
    EvaluateAttributeBlock other = (EvaluateAttributeBlock)obj;
    // Equality depends on the label alone, so blocks with different sessions or attributes can
    // still be equal.
    return other.label.equals(this.label);
  }
}
