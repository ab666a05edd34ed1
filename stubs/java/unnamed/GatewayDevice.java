package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Stand-in for the UPnP Internet gateway device that PortMapper maps the TCP port on (the
 * library's InternetGatewayDevice). discover() really searches the network (SSDP M-SEARCH for an
 * InternetGatewayDevice) and returns null when none answers; a gateway that answers is listed,
 * but this stand-in speaks no UPnP control, so its mapping calls fail with IOException, which
 * PortMapper reports as result 5 and the client runs on unmapped.
 */
public final class GatewayDevice {

	private final String location;

	private GatewayDevice(String location) {
		this.location = location;
	}

	/** The gateways that answer within timeout ms, or null. */
	public static GatewayDevice[] discover(int timeout) throws IOException {
		String search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
				+ "MX: 1\r\nST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n\r\n";
		ArrayList found = new ArrayList();
		try (MulticastSocket socket = new MulticastSocket()) {
			socket.setSoTimeout(timeout);
			byte[] out = search.getBytes("US-ASCII");
			socket.send(new DatagramPacket(out, out.length, InetAddress.getByName("239.255.255.250"), 1900));
			byte[] in = new byte[2048];
			while (true) {
				DatagramPacket p = new DatagramPacket(in, in.length);
				socket.receive(p);
				for (String line : new String(in, 0, p.getLength(), "US-ASCII").split("\r\n")) {
					if (line.toLowerCase().startsWith("location:")) {
						found.add(new GatewayDevice(line.substring(9).trim()));
					}
				}
			}
		} catch (SocketTimeoutException end) {
		} catch (IOException noNetwork) {
		}
		System.err.println("UPnP stand-in: " + found.size() + " gateway(s) answered");
		return found.isEmpty() ? null : (GatewayDevice[]) found.toArray(new GatewayDevice[0]);
	}

	public ServiceMap getPortMapping(String remoteHost, int port, String protocol)
			throws IOException, DetailedErrorException {
		throw new IOException("UPnP stand-in: no control of " + this.location);
	}

	public boolean addMapping(String description, String remoteHost, int internalPort, int externalPort,
			String internalClient, int leaseDuration, String protocol) throws IOException, DetailedErrorException {
		throw new IOException("UPnP stand-in: no control of " + this.location);
	}
}
