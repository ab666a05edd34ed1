/*
 * Wire attribute of type 0x8066 that pairs a PeerInfo key with a data array, behind the same
 * 2-byte type and 2-byte length header. It is built from a key and data for sending, or built
 * empty and then filled by parseFromBytes or readFromBuffer. Equality depends only on the key.
 */
package unnamed;

import java.nio.ByteBuffer;

//直播同步Attribute:   TYPE,LENGTH,KEY,DATA
public final class LiveSynchronazitionAttribute extends BaseAttribute 
{
    private PeerInfo hashKey;
    private byte[] data;
    
    //构造
    public LiveSynchronazitionAttribute(PeerInfo dhtKey, byte[] data){
        super((char)0x8066);
        
        this.hashKey = dhtKey;
        this.data = data;
    }
    
    /**
     * Key and data stay null until a parse method fills them, so length and encoding calls must
     * wait until then.
     */
    public LiveSynchronazitionAttribute(){
        super((char)0x8066);
    }
    
    //数据长度
    public final char getDataLength(){
        // The length counts PeerInfo.packetLength bytes for the key, while toBytes and writeTo
        // copy whatever hashKey.toBytes returns, so the two must agree.
        return (char)(PeerInfo.packetLength + data.length);
    }
    
    public final PeerInfo getKey(){
        return this.hashKey;
    }
    
    public final byte[] getData(){
        return this.data;
    }
    
    //转换
    public final byte[] toBytes(){
        byte[] bs;
            
        char type = getType();
        // The array holds the 4 header bytes plus the body, with type and length written high byte
        // first.
        bs = new byte[getDataLength() + 4]; //2 TYPE + 2 LENGTH + DATALEN
        bs[0] = (byte)(type >> 8);
        bs[1] = (byte)type;
        bs[2] = (byte)(getDataLength() >> 8);
        bs[3] = (byte)getDataLength();

        //HashKey
        byte[] bkey = this.hashKey.toBytes();
        System.arraycopy(bkey, 0, bs, 4, bkey.length);

        //Data
        System.arraycopy(this.data, 0, bs, 4 + bkey.length, this.data.length);

        return bs;
    }
    
    public final ByteBuffer writeTo(ByteBuffer bb){
        char type = getType();
        bb.put((byte)(type >> 8));
        bb.put((byte)type);
        bb.put((byte)(getDataLength() >> 8));
        bb.put((byte)getDataLength());

        //HashKey
        byte[] bkey = this.hashKey.toBytes();
        bb.put(bkey);
        
        //Data
        bb.put(this.data);
        
        return bb;
    }
    
    //返回类型名称
    public final String getTypeName(){
        return "LiveSynchronazitionAttribute";
    }
    
    //解析
    public final void parseFromBytes(byte[] data, char pos, char len){
        // A body shorter than the key is rejected; when len equals packetLength, data is empty.
        if(len < PeerInfo.packetLength || data == null || pos + len > data.length)
            throw new IllegalArgumentException("invalid attribute length: " + (int)len);
        //KEY
        byte[] key = new byte[PeerInfo.packetLength];
        System.arraycopy(data, pos, key, 0, key.length);
        this.hashKey = new PeerInfo(key);
        pos += key.length;
        
        //Data
        this.data = new byte[len - PeerInfo.packetLength];
        System.arraycopy(data, pos, this.data, 0, this.data.length);
    }
    
    //读参数
    public final void readFromBuffer(ByteBuffer bb, char len){
        // Consumes exactly len bytes from bb: the key first, then the rest as data.
        if(len < PeerInfo.packetLength || bb.remaining() < len)
            throw new IllegalArgumentException("invalid attribute length: " + (int)len);
        //KEY
        byte[] key = new byte[PeerInfo.packetLength];
        bb.get(key);
        this.hashKey = new PeerInfo(key);
        
        //Data
        this.data = new byte[len - PeerInfo.packetLength];
        bb.get(this.data);
    }
    
    public final boolean equals(Object obj){
        if(obj == null || !(obj instanceof LiveSynchronazitionAttribute))
            return false;
        
        LiveSynchronazitionAttribute attr = (LiveSynchronazitionAttribute)obj;
        if(!attr.hashKey.equals(this.hashKey))
            return false;
        
        return true;
    }
}
