/*
 * Works out the addresses this node listens on and is reachable at, then starts the TCP acceptor.
 * The constructor fixes the local address from configuration. Unless probing is turned off, it
 * also asks two random offline peers what address they see, storing the answers in tcpAddress and
 * udpAddress and falling back to the local address for any that stays unknown. start must run
 * before lookup or getConnection return anything but null. getRemoteEndpoint derives the
 * advertised endpoint from the probe results or, in relay mode, from the local address.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class PeerConnector {  
	private SessionContext config;
	/**
	 * TCP协议获取的此节点的地址信息
	 */
	private InetSocketAddress tcpAddress;
	/**
	 * 第二个探测节点返回的此节点的地址信息
	 */
	private InetSocketAddress udpAddress;
	/**
	 * 本地地址信息
	 */
	private InetSocketAddress localAddress;
	/**
	 * Communicate by relay mode
	 */
	private boolean relayed = false;
	private ConnectionManager service = null;
	private SocketAcceptor2 server;
	private String peerKey = null;
	private String peerToken = null;
	
	public PeerConnector(SessionContext config, String key, String token) throws ErrorCodeException {
		this.config = config;
		peerKey = key;
		peerToken = token;
		
		try {			
			// Before ServerConfig is initialised, the port comes from the tcpPortKey property;
			// afterwards it comes from ServerConfig.tcpPort. A non-numeric property makes the
			// constructor fail through the catch below.
			int port = ServerConfig.defaultTcpPort;
			if (!ServerConfig.initFlag) {
				String value = ServerConfig.serverProperties.getProperty(ServerConfig.tcpPortKey);
				if (value != null) {
					port = Integer.parseInt(value);
				}
			} else { 
				port = ServerConfig.tcpPort;
			}
			
			InetAddress ip = ServerConfig.getLocalAddress();
			if (ip == null) {
				ip = InetAddress.getLocalHost();
			}
			
			// A localHost property, when set, overrides both the configured and the local host
			// address.
			String value = ServerConfig.serverProperties.getProperty(ServerConfig.localHost);
			if (value != null) {
				ip = InetAddress.getByName(value);
			}
			localAddress = new InetSocketAddress(ip, port);
			
			/**
			 * 未关闭探测时，通过探测节点获取此节点的外部地址。
			 */
			boolean doExplore = true;
			// Probing is skipped when the noExplore property is present with any value other than
			// false, ignoring case.
			String explore = ServerConfig.serverProperties.getProperty(ServerConfig.noExploreKey);
			if (explore != null && !explore.equalsIgnoreCase("false")) {
				doExplore = false;
			}
			
			if (doExplore) {
				PeerInfo tcpProbe = null;
				PeerInfo[] peers = this.config.getConfig().getOfflinePeers();
				// Probing needs at least two offline peers, one for each address.
				if (!(peers == null || peers.length == 0 || peers.length == 1)) {
					PeerInfo[] pair = HdPicker.selectRandomPair(peers, peerKey, peerToken);
					tcpProbe = pair[0];
					
					PeerInfo udpProbe = pair[1];
					probeEndpoint(tcpProbe, 0);
					probeEndpoint(udpProbe, 1);
					
					// Publishes the externally seen IP as a system property, preferring the first
					// probe's answer.
					if (tcpAddress != null) {
						System.setProperty(ServerConfig.snsIpKey, tcpAddress.getAddress().getHostAddress());
					} else if (udpAddress != null) {
						System.setProperty(ServerConfig.snsIpKey, udpAddress.getAddress().getHostAddress());
					}
				}
			}
			if (tcpAddress == null) {
				tcpAddress = new InetSocketAddress(ip, port);
			}
			if (udpAddress == null) {
				udpAddress = new InetSocketAddress(ip, port);
			}
		} catch (UnknownHostException e) {
			throw new ErrorCodeException(ErrorCodeException.CODE_ERROR, "网络地址错误");
		} catch (NumberFormatException e) {
			throw new ErrorCodeException(ErrorCodeException.CODE_ERROR, "网络地址错误");
		}
	}
	
	/**
	 * 启动：
	 * 	1. 创建连接管理器
	 * 	2. 启动服务器
	 *   
	 * @throws ErrorCodeException 本地地址为回环地址时
	 */
	public final void start() throws ErrorCodeException {
		
		if (localAddress.getAddress().isLoopbackAddress()) {
			throw new ErrorCodeException(
					ErrorCodeException.CODE_ERROR, "网络地址错误");
		}
		
		service = new ConnectionManager(config);
		server = new SocketAcceptor2();
		server.setLocalAddress(localAddress);
		server.setHandler(service);
		server.start();
	}
	
	public final HostEndpoint getRemoteEndpoint() {
		if (relayed) {
			return new HostEndpoint(localAddress.getAddress().getHostAddress(), 
					localAddress.getPort());
		}
		// Extrapolates the external port from the two probe ports: a TCP port of 40000 and a UDP
		// port of 40002 give 40004. A result outside 0 to 65535 falls back to the default TCP
		// port, and the host always comes from udpAddress.
		int port = 2 * udpAddress.getPort() - tcpAddress.getPort();
		if (port < 0 || port > 65535) {
			port = ServerConfig.defaultTcpPort;
		}
		InetSocketAddress local = new InetSocketAddress(tcpAddress.getAddress(), port);
		return new HostEndpoint(udpAddress.getAddress().getHostAddress(), local.getPort());
	} 
	
	public final boolean isRelayed() {
		return relayed;
	}
	
	public final HostEndpoint getLocalEndpoint() {
		return new HostEndpoint(localAddress.getAddress(), localAddress.getPort());
	}
	
	public final PacketSink lookup(String connectKey) {
		return service.getConnection(connectKey);
	}
	
	public final ConnectionManager getConnection() {
		return service;
	}
	
	public final String getHostIp() {
		String ip = tcpAddress.getAddress().getHostAddress();
		int index = ip.indexOf(":");
		if (index > 0) {
			ip = ip.substring(0, index);
		}
		if (ip.startsWith("/")) {
			ip = ip.substring(1);
		}
		return ip;
	}
	
	/**
	 * Allow-list for the deserialization in probeEndpoint: the socket address classes a reply may
	 * contain, plus byte arrays.
	 */
	private static boolean isAddressClass(String name) {
		return "java.net.InetSocketAddress".equals(name)
				|| "java.net.SocketAddress".equals(name)
				|| "java.net.InetAddress".equals(name)
				|| "java.net.Inet4Address".equals(name)
				|| "java.net.Inet6Address".equals(name)
				|| "[B".equals(name);
	}
	
	/**
	 * Connects from the local address to the peer's public TCP port plus one, reads the reply up
	 * to end of stream and deserializes one InetSocketAddress. Index 0 stores it in tcpAddress,
	 * any other index in udpAddress. Both probes bind the same local address, so each peer reports
	 * the mapping of the same local port.
	 */
	private void probeEndpoint(PeerInfo peer, int index) {
		Socket socket = null;		
		try {
			int port = peer.getPublicTcpAddress().getSocketAddress().getPort();
			InetSocketAddress remote = new InetSocketAddress(peer.getPublicTcpAddress()
					.getSocketAddress().getAddress(), port + 1);			
			socket = new Socket();
			socket.setSoTimeout(5000);
			socket.bind(this.localAddress);
			socket.connect(remote, 8000);			
			InputStream in = socket.getInputStream();			
			byte[] buffer = new byte[1024];
			int ch;
			int length = 0;
			while ((ch = in.read()) != -1) {
				buffer[length] = (byte)ch;
				++length;
			}
			
			byte[] data = new byte[length];
			System.arraycopy(buffer, 0, data, 0, length);
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(data)) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Any class outside isAddressClass fails with InvalidClassException, which
					// lands in the IOException branch below.
					if (!isAddressClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class");
					}
					return super.resolveClass(desc);
				}
			};
			if (index == 0) {
				tcpAddress = (InetSocketAddress)ois.readObject();
			} else {
				udpAddress = (InetSocketAddress)ois.readObject();
			}			
			in.close();
			ois.close();
			socket.close();
			if (tcpAddress == null && udpAddress != null) {
				tcpAddress = udpAddress;
			}
			relayed = false;
		} catch (ClassNotFoundException e) {
			relayed = true;
		} catch (IOException e) {
			// A failed probe, including a rejected class, a refused connection or a timeout, keeps
			// direct mode while one address is known and copies it into the other. With neither
			// known, the node is relayed. Each call overwrites relayed, so the second probe's
			// outcome decides it.
			if (tcpAddress != null && udpAddress == null) {
				udpAddress = tcpAddress;
				relayed = false;
			} else if (udpAddress != null && tcpAddress == null) {
				tcpAddress = udpAddress;
				relayed = false;
			} else {
				relayed = true;
			}
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
