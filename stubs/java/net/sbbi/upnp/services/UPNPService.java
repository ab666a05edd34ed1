// Stand-in for the UPnP library sbbi (net.sbbi.upnp, not served by Maven Central) as far as
// UpnpServiceWrapper calls it: one service of a UPnP device, whose actions are the names in the
// actionList of its service description (SCPD), read at the first ask.
package net.sbbi.upnp.services;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UPNPService {

	private final URL scpd;
	private Set<String> actions;

	public UPNPService(URL scpd) {
		this.scpd = scpd;
	}

	/** The named action, or null when the service has none of that name or its description cannot be read. */
	public synchronized ServiceAction getUPNPServiceAction(String name) {
		if (actions == null) {
			Set<String> names = new HashSet<String>();
			try {
				URLConnection c = scpd.openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				try (InputStream in = c.getInputStream()) {
					NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getDocumentElement().getElementsByTagName("action");
					for (int i = 0; i < list.getLength(); i++) {
						for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
							if ("name".equals(n.getNodeName())) { // the action's own, not its arguments'
								names.add(n.getTextContent().trim());
							}
						}
					}
				}
			} catch (Exception e) {
				return null;
			}
			actions = names;
		}
		return actions.contains(name) ? new ServiceAction(name) : null;
	}
}
