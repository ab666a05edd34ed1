package unnamed;

import java.nio.ByteBuffer;

public final class PeerInfoAttribute extends BaseAttribute {
  private PeerInfo peer;

   

  public PeerInfoAttribute() {
    super('\u8038');
  }

   

  @Override
  public char getDataLength() {
    return (char) PeerInfo.packetLength;
  }

  @Override
  public String getTypeName() {
    return "PeerInfo Attribute";
  }

  /**
   * Both attributes must already hold a peer, since their ids are read without a null check.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null || !(o instanceof PeerInfoAttribute)) {
      return false;
    }
    return peer.getPeerId() .equals(((PeerInfoAttribute) o).peer.getPeerId());
   
  }

  public void setPeer(PeerInfo newPeer) {
    peer = newPeer;
  }

  public PeerInfo getPeer() {
    return peer;
  }

  @Override
  public byte[] toBytes() {
    final char type = this.getType();
    final char dataLen = this.getDataLength();

    // Sized from packetLength, so peer.toBytes() must return at most that many bytes for the copy
    // below to fit.
    byte[] total = new byte[4  + dataLen];
    total[0] = (byte) (type >> 8);
    total[1] = (byte) type;
    total[2] = (byte) (dataLen >> 8);
    total[3] = (byte) dataLen;
    byte[] peerBytes = peer.toBytes();
    System.arraycopy(peerBytes, 0, total, 4, peerBytes.length);
    return total;
  }

  @Override
  public ByteBuffer writeTo(ByteBuffer dst) {
   final char type = this.getType();
    final char dataLen = this.getDataLength();

    dst.put( (byte) (type >> 8));
    dst.put( (byte) type);
    dst.put( (byte) (dataLen >> 8));
    dst.put( (byte) dataLen );
     dst.put(peer.toBytes());
    return dst;
  }

  /**
   * Copies dataLen bytes starting at pos and decodes them into a new PeerInfo; a decode failure is
   * raised as NullFieldException.
   */
  @Override
  public void parseFromBytes(byte[] targetByte, char pos, char dataLen)
      throws NullFieldException {
    byte[] peerBytes = new byte[dataLen];
    System.arraycopy(targetByte, pos, peerBytes, 0, dataLen);
    peer = new PeerInfo();
    try {
      peer.fromBytes(peerBytes);
    }
    catch (AppException ex) {
      throw new NullFieldException("不是一个点属性");
    }
  }

  @Override
public void readFromBuffer(ByteBuffer src, char dataLen) throws NullFieldException
   {
     // Ignores dataLen and always takes packetLength bytes, moving src forward by that amount.
     byte[] peerBytes = new byte[PeerInfo.packetLength];
    src.get(peerBytes);
    peer = new PeerInfo();
    peer.fromBytes(peerBytes);
  
  }
}
