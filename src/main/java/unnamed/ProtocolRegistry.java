/*
 * Singleton built when the class loads, whose constructor assembles a root NamedValue holding
 * three child items; if building throws, the stack trace is printed and root stays null.
 */
package unnamed;

import java.util.ArrayList;

public final class ProtocolRegistry
{
	private NamedValue root;
	public static ProtocolRegistry instance = new ProtocolRegistry();
	
	private ProtocolRegistry() 
	{
	    try
      {
	       NamedValue value = new NamedValue("", (short)0, null, (short)0, new ArrayList());
	       value.getItems().add(new SnsConfig());
	       value.getItems().add(new EbmlHeaderBox());
	       value.getItems().add(new SegmentElement());
	       root = value;
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }    
    
	}
}
