/*
 * Process-wide static settings and helpers. When the class loads it reads server.properties into
 * serverProperties, sets asServer from the as_server key, and fills blackIpMap from
 * blackip.properties; the default ports depend on which executable files exist in the working
 * directory. Other code reads settings through getProperty, checks ids with isAuthorized, appends
 * timestamped lines to recordlog.txt and logs to standard error. The class also provides
 * gzip-compressed Java serialization, a lookup into a deserialized cache, local IPv4 selection
 * that prefers public addresses, and fixed-width int and long byte conversions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** ServerConfig:服务器配置类 */
public final class ServerConfig {

	/** stun服务器地址 */
	public static String stunServerKey = "stunserver";

	/** udp端口 */
	public static String udpPortKey = "udpport";

	/** tcp端口 */
	public static String tcpPortKey = "tcpport";

	/** 默认udp端口 */
	public static int defaultUdpPort = (new File("application/netitv.exe")
			.exists()) ? 8721 : 8701;

	/** 默认tcp端口 */
	public static int defaultTcpPort = (new File("application/netitv.exe")
			.exists()) ? 8821 : 8801;

	static {
		if (new File("application/netitv.exe").exists()) {
			defaultUdpPort = 8721;
			defaultTcpPort = 8821;
		}
		// Checked last, so its ports win when both files exist. tcpPort is initialised textually
		// after this block, so it sees the final default.
		if (new File("unicomtv.exe").exists()) {
			defaultUdpPort = 8731;
			defaultTcpPort = 8831;
		}
	}

	/** tcp连接 */
	public static String tcpConnectionKey = "tcpconnection";

	/** 第二个stun服务器 */
	public static String secondStunServerKey = "secondstunserver";

	/** 本端 */
	public static String localHost = "localhost";

	/** 服务器模式 */
	private static String asServerKey = "as_server";

	/** 上传节点索引目录服务器 */
	public static String uploadServerKey = "uploadserver";

	/** 上传节点中心服务器 */
	public static String uploadCenterServerKey = "uploadcenterserver";

	/** SIP服务器 */
	public static String sipServerKey = "sipserver";

	/** 不开放索引 */
	public static String noExploreKey = "noexplore";

	/** 空值 */
	public static String emptyValue = null;

	/** 中继服务器 */
	public static String isRelayKey = "isrelay";

	/** 断点 */
	public static String isRecKey = "isrec";

	/** stun与stunt合并 */
	public static String stuntServerKey = "stuntserver";

	/** dns查询根域名 */
	public static String rootDnsKey = "rootdns";

	/** 指定线程池中的核心线程数 */
	public static String fileCorePoolSizeKey = "file.corepoolsize";

	/** 指定线程池中的最大线程数 */
	public static String fileMaxPoolSizeKey = "file.maxpoolsize";

	/** 该参数表明超出核心线程数量以外的线程在空闲时的最大存活时间 */
	public static String fileKeepAliveTimeKey = "file.keepalivetime";

	/** 文件包队列大小 */
	public static String fileQuoteSizeKey = "file.quotesize";

	/** 写文件等待超时时间 */
	public static String fileCacheTimeKey = "filecachetime";

	/** 写文件所用缓存数 */
	public static String fileCacheCountKey = "filecachecount";

	/** 上传文件目录 */
	public static String uploadDirKey = "uploaddir";

	/** 时间差 */
	public static String discMsKey = "discms";

	/** 源地址 */
	public static String liveSourceKey = "livesource";

	/** 停用直播 */
	public static String disableLiveKey = "disablelive";

	public static boolean initFlag = false;

	/** tcp端口 */
	public static int tcpPort = defaultTcpPort;

	/** 服务器属性对象 */
	public static Properties serverProperties = new Properties();

	/** 用户上报信息开关 */
	public static boolean statEnabled = false;

	/** 内网探测开关 */
	public static boolean ipDisEnabled = false;

	/** 客户端需要进行第二次stun探测 */
	public static boolean secondStunEnabled = false;

	/** 用户上报信息key: stat */
	public static String statKey = "stat";

	/** snsip */
	public static String snsIpKey = "snsip";

	/** 内网探测key: ipdis */
	public static String ipDisKey = "ipdis";

	/** newserverpeer */
	public static String newServerPeerKey = "newserverpeer";

	/** IP地址的最大连接总数 */
	public static int connectionLimit = 10000;

	/** 源包队列大小 */
	public static String srcQuoteSizeKey = "srcquotesize";

	/** SQ队列大小 */
	public static String sqSizeKey = "sqsize";

	/** 直播连接数 */
	public static String maxLiveConnectKey = "maxliveconnect";

	/** ip黑名单 */
	public static ConcurrentHashMap blackIpMap = new ConcurrentHashMap();

	/** TV虚拟网卡 */
	private static String tvAdapterFilter = "Microsoft TV/Video";

	/** VM虚拟网卡 */
	private static String vmAdapterFilter = "VMware Virtual Ethernet";

	/** 缓存对象列表 */
	private static ArrayList cachedObjects = null;

	/** 日志日期格式化对象 */
	private static SimpleDateFormat logDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss zzz");

	/** 当前是否为服务器模式 */
	public static boolean asServer = false;

	/** 已授权的id列表 */
	private static Vector authorizedIds = null;

	/** 初始化 */
	static {
		File localFile;
		// This block comes after the serverProperties and blackIpMap initializers and must stay
		// there, or it would run against null fields. If the file is missing, serverProperties
		// stays empty and asServer stays false.
		if ((localFile = new File("server.properties")).exists()) {
			try {
				FileInputStream localFileInputStream = new FileInputStream(
						localFile);
				try {
					serverProperties.load(localFileInputStream);
				} finally {
					localFileInputStream.close();
				}
			} catch (FileNotFoundException localFileNotFoundException) {
			} catch (IOException localIOException1) {
				logException("server.properties", localIOException1);
			}
		}
		String str;
		// Only a case-insensitive "true" turns server mode on; any other value, or no value at
		// all, leaves it false.
		if ((str = serverProperties.getProperty(asServerKey)) != null) {
			if (str.equalsIgnoreCase("true")) {
				asServer = true;
			}
		}
		if ((localFile = new File("blackip.properties")).exists()) {
			try {
				FileInputStream localFileInputStream = new FileInputStream(
						localFile);
				Properties localProperties;
				(localProperties = new Properties())
						.load(localFileInputStream);
				localFileInputStream.close();
				// Each entry's value, not its key, becomes a blackIpMap key with an empty value.
				// The put runs in the loop update, after str has been read, and duplicate values
				// collapse into one entry.
				for (Enumeration localEnumeration = localProperties.keys(); localEnumeration
						.hasMoreElements(); blackIpMap.put(str, "")) {
					str = localProperties.getProperty(localEnumeration
							.nextElement().toString());
				}
			} catch (FileNotFoundException localFileNotFoundException) {
			} catch (IOException localIOException2) {
			}
		}
	}

	/** 添加记录 */
	public static void appendRecord(String record) {
		try {
			// Each line holds the timestamp from logDateFormat, then a space, the record and a
			// newline.
			record = " " + record + "\n";
			File recordFile;
			if (!(recordFile = new File("recordlog.txt")).exists()) {
				recordFile.createNewFile();
			}
			RandomAccessFile recordOut;
			recordOut = new RandomAccessFile(recordFile, "rw");
			try {
				// RandomAccessFile in "rw" mode starts at position 0, so seeking to the length
				// makes this an append instead of an overwrite.
				recordOut.seek(recordOut.length());
				recordOut.write(logDateFormat.format(new Date())
						.getBytes());
				recordOut.write(record.getBytes());
			} finally {
				recordOut.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			logException("recordlog.txt", e);
		}
	}

	/** 装载缓存 */
	public static void loadCache(byte[] data) {
		ArrayList objects;
		// A null or unreadable blob keeps the previous cache. A result that is not an ArrayList
		// throws ClassCastException at this cast.
		if ((objects = (ArrayList) deserialize(data)) != null) {
			cachedObjects = objects;
		}
	}

	/** 查找缓存 */
	public static Object[] findCached(String ip) {
		// Returns null until loadCache has succeeded at least once.
		if (cachedObjects == null) {
			return null;
		}
		return IpRegionLoader.findRange(cachedObjects, ip);
	}

	/** 日志信息 */
	public static void logInfo(Object info) {
		System.err.println(new Date() + "  " + info);
	}

	/** 日志级别 */
	public static void logNotice(Object notice) {
		System.err.println(new Date() + "  " + notice);
	}

	/** 调试级别 */
	public static void logDebug(Object debug) {
		System.err.println(new Date() + "  " + debug);
	}

	/** 日志异常 */
	public static void logException(Object exception, Throwable throwable) {
		System.err.println(new Date() + " 错误: " + exception);
		throwable.printStackTrace();
	}

	/** 获取属性值 */
	public static String getProperty(String key) {
		return serverProperties.getProperty(key);
	}

	/** 设置属性值 */
	public static void setProperty(String key, String value) {
		serverProperties.setProperty(key, value);
	}

	/** 是否授权 */
	public static boolean isAuthorized(String paramString) {
		// The list is built once, on the first call, from every key starting with "authid" whose
		// value equals "hbol" ignoring case; the id is the rest of the key, so key authid42
		// authorizes "42". Changes made later through setProperty are not seen.
		if ((authorizedIds == null) && (authorizedIds == null)) {
			authorizedIds = new Vector();
			for (Enumeration localEnumeration = serverProperties.keys(); localEnumeration
					.hasMoreElements();) {
				String str = localEnumeration.nextElement().toString();
				String value = serverProperties.getProperty(str);
				if (str.startsWith("authid")) {
					String id = str.substring("authid".length());
					if (value.equalsIgnoreCase("hbol")) {
						authorizedIds.add(id);
					}
				}
			}
		}
		return authorizedIds.contains(paramString);
	}

	/** 序列化 */
	public static byte[] serialize(Object object) {
		byte[] bytes = null;
		try {
			// objectOut and gzipOut are closed before toByteArray because the gzip trailer is only
			// written on close. Any IOException returns null.
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(
					byteOut);
			ObjectOutputStream objectOut = new ObjectOutputStream(
					gzipOut);
			objectOut.writeObject(object);
			objectOut.flush();
			objectOut.close();
			gzipOut.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/** 反序列化 */
	public static Object deserialize(byte[] data) {
		// Null input returns null at once. Non-gzip or corrupt bytes throw from the
		// GZIPInputStream constructor or from readObject, and land in the catches below, also
		// returning null.
		if (data == null) {
			return null;
		}
		Object object = null;
		try {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					data);
			GZIPInputStream gzipIn = new GZIPInputStream(
					byteIn);
			ObjectInputStream objectIn = new ObjectInputStream(
					gzipIn);
			// Peers send these bytes: only the JDK's value and collection classes and this
			// program's own are read, anything else gives null.
			objectIn.setObjectInputFilter(java.io.ObjectInputFilter.Config
					.createFilter("java.lang.*;java.util.*;unnamed.*;!*"));
			object = objectIn.readObject();
			byteIn.close();
			gzipIn.close();
			objectIn.close();
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		return object;
	}

	/** 由字符串创建消息分发器 */
	public static MessageDispatcher2 createSource(String groupId) {
		Uuid group = new Uuid(groupId);
		return new MessageDispatcher2(group);
	}

	/** 获取sns的ip */
	public static String getSnsIp() {
		String snsIp = null;
		// Reads a JVM system property, not serverProperties. If it is unset, the string "unknown"
		// is returned.
		if ((snsIp = System.getProperty(snsIpKey)) == null) {
			return "unknown";
		}
		return snsIp;
	}

	/** 获取本地地址,优先返回公网地址 */
	public static InetAddress getLocalAddress() {
		ArrayList addresses = new ArrayList();
		try {
			for (Enumeration interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces
					.hasMoreElements();) {
				NetworkInterface networkInterface;
				Enumeration interfaceAddresses = (networkInterface = (NetworkInterface) interfaces
						.nextElement()).getInetAddresses();
				// Interfaces whose display name contains either adapter filter are skipped. A null
				// display name throws, and the outer catch then ends the scan with the addresses
				// found so far.
				if ((networkInterface.getDisplayName()
						.indexOf(tvAdapterFilter) >= 0)
						|| (networkInterface.getDisplayName().indexOf(
								vmAdapterFilter) >= 0))
					continue;
				while (interfaceAddresses.hasMoreElements()) {
					InetAddress address;
					// Only ordinary IPv4 unicast addresses are kept; loopback, link-local,
					// wildcard, multicast and all IPv6 addresses are dropped.
					if (((address = (InetAddress) interfaceAddresses
							.nextElement()).isLoopbackAddress())
							|| (address.isLinkLocalAddress())
							|| (address.isAnyLocalAddress())
							|| (address.isMulticastAddress())
							|| (!(address instanceof Inet4Address)))
						continue;
					addresses.add(address);
				}
			}
		} catch (Exception e) {
		}
		// Two passes: the first returns the first non-private address in interface order, and the
		// second returns the first private one. Null is returned when nothing qualified.
		for (int i = 0; i < addresses.size(); i++) {
			InetAddress address;
			if (!isPrivateAddress((address = (InetAddress) addresses
					.get(i)).getHostAddress())) {
				return address;
			}
		}
		for (int i = 0; i < addresses.size(); i++) {
			InetAddress address;
			if (isPrivateAddress((address = (InetAddress) addresses
					.get(i)).getHostAddress())) {
				return address;
			}
		}
		return null;
	}

	/** 是否私有化IP地址 */
	public static boolean isPrivateAddress(String ip) {
		int dot = 0;
		if ((ip.startsWith("192.168"))
				|| (ip.startsWith("10.")))
			return true;
		if (ip.startsWith("172")) {
			dot = ip.indexOf(".");
			ip = ip.substring(dot + 1, ip.indexOf(".",
					dot + 1));
			if ((Integer.parseInt(ip) >= 16)
					&& (Integer.parseInt(ip) <= 31)) {
				return true;
			}
		}
		return false;
	}

	/** 创建节点信息 */
	public static PeerInfo createPeer(String peerId, String host, int port) {
		// Builds a peer with placeholder values for a known host. Both TCP endpoints use the given
		// port and both UDP endpoints the fixed 8701, not defaultUdpPort; the net type is unknown
		// and the network number is -1.
		PeerInfo peer;
		(peer = new PeerInfo()).setName("13242342");
		peer.setPeerId(peerId);
		peer.setNetType(NodeType.UNKNOWN);
		peer.setInetNum(-1L);
		peer.setCity("unknown");
		peer.setIsp("unknown");
		HostEndpoint tcpEndpoint = new HostEndpoint(host, port);
		HostEndpoint udpEndpoint = new HostEndpoint(host, 8701);
		peer.setPublicUdpAddress(udpEndpoint);
		peer.setPrivateUdpAddress(udpEndpoint);
		peer.setPublicTcpAddress(tcpEndpoint);
		peer.setPrivateTcpAddress(tcpEndpoint);
		peer.setRelay(false);
		peer.setSourceCenter(false);
		peer.setStun(false);
		peer.setStunt(false);
		return peer;
	}

	/** int转化为byte[] */
	public static byte[] intToBytes(int value) {
		// Little-endian, lowest byte first, unlike longToBytes; for example, 0x01020304 gives 04
		// 03 02 01, and bytesToInt reverses it.
		byte[] bytes;
		(bytes = new byte[4])[0] = (byte) value;
		bytes[1] = (byte) (value >> 8);
		bytes[2] = (byte) (value >> 16);
		bytes[3] = (byte) (value >> 24);
		return bytes;
	}

	/** byte[]转化为int */
	public static int bytesToInt(byte[] bytes) {
		// Each byte is masked so its sign does not spread into higher bits; the array needs at
		// least four bytes.
		return (bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8
				| (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24);
	}

	/** long转化为byte[] */
	public static byte[] longToBytes(long value) {
		byte[] bytes;
		(bytes = new byte[8])[0] = (byte) (int) (value >> 56);
		bytes[1] = (byte) (int) (value >> 48);
		bytes[2] = (byte) (int) (value >> 40);
		bytes[3] = (byte) (int) (value >> 32);
		bytes[4] = (byte) (int) (value >> 24);
		bytes[5] = (byte) (int) (value >> 16);
		bytes[6] = (byte) (int) (value >> 8);
		bytes[7] = (byte) (int) (value >> 0);
		return bytes;
	}

	/** byte[]转化为long */
	public static long bytesToLong(byte[] bytes) {
		long l = 0L;

		// Reverses longToBytes by shifting each byte in from the right; this first line folds in
		// bytes[0] and bytes[1]. The array needs at least eight bytes, and any extras are ignored.
		l = (l |= bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
		l = l << 8 | bytes[2] & 0xFF;
		l = l << 8 | bytes[3] & 0xFF;
		l = l << 8 | bytes[4] & 0xFF;
		l = l << 8 | bytes[5] & 0xFF;
		l = l << 8 | bytes[6] & 0xFF;
		l = l << 8 | bytes[7] & 0xFF;

		return l;
	}
}
