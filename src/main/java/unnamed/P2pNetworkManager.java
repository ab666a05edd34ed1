/*
 * Builds the client's UDP sessions: a primary UdpSession on the local address and configured port
 * and, when STUN is enabled and a second server is configured, a secondary one with the two
 * sessions cross-wired. start refuses to proceed when the primary's address is loopback, then
 * opens the sessions. Messages go out through sendTo by role; lookups, restart and stop use only
 * the primary session. Lookup and number errors in the constructor are swallowed, so sessions
 * built after the failing step stay unset.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class P2pNetworkManager {

	public P2pNetworkManager(SessionContext context) {
		try {

			// May be null when every lookup fails; the endpoint and sessions are then built with a
			// null address.
			InetAddress localAddress = resolveLocalAddress();
			// The udpPortKey property overrides the default. A non-numeric value is ignored and
			// the default port is kept.
			int port = ServerConfig.defaultUdpPort;
			String portText;
			if ((portText = ServerConfig.serverProperties
					.getProperty(ServerConfig.udpPortKey)) != null) {
				try {
					port = Integer.parseInt(portText);
				} catch (NumberFormatException e) {
					port = ServerConfig.defaultUdpPort;
				}
			}

			localEndpoint = new HostEndpoint(localAddress, port);
			primaryNode = new UdpSession(ROLE_PRIMARY, localAddress,
					port, context);

			String useStun = ServerConfig.serverProperties
					.getProperty(ServerConfig.stunServerKey);
			String secondStuns = ServerConfig.serverProperties
					.getProperty(ServerConfig.secondStunServerKey);

			// The second server value is "token|address" and is split only when "|" comes after at
			// least one character. The part before becomes the primary's token, and the part after
			// is resolved and set as both sessions' local address. The ports are crossed: with
			// port 5000 the secondary is built on 5001, then the primary is set to 5001 and the
			// secondary to 5000.
			if (secondStuns != null && useStun != null
					&& useStun.equalsIgnoreCase("true")) {
				int k = secondStuns.indexOf("|");
				if (k > 0) {
					String remoteIp = secondStuns.substring(0, k);
					String strInternelIp = secondStuns.substring(k + 1);
					InetAddress remoteIa = InetAddress.getByName(strInternelIp);
					secondaryNode = new UdpSession(ROLE_SECONDARY,
							localAddress, port + 1, context);
					primaryNode.setLocalAddress(remoteIa);
					primaryNode.setToken(remoteIp);
					primaryNode.setLocalPort(port + 1);
					secondaryNode.setLocalAddress(remoteIa);
					secondaryNode.setLocalPort(port);
				}
			}

		} catch (UnknownHostException e) {
			// network error
		} catch (NumberFormatException e) {
			// network error
		}
	}

	private static InetAddress resolveLocalAddress() {
		try {
			InetAddress addr = ServerConfig.getLocalAddress();
			if (addr == null)
				addr = InetAddress.getLocalHost();

			String thisHost;
			if ((thisHost = ServerConfig.serverProperties
					.getProperty(ServerConfig.localHost)) != null) {
				addr = InetAddress.getByName(thisHost);
			}

			return addr;
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public final void start() throws ErrorCodeException {
		if (primaryNode.getSocketState().getSocketAddress().getAddress().isLoopbackAddress()) { // 若得不到网络地址
			throw new ErrorCodeException(ErrorCodeException.CODE_ERROR,
					"网络地址错误，不能加入P2P网络，请重试！");
		}
		primaryNode.open();

		// A secondary session exists only when the split above succeeded.
		if (secondaryNode != null) {
			secondaryNode.open();
		}
	}

	private HostEndpoint localEndpoint = null;

	public final HostEndpoint getLocalAddress() {
		return localEndpoint;
	}

	/**
	 * Any role other than ROLE_PRIMARY targets the secondary session; with no secondary session
	 * the message is dropped, and send errors are ignored.
	 */
	public final void sendTo(int targetRole, Message message) {
		try {
			if (targetRole == ROLE_PRIMARY) {
				primaryNode.sendMessage(message);
			} else {
				if (secondaryNode != null) {
					secondaryNode.sendMessage(message);
				}
			}
		} catch (AppException e) {
		} catch (IOException e) {
		}
	}

	public final void send(Message message) {
		sendTo(ROLE_PRIMARY, message);
	}

	/**
	 * Role codes passed to UdpSession and used by sendTo to choose a session.
	 */
	private static int ROLE_PRIMARY = 0;
	private static int ROLE_SECONDARY = 1;

	private UdpSession primaryNode = null, secondaryNode = null;

	public final PacketSink findNode(String username) {
		return primaryNode.findChannel(username);
	}

	public final NetworkInterface2 getNetwork() {
		return primaryNode.getHandler();
	}

	public final void restartUdp() {
		System.err.println(" 重新开始UDP ");
		primaryNode.restart();
	}

	public final void stopUdp() {
		System.err.println(" 停止UDP  " + primaryNode.getSession());
		primaryNode.close();
	}

}
