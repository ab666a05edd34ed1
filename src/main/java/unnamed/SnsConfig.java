/*
 * A NamedValue preset for the "Sns" entry, with type 1, flags 2, no items, and the shared one-byte
 * HEADER_MARK array as its data.
 */
package unnamed;

/**
 * sns配置项。
 */


public final class SnsConfig extends NamedValue
{
	/**
	 * 数据的头标记。
	 */

	public static final byte[] HEADER_MARK = new byte[]{ (byte)0xec } ;

	/**
	 * sns的指令前缀。
	 */

	public static final byte[] SNS_PREFIX = new byte[]{ (byte)'S' , (byte)'N' , (byte)'S' , (byte)':'} ;

	static
	{
		byte[] reserved = new byte[]{ 68 , 0 } ;
	}

	public SnsConfig()
	{
		this.name  = "Sns" ;
		this.type  = 1 ;
		// The field refers to the shared static array itself, so changing its contents affects
		// every SnsConfig.
		this.data  = HEADER_MARK ;
		this.flags = 2 ;

		//创建具体的块。
		
		this.setItems(null) ;
	}
}
