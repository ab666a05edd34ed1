/*
 * Collects discovered UPnP root devices into a shared map keyed by USN, building each device only
 * the first time its USN appears; a build that throws is reported and leaves no entry.
 */
package unnamed;

import java.net.URL;
import java.util.Map;

import net.sbbi.upnp.devices.UPNPRootDevice;

final class UpnpDeviceListener implements UpdateCallback {
	
	private Map devices;
	
	UpnpDeviceListener(Map devices) {
		this.devices = devices;
	}

	public final void onUpdateAvailable(String usn, String serviceType, URL root, String timeout) {
		synchronized (devices) {
			if (!devices.containsKey(usn))
				try {
					UPNPRootDevice upnpdevice = new UPNPRootDevice(root, serviceType, timeout);
					devices.put(usn, upnpdevice);
					return;
				} catch (Exception e) {
					System.err.println(" 出错upnpdevices : ");
				}
		}
		
	}

}
