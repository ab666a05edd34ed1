package unnamed;

/**
 * 类型为 0x000b 的属性
 */
public final class SimpleMessage extends AddressAttribute
{
    public SimpleMessage(){
    	super('\u000b');
    }
}
