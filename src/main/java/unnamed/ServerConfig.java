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
	public static String emptyValue = (String) null;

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
	public static void appendRecord(String paramString) {
		try {
			paramString = " " + paramString + "\n";
			File localFile;
			if (!(localFile = new File("recordlog.txt")).exists()) {
				localFile.createNewFile();
			}
			RandomAccessFile localRandomAccessFile;
			localRandomAccessFile = new RandomAccessFile(localFile, "rw");
			try {
				localRandomAccessFile.seek(localRandomAccessFile.length());
				localRandomAccessFile.write(logDateFormat.format(new Date())
						.getBytes());
				localRandomAccessFile.write(paramString.getBytes());
			} finally {
				localRandomAccessFile.close();
			}
		} catch (FileNotFoundException localFileNotFoundException) {
		} catch (IOException localIOException) {
			logException("recordlog.txt", localIOException);
		}
	}

	/** 装载缓存 */
	public static void loadCache(byte[] paramArrayOfByte) {
		ArrayList localArrayList;
		if ((localArrayList = (ArrayList) deserialize(paramArrayOfByte)) != null) {
			cachedObjects = localArrayList;
		}
	}

	/** 查找缓存 */
	public static Object[] findCached(String paramString) {
		if (cachedObjects == null) {
			return null;
		}
		return IpRegionLoader.findRange(cachedObjects, paramString);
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
	public static String getProperty(String paramString) {
		return serverProperties.getProperty(paramString);
	}

	/** 设置属性值 */
	public static void setProperty(String paramString1, String paramString2) {
		serverProperties.setProperty(paramString1, paramString2);
	}

	/** 是否授权 */
	public static boolean isAuthorized(String paramString) {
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
	public static byte[] serialize(Object paramObject) {
		byte[] arrayOfByte = null;
		try {
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(
					localByteArrayOutputStream);
			ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(
					localGZIPOutputStream);
			localObjectOutputStream.writeObject(paramObject);
			localObjectOutputStream.flush();
			localObjectOutputStream.close();
			localGZIPOutputStream.close();
			arrayOfByte = localByteArrayOutputStream.toByteArray();
		} catch (IOException localIOException) {
		}
		return arrayOfByte;
	}

	/** 反序列化 */
	public static Object deserialize(byte[] paramArrayOfByte) {
		if (paramArrayOfByte == null) {
			return null;
		}
		Object localObject = null;
		try {
			ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
					paramArrayOfByte);
			GZIPInputStream localGZIPInputStream = new GZIPInputStream(
					localByteArrayInputStream);
			ObjectInputStream localObjectInputStream = new ObjectInputStream(
					localGZIPInputStream);
			localObject = localObjectInputStream.readObject();
			localByteArrayInputStream.close();
			localGZIPInputStream.close();
			localObjectInputStream.close();
		} catch (ClassNotFoundException localClassNotFoundException) {
		} catch (IOException localIOException) {
		}
		return localObject;
	}

	/** 由字符串创建消息分发器 */
	public static MessageDispatcher2 createSource(String paramString) {
		MessageDispatcher2 localMessageDispatcher2 = null;
		Uuid localUuid = new Uuid(paramString);
		localMessageDispatcher2 = new MessageDispatcher2(localUuid);
		return localMessageDispatcher2;
	}

	/** 获取sns的ip */
	public static String getSnsIp() {
		String str = null;
		if ((str = System.getProperty(snsIpKey)) == null) {
			return "unknown";
		}
		return str;
	}

	/** 获取本地地址,优先返回公网地址 */
	public static InetAddress getLocalAddress() {
		ArrayList localArrayList = new ArrayList();
		try {
			for (Enumeration localEnumeration1 = NetworkInterface
					.getNetworkInterfaces(); localEnumeration1
					.hasMoreElements();) {
				NetworkInterface localNetworkInterface;
				Enumeration localEnumeration2 = (localNetworkInterface = (NetworkInterface) localEnumeration1
						.nextElement()).getInetAddresses();
				if ((localNetworkInterface.getDisplayName()
						.indexOf(tvAdapterFilter) >= 0)
						|| (localNetworkInterface.getDisplayName().indexOf(
								vmAdapterFilter) >= 0))
					continue;
				while (localEnumeration2.hasMoreElements()) {
					InetAddress localInetAddress2;
					if (((localInetAddress2 = (InetAddress) localEnumeration2
							.nextElement()).isLoopbackAddress())
							|| (localInetAddress2.isLinkLocalAddress())
							|| (localInetAddress2.isAnyLocalAddress())
							|| (localInetAddress2.isMulticastAddress())
							|| (!(localInetAddress2 instanceof Inet4Address)))
						continue;
					localArrayList.add(localInetAddress2);
				}
			}
		} catch (Exception localException) {
		}
		for (int i = 0; i < localArrayList.size(); i++) {
			InetAddress localInetAddress3;
			if (!isPrivateAddress((localInetAddress3 = (InetAddress) localArrayList
					.get(i)).getHostAddress())) {
				return localInetAddress3;
			}
		}
		for (int i = 0; i < localArrayList.size(); i++) {
			InetAddress localInetAddress3;
			if (isPrivateAddress((localInetAddress3 = (InetAddress) localArrayList
					.get(i)).getHostAddress())) {
				return localInetAddress3;
			}
		}
		return null;
	}

	/** 是否私有化IP地址 */
	public static boolean isPrivateAddress(String paramString) {
		int i = 0;
		if ((paramString.startsWith("192.168"))
				|| (paramString.startsWith("10.")))
			return true;
		if (paramString.startsWith("172")) {
			i = paramString.indexOf(".");
			paramString = paramString.substring(i + 1, paramString.indexOf(".",
					i + 1));
			if ((Integer.parseInt(paramString) >= 16)
					&& (Integer.parseInt(paramString) <= 31)) {
				return true;
			}
		}
		return false;
	}

	/** 创建节点信息 */
	public static PeerInfo createPeer(String peerId, String host, int port) {
		String str = peerId;
		PeerInfo localPeerInfo;
		(localPeerInfo = new PeerInfo()).setName("13242342");
		localPeerInfo.setPeerId(str);
		localPeerInfo.setNetType(NodeType.UNKNOWN);
		localPeerInfo.setInetNum(-1L);
		localPeerInfo.setCity("unknown");
		localPeerInfo.setIsp("unknown");
		HostEndpoint localEndpoint1 = new HostEndpoint(host, port);
		HostEndpoint localEndpoint2 = new HostEndpoint(host, 8701);
		localPeerInfo.setPublicUdpAddress(localEndpoint2);
		localPeerInfo.setPrivateUdpAddress(localEndpoint2);
		localPeerInfo.setPublicTcpAddress(localEndpoint1);
		localPeerInfo.setPrivateTcpAddress(localEndpoint1);
		localPeerInfo.setRelay(false);
		localPeerInfo.setSourceCenter(false);
		localPeerInfo.setStun(false);
		localPeerInfo.setStunt(false);
		return localPeerInfo;
	}

	/** int转化为byte[] */
	public static byte[] intToBytes(int paramInt) {
		byte[] arrayOfByte;
		(arrayOfByte = new byte[4])[0] = (byte) paramInt;
		arrayOfByte[1] = (byte) (paramInt >> 8);
		arrayOfByte[2] = (byte) (paramInt >> 16);
		arrayOfByte[3] = (byte) (paramInt >> 24);
		return arrayOfByte;
	}

	/** byte[]转化为int */
	public static int bytesToInt(byte[] paramArrayOfByte) {
		int i = 0;
		return (i |= paramArrayOfByte[0] & 0xFF | (paramArrayOfByte[1] & 0xFF) << 8
				| (paramArrayOfByte[2] & 0xFF) << 16 | (paramArrayOfByte[3] & 0xFF) << 24);
	}

	/** long转化为byte[] */
	public static byte[] longToBytes(long paramLong) {
		byte[] arrayOfByte;
		(arrayOfByte = new byte[8])[0] = (byte) (int) (paramLong >> 56);
		arrayOfByte[1] = (byte) (int) (paramLong >> 48);
		arrayOfByte[2] = (byte) (int) (paramLong >> 40);
		arrayOfByte[3] = (byte) (int) (paramLong >> 32);
		arrayOfByte[4] = (byte) (int) (paramLong >> 24);
		arrayOfByte[5] = (byte) (int) (paramLong >> 16);
		arrayOfByte[6] = (byte) (int) (paramLong >> 8);
		arrayOfByte[7] = (byte) (int) (paramLong >> 0);
		return arrayOfByte;
	}

	/** byte[]转化为long */
	public static long bytesToLong(byte[] paramArrayOfByte) {
		long l = 0L;

		l = (l |= paramArrayOfByte[0] & 0xFF) << 8 | paramArrayOfByte[1] & 0xFF;
		l = l << 8 | paramArrayOfByte[2] & 0xFF;
		l = l << 8 | paramArrayOfByte[3] & 0xFF;
		l = l << 8 | paramArrayOfByte[4] & 0xFF;
		l = l << 8 | paramArrayOfByte[5] & 0xFF;
		l = l << 8 | paramArrayOfByte[6] & 0xFF;
		l = l << 8 | paramArrayOfByte[7] & 0xFF;

		return l;
	}
}
