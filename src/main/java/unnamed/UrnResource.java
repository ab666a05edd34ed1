/*
 * Serializable base whose toString prefixes the subclass id with urn:sns: and passes the result
 * through URI parsing, which rejects malformed ids.
 */
package unnamed;

import java.io.Serializable;
import java.net.URI;

public abstract class UrnResource implements Serializable{
	 /**
     *  标准的构造方法。 不做任何加工,使用由子类创建(和存储)的id。
     */
	protected UrnResource(){
    }

   public abstract Object getId();

	public final String toString(){
    	String value="urn:sns:"+(String) getId();
    	return URI.create(value).toString();
    }
   
}
