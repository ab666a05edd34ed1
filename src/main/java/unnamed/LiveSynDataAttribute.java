/*
 * Wire attribute of type 0x8068 whose body is a fixed-width name of Md5FileInfo.NAME_SIZE bytes, a
 * 4-byte timestamp and a variable payload. It follows a 2-byte type and 2-byte length header
 * written high byte first. toBytes builds a new array and writeTo fills a caller's buffer with the
 * same layout. parseFromBytes and readFromBuffer read the body back, given the length from the
 * header. Equality uses name and timestamp only.
 */
package unnamed;

import java.nio.ByteBuffer;

//直播数据Attribute:   TYPE,LENGTH,NAME,TIMESTAMP,DATA
public final class LiveSynDataAttribute extends BaseAttribute 
{
    private String name;
    private int timestamp;
    private byte[] payload = null;
    
    //构造
    public LiveSynDataAttribute(){
        super((char)0x8068);
    }
    
    //数据长度
    public final char getDataLength(){
        // Counts the body only, not the 4 header bytes: a 100-byte payload gives NAME_SIZE + 104.
        // The char cast keeps the low 16 bits.
        return (char)(Md5FileInfo.NAME_SIZE + 4 + payload.length);
    }
    
    //转换
    public final byte[] toBytes(){
        
        // Any exception, such as a name whose encoding is shorter than NAME_SIZE or a null
        // payload, makes toBytes return null rather than throw.
        try{
            byte[] bs;
            
            char type = getType();
            bs = new byte[getDataLength() + 4]; //2 TYPE + 2 LENGTH + DATALEN
            bs[0] = (byte)(type >> 8);
            bs[1] = (byte)type;
            bs[2] = (byte)(getDataLength() >> 8);
            bs[3] = (byte)getDataLength();
            
            //NAME
            System.arraycopy(this.name.getBytes(), 0, 
                    bs, 4, Md5FileInfo.NAME_SIZE);
            
            //TIMESTAMP (4bytes)
            byte[] time = ServerConfig.intToBytes(this.timestamp);
            System.arraycopy(time, 0, bs, 4 + Md5FileInfo.NAME_SIZE, 4);
            
            //DATA
            System.arraycopy(this.payload, 0, bs, 4 + Md5FileInfo.NAME_SIZE + 4, 
                    this.payload.length);

            return bs;
        }catch(Exception ex){
            return null;
        }
    }
    
    /**
     * The whole encoded name is written here, so it must be exactly NAME_SIZE bytes for the length
     * field to match; buffer exceptions propagate to the caller.
     */
    public final ByteBuffer writeTo(ByteBuffer bb){
        char type = getType();
        bb.put((byte)(type >> 8));
        bb.put((byte)type);
        bb.put((byte)(getDataLength() >> 8));
        bb.put((byte)getDataLength());
        
        //NAME
        bb.put(this.name.getBytes());
        
        //TIMESTAMP (4bytes)
        byte[] time = ServerConfig.intToBytes(this.timestamp);
        bb.put(time);
        
        //DATA
        bb.put(this.payload);
        
        return bb;
    }
    
    //返回类型名称
    public final String getTypeName(){
        return "LiveSynDataAttribute";
    }
    
    //解析
    public final void parseFromBytes(byte[] data, char pos, char len){
        // pos + len is computed in int, so the bounds test does not wrap. When len equals
        // NAME_SIZE + 4, the payload is empty.
        if(len < Md5FileInfo.NAME_SIZE + 4 || data == null || pos + len > data.length)
            throw new IllegalArgumentException("invalid attribute length: " + (int)len);
        byte[] b = new byte[Md5FileInfo.NAME_SIZE];
        System.arraycopy(data, pos, b, 0, Md5FileInfo.NAME_SIZE);
        pos += Md5FileInfo.NAME_SIZE;
        // Decoded with the platform charset; any padding bytes stay in the name as characters.
        this.name = new String(b);
        
        b = new byte[4];
        System.arraycopy(data, pos, b, 0, 4);
        this.timestamp = ServerConfig.bytesToInt(b);
        pos += 4;
        
        this.payload = new byte[len - Md5FileInfo.NAME_SIZE - 4];
        System.arraycopy(data, pos, this.payload, 0, this.payload.length);
    }
    
    //读取参数
    @Override
    public final void readFromBuffer(ByteBuffer bb, char len){
        // The whole body must already be in the buffer; a successful read advances bb by exactly
        // len bytes.
        if(len < Md5FileInfo.NAME_SIZE + 4 || bb.remaining() < len)
            throw new IllegalArgumentException("invalid attribute length: " + (int)len);
        byte[] b = new byte[Md5FileInfo.NAME_SIZE];
        bb.get(b);
        this.name = new String(b);
        
        b = new byte[4];
        bb.get(b);
        this.timestamp = ServerConfig.bytesToInt(b);
        
        this.payload = new byte[len - Md5FileInfo.NAME_SIZE - 4];
        bb.get(this.payload);
    }
    
    //比较
    public final boolean equals(Object obj){
        if(obj == null || !(obj instanceof LiveSynDataAttribute))
            return false;
        
        LiveSynDataAttribute attr = (LiveSynDataAttribute)obj;
        if(!attr.name.equals(this.name))
            return false;
        
        if(attr.timestamp != this.timestamp)
            return false;

        return true;
    }
}
