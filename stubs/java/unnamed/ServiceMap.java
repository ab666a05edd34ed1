package unnamed;

import java.util.Hashtable;
import java.util.Set;

/** Stand-in for the UPnP library's action response: the named out-arguments of one action. */
public final class ServiceMap {

	private final Hashtable values = new Hashtable();

	public Set keys() {
		return this.values.keySet();
	}

	public String getValue(String name) {
		return (String) this.values.get(name);
	}
}
