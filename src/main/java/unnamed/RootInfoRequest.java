/*
 * An attribute that carries a peer's identity together with a root name and a root path in
 * fixed-size slots. After the usual 2-byte type and 2-byte length header, the body holds
 * PeerInfo.packetLength bytes of peer data, then paddingX bytes for the name, then paddingY bytes
 * for the path. Encoding goes through toBytes or writeTo, and decoding through parseFromBytes or
 * readFromBuffer. When reading, slots are cut at their fixed sizes and trimmed.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 对根目录名字和路径信息的请求。
 */

public final class RootInfoRequest extends BaseAttribute
{

	/**
	 * 分享者的PeerInfo信息。
	 */

	private PeerInfo rootId ;

	/**
	 * 根目录的名字。
	 */

	private String rootName ;

	/**
	 * 根目录的路径。
	 */

	private String rootPath ;

	/**
	 * 创建一个根目录信息请求属性。
	 */

	public RootInfoRequest( PeerInfo rootId , String rootName , String rootPath )
	{
		super( '\u7002' ) ;
		this.rootId = rootId ;
		this.rootName = rootName ;
		this.rootPath = rootPath ;
	}

	/**
	 * 创建一个空的根目录信息属性。
	 */

	public RootInfoRequest()
	{
		super( '\u7002' ) ;
	}

	/**
	 * 通过计算返回本属性的数据长度.
	 */

	@Override
	public final char getDataLength()
	{
		// The length is the sum of the three slot sizes. The cast to char keeps only its low 16
		// bits.
		return ( char )( PeerInfo.packetLength + DisplayConfig.paddingX + DisplayConfig.paddingY ) ;
	}

	/**
	 * 序列化本属性为byte[]。
	 */

	@Override
	public final byte[] toBytes()
	{
		char type = this.getType() ;
		char dl = this.getDataLength() ;

		// A new array is zero-filled, so unused slot bytes are left as zeros.
		byte[] data = new byte[ 4 + dl ] ;

		data[0] = ( byte )( type >> 8 ) ;
		data[1] = ( byte )type ;
		data[2] = ( byte )( dl >> 8 ) ;
		data[3] = ( byte )dl ;

		int index = 0 ;

		System.arraycopy( rootId.toBytes() , 0 , data , 4 + index , PeerInfo.packetLength ) ;
		index += PeerInfo.packetLength ;

		// The name is copied at its encoded length, which must be no more than paddingX bytes. A
		// longer name spills into the path slot or past the array's end.
		System.arraycopy( rootName.getBytes() , 0 , data , 4 + index , rootName.getBytes().length ) ;
		// The index moves by the slot size, not by the name's length, so the path always starts at
		// the same offset.
		index += DisplayConfig.paddingX ;

		// The path must encode to no more than paddingY bytes to stay inside the array.
		System.arraycopy( rootPath.getBytes() , 0 , data , 4 + index , rootPath.getBytes().length ) ;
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

		buffer.put( rootId.toBytes() ) ;

		int position = buffer.position() ;
		buffer.put( rootName.getBytes() ) ;
		// Moving the position skips the rest of the slot without writing it. Skipped bytes keep
		// whatever the buffer already held.
		buffer.position( position + DisplayConfig.paddingX ) ;

		position = buffer.position() ;
		buffer.put( rootPath.getBytes() ) ;
		buffer.position( position + DisplayConfig.paddingY ) ;

		return buffer ;
	}

	/**
	 * 返回本属性的类型名。
	 */

	@Override
	public final String getTypeName()
	{
		return "RootInfoRequestAttribute" ;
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
		byte[] pd = new byte[PeerInfo.packetLength] ;
		System.arraycopy( data , off , pd , 0 , PeerInfo.packetLength ) ;
		// Each read moves off past the slot it consumed. dl is not consulted.
		off += PeerInfo.packetLength ;
		rootId = new PeerInfo( pd ) ;

		byte[] tmp = new byte[DisplayConfig.paddingX] ;
		System.arraycopy( data , off , tmp , 0 , DisplayConfig.paddingX ) ;
		off += DisplayConfig.paddingX ;
		// String.trim removes the NUL padding, along with any real spaces at either end of the
		// name. Such spaces are lost in a round trip.
		this.rootName = new String( tmp ).trim() ;

		tmp = new byte[DisplayConfig.paddingY] ;
		System.arraycopy( data , off , tmp , 0 , DisplayConfig.paddingY ) ;
		this.rootPath = new String( tmp ).trim() ;
	}

	/**
	 * 从ByteBuffer中读取数据，这里认为buffer的位置是正确的。
	 */

	@Override
	public final void readFromBuffer( ByteBuffer buffer , char dl )
	{
		// The buffer must be positioned at the start of the body, past the 4 header bytes. Reading
		// moves it forward by the full data length.
		byte[] tmp = new byte[PeerInfo.packetLength] ;
		buffer.get( tmp );
		this.rootId = new PeerInfo( tmp ) ;

		tmp = new byte[DisplayConfig.paddingX] ;
		buffer.get( tmp );
		rootName = new String( tmp ).trim() ;

		tmp = new byte[DisplayConfig.paddingY] ;
		buffer.get( tmp ) ;
		rootPath = new String( tmp ).trim() ;
	}

	/**
	 * 判断是否与另外一个对象相等。
	 */

	@Override
	public final boolean equals( Object other )
	{
		if ( other == null || ! ( other instanceof RootInfoRequest ) )
		  return false ;

		RootInfoRequest another = ( RootInfoRequest )other ;
		// The name is compared ignoring case and the path exactly. rootId plays no part. Both
		// names and both paths must be non-null.
		return another.rootName.equalsIgnoreCase( this.rootName ) && another.rootPath.equals( this.rootPath ) ;
	}
}
