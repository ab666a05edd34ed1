package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x7013 holding one byte. It is encoded big-endian as a 2-byte type, a 2-byte length
 * that is always 1 and the value, 5 bytes in all.
 */
public final class ConnectInfoAttribute extends  BaseAttribute {

  private byte value;
   

  public ConnectInfoAttribute(int v) {
    super('\u7013');
    // Keeps only the low 8 bits, e.g. 300 becomes 44.
    value = (byte)v;
  }

  public ConnectInfoAttribute() {
    super('\u7013');
  }

 

  @Override
  public void parseFromBytes(final byte[] targetByte, final char pos ,final  char dataLen)
       {
   
    value= targetByte[pos];
 
  }

  @Override
public void readFromBuffer(ByteBuffer src, char dataLen)  {
    byte[] targetByte= new byte[1];
    src.get(targetByte  );
     value= targetByte[0];
  

  }

 
  public byte getValue(){
    return value;
  }

  @Override
  public char getDataLength() {
    return (char) 1;
  }

  @Override
  public byte[] toBytes() {
    byte[] bytes = new byte[4 + 1 ];
    final char type = this.getType();
    bytes[0]=(byte) (type>>8);
    bytes[1]=  (byte)type ;
    bytes[2]= (byte)(getDataLength()>>8);
    bytes[3]= (byte)getDataLength() ;
    bytes[4]=  value;
     return bytes;
  }

  @Override
public ByteBuffer writeTo(ByteBuffer dst) {
    
    final char type = this.getType();
    dst.put ( (byte)(type>>8))  ;
    dst.put((byte)type )   ;
     
    dst.put( (byte)(getDataLength()>>8))  ;
    dst.put((byte)getDataLength() ) ;
     dst.put(value) ;
     return dst;
  }

  @Override
  public String getTypeName() {
    return "CONNECT_INFO Attribute";
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || !(o instanceof ConnectInfoAttribute)) {
      return false;
    }
    // Equality depends only on the value byte.
    if(value==((ConnectInfoAttribute) o ).value){
      return true;
    }
    return false;
  }
}
