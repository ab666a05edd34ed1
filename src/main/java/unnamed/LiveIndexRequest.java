/*
 * An attribute that carries one index name in a fixed-size body. Its wire form is a 2-byte type
 * code, then a 2-byte data length, both high byte first, then NAME_SIZE bytes of the name.
 * toBytes, writeTo, parseFromBytes and readFromBuffer produce and read this layout. Names are
 * converted with the platform default charset and are not trimmed.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 直播索引的请求属性。
 */

public final class LiveIndexRequest extends BaseAttribute
{
    /**
     * 索引的名字。
     */

    private String indexName ;

    /**
     * 创建一个空的直播索引请求。
     */

    public LiveIndexRequest()
    {
        super( '\u8059' ) ;
    }

    /**
     * 通过计算返回本属性的数据长度.
     */

    @Override
    public final char getDataLength()
    {
        // The length is always NAME_SIZE, whatever the current name is.
        return ( char )Md5FileInfo.NAME_SIZE ;
    }

     /**
     * 序列化本属性为byte[]。
     */


    @Override
    public final byte[] toBytes()
    {
        char type = this.getType() ;
        char dl   = this.getDataLength() ;

        // The array size is the 4 header bytes plus the body.
        byte[] data = new byte[ 4 + dl ] ;

        data[0] = ( byte )( type >> 8 ) ;
        data[1] = ( byte )type ;
        data[2] = ( byte )( dl >> 8 ) ;
        data[3] = ( byte )dl ;

        // Exactly NAME_SIZE bytes are copied, so the encoded name must be at least that long or
        // arraycopy throws IndexOutOfBoundsException. A longer name is cut to that length.
        System.arraycopy( indexName.getBytes() , 0 , data , 4 , Md5FileInfo.NAME_SIZE ) ;

        return data ;
    }

    /**
     * 直接将本属性信息写入ByteBuffer。
     */

    @Override
    public final ByteBuffer writeTo( ByteBuffer buffer )
    {
        char type = this.getType() ;
        buffer.put( ( byte )( type >> 8 ) ) ;
        buffer.put( ( byte )type ) ;

        char dl = this.getDataLength() ;
        buffer.put( ( byte )( dl >> 8 ) ) ;
        buffer.put( ( byte )dl ) ;

        // The whole encoded name is written. The body matches the declared length only when the
        // name encodes to exactly NAME_SIZE bytes.
        buffer.put( indexName.getBytes() ) ;
        return buffer ;
    }

     /**
     * 返回本属性的类型名。
     */

    @Override
    public final String getTypeName()
    {
        return "LiveIndexRequestAttribute" ;
    }

     /**
     * 从byte[]中解析出本属性。
     * @param data 存放序列化数据的byte[]。
     * @param off  开始读取数据的偏移量。
     * @param dl   数据的长度。
     */

    @Override
    public final void parseFromBytes( byte[] data , char off , char dl )
    {
        byte[] tmp = new byte[ Md5FileInfo.NAME_SIZE ] ;
        // NAME_SIZE bytes are read starting at off, and dl is not consulted. Any padding bytes
        // stay in the resulting string.
        System.arraycopy( data , off , tmp , 0 , Md5FileInfo.NAME_SIZE ) ;
        indexName = new String( tmp ) ;
    }

     /**
     * 从ByteBuffer中读取有用的数据。
     */


    @Override
    public final void readFromBuffer( ByteBuffer buffer , char dl )
    {
        byte[] tmp = new byte[ Md5FileInfo.NAME_SIZE ] ;
        // The buffer's position moves forward by NAME_SIZE.
        buffer.get( tmp ) ;
        indexName = new String( tmp ) ;
    }

    /**
     * 判断是否与另外一个对象相等。
     */

    @Override
    public final boolean equals( Object another )
    {
        if ( another != null && another instanceof LiveIndexRequest)
        {
            LiveIndexRequest obj = ( LiveIndexRequest )another ;
            // Equality depends only on the names. The other object's indexName must be non-null
            // here.
            return obj.indexName.equals( this.indexName ) ;
        } else
          return false ;
    }
}
