// Stand-in for the UPnP library sbbi (net.sbbi.upnp, not served by Maven Central) as far as
// UpnpServiceWrapper uses it: one action of a UPnP service, by its name in the service description.
package net.sbbi.upnp.services;

public final class ServiceAction {

	private final String name;

	ServiceAction(String name) {
		this.name = name;
	}
}
