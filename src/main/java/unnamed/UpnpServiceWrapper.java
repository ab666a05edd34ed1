/*
 * Wraps a UPnP service so its actions can be looked up by name. forService is the only way to
 * create one. findAction returns an ItemSource bound to both the service and the action, or null
 * when the service has no action of that name.
 */
package unnamed;

import net.sbbi.upnp.services.ServiceAction;
import net.sbbi.upnp.services.UPNPService;

public final class UpnpServiceWrapper {

	private UPNPService service;
	
	// ~ Constructors
	// ----------------------------------------------------------------------------------------------------
	private UpnpServiceWrapper(UPNPService aService) {
		service = aService;
	}
	
	public static UpnpServiceWrapper forService(UPNPService aService) {
		return new UpnpServiceWrapper(aService);
	}

	// ~ Methods
	// ----------------------------------------------------------------------------------------------------

	public final ItemSource findAction(String name) {
		ServiceAction svcAction = service.getUPNPServiceAction(name);
		if (svcAction != null) {
			return new ItemSource(service, svcAction);
		}
		return null;
	}
}
