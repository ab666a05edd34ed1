package unnamed;

import net.sbbi.upnp.services.ServiceAction;
import net.sbbi.upnp.services.UPNPService;

/**
 * One action of a UPnP service, as UpnpServiceWrapper.findAction finds it; a StringPair holds one
 * of its input values.
 */
public final class ItemSource {

	private final UPNPService service;
	private final ServiceAction action;

	ItemSource(UPNPService service, ServiceAction action) {
		this.service = service;
		this.action = action;
	}
}
