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

  public EvaluateAttributeBlock(String paramString, int paramInt, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2)
  {
    super((char)32897);
    this.label = paramString;
    this.sessionNumber = paramInt;
    this.attrFlag = (paramBoolean1 ? (byte)0 : (byte)1);
    this.attributes = paramArrayList;
    this.attributeBytes = ServerConfig.serialize(paramArrayList);
    this.otherFlag = (paramBoolean2 ? (byte)0 : (byte)1);
  }

  public EvaluateAttributeBlock()
  {
    super((char)32897);
  }
  @Override
public final char getDataLength() {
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
    char c1 = getType();
    byte[] arrayOfByte = new byte[4 + getDataLength()];
    arrayOfByte[0] = (byte)(c1 >> '\b');
    arrayOfByte[1] = (byte)c1;
    arrayOfByte[2] = (byte)(getDataLength() >> '\b');
    arrayOfByte[3] = (byte)getDataLength();
    arrayOfByte[4] = (byte)(this.sessionNumber >> 8);
    arrayOfByte[5] = (byte)this.sessionNumber;
    arrayOfByte[6] = this.attrFlag;
    arrayOfByte[7] = this.otherFlag;
    int i = 0;
    System.arraycopy(this.label.getBytes(), 0, arrayOfByte, 8, Md5FileInfo.NAME_SIZE);
    i = 8 + Md5FileInfo.NAME_SIZE;
    System.arraycopy(this.attributeBytes, 0, arrayOfByte, i, this.attributeBytes.length);
    return arrayOfByte;
  }

  @Override
public final ByteBuffer writeTo(ByteBuffer paramByteBuffer) {
    char c1 = getType();
    paramByteBuffer.put((byte)(c1 >> '\b'));
    paramByteBuffer.put((byte)c1);
    paramByteBuffer.put((byte)(getDataLength() >> '\b'));
    paramByteBuffer.put((byte)getDataLength());
    paramByteBuffer.put((byte)(this.sessionNumber >> 8));
    paramByteBuffer.put((byte)this.sessionNumber);
    paramByteBuffer.put(this.attrFlag);
    paramByteBuffer.put(this.otherFlag);
    paramByteBuffer.put(this.label.getBytes());
    paramByteBuffer.put(this.attributeBytes);
    return paramByteBuffer;
  }

  @Override
public final String getTypeName()
  {
    return "EvaluateAttribute";
  }

  @Override
public final void parseFromBytes(byte[] paramArrayOfByte, char paramChar1, char paramChar2) {
    int i = paramChar1;
    this.sessionNumber = (char)(paramArrayOfByte[i] << 8 | paramArrayOfByte[i + 1] & 0xFF);
    i += 2;
    this.attrFlag = paramArrayOfByte[i];
    i++;
    this.otherFlag = paramArrayOfByte[i];
    i++;

    byte[] arrayOfByte = new byte[Md5FileInfo.NAME_SIZE];
    System.arraycopy(paramArrayOfByte, i, arrayOfByte, 0, Md5FileInfo.NAME_SIZE);
    this.label = new String(arrayOfByte);

    i += Md5FileInfo.NAME_SIZE;

    this.attributeBytes = new byte[paramChar2 - 2 - 1 - 1 - Md5FileInfo.NAME_SIZE];
    System.arraycopy(paramArrayOfByte, i, this.attributeBytes, 0, this.attributeBytes.length);
    this.attributes = ((ArrayList)ServerConfig.deserialize(this.attributeBytes));
  }

  @Override
public final void readFromBuffer(ByteBuffer paramByteBuffer, char paramChar)
  {
    this.sessionNumber = (char)(paramByteBuffer.get() << 8 | paramByteBuffer.get() & 0xFF);
    this.attrFlag = paramByteBuffer.get();
    this.otherFlag = paramByteBuffer.get();

    byte[] arrayOfByte = new byte[Md5FileInfo.NAME_SIZE];
    paramByteBuffer.get(arrayOfByte);
    this.label = new String(arrayOfByte);

    this.attributeBytes = new byte[paramChar - 2 - 1 - 1 - Md5FileInfo.NAME_SIZE];
    paramByteBuffer.get(this.attributeBytes);
    this.attributes = ((ArrayList)ServerConfig.deserialize(this.attributeBytes));
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if ((paramObject == null) || (!(paramObject instanceof EvaluateAttributeBlock)))
      return false;
    EvaluateAttributeBlock localEvaluateAttributeBlock = (EvaluateAttributeBlock)paramObject;
    return localEvaluateAttributeBlock.label.equals(this.label);
  }
}
