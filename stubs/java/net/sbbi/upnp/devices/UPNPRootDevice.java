// Stand-in for the UPnP library sbbi (net.sbbi.upnp, not served by Maven Central) as far as
// UpnpDeviceListener calls it: a root device read from the description at the URL its SSDP
// announcement gave, with its services. A description that cannot be fetched or is not a UPnP
// device description throws, and the listener records no device.
package net.sbbi.upnp.devices;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sbbi.upnp.services.UPNPService;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UPNPRootDevice {

	private final List<UPNPService> services = new ArrayList<UPNPService>();

	/** root: the description's URL; serviceType and timeout are kept by the announcement, not read here. */
	public UPNPRootDevice(URL root, String serviceType, String timeout) throws IOException {
		Element top;
		URLConnection c = root.openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("unreadable device description at " + root, e);
		}
		if (!"root".equals(top.getNodeName()) || top.getElementsByTagName("device").getLength() == 0) {
			throw new IOException("not a UPnP device description: " + root);
		}
		URL base = root;
		NodeList urlBase = top.getElementsByTagName("URLBase");
		if (urlBase.getLength() > 0 && urlBase.item(0).getTextContent().trim().length() > 0) {
			base = new URL(urlBase.item(0).getTextContent().trim());
		}
		NodeList list = top.getElementsByTagName("service");
		for (int i = 0; i < list.getLength(); i++) {
			NodeList scpd = ((Element) list.item(i)).getElementsByTagName("SCPDURL");
			if (scpd.getLength() > 0) {
				services.add(new UPNPService(new URL(base, scpd.item(0).getTextContent().trim())));
			}
		}
	}
}
