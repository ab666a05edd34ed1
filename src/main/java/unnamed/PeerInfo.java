package unnamed;

import java.util.regex.Pattern;

/** 节点 */
public final class PeerInfo {

	/** 节点id */
	private String peerId = null;
	/** 节点名称 */
	private String name = "unknown";
	/** 节点公网tcp地址 */
	private HostEndpoint publicTcpAddress;
	/** 节点公网udp地址 */
	private HostEndpoint publicUdpAddress;
	/** 节点私网tcp地址 */
	private HostEndpoint privateTcpAddress;
	/** 节点私网udp地址 */
	private HostEndpoint privateUdpAddress;
	/** 节点网络类型 */
	private byte netType = 0;
	/** 源中心 */
	private boolean isSourceCenter = false;
	/** 是否为代理 */
	private boolean isRelay = false;

	/** 网络号 */
	private long inetNum = 0L;
	/** isp运营商 */
	private String isp = "unknown";
	/** 城市 */
	private String city = "unknown";
	/** 是否为支持stun探测 */
	private boolean isStun = false;
	/** 是否支持stunt探测 */
	private boolean isStunt = false;
	/** 是否支持sip探测 */
	private boolean isSip = false;

	/** 城市长度 */
	private static byte cityLength = 30;
	/** 运营商长度 */
	private static byte ispLength = 30;
	/** 名称长度 */
	private static byte nameLength = 16;
	/** 网络号长度 */
	private static byte inetNumLength = 8;
	/** 节点id长度 */
	public static int peerIdLength = 66;
	/** 节点信息包长度 */
	public static int packetLength = 66 + nameLength + cityLength + ispLength
			+ inetNumLength + 19 + 3;
	/** name关键字 */
	private static String nameKey = "name";

	/** 当前类的构造方法 */
	public PeerInfo() {

	}

	/** 当前类的构造方法 */
	public PeerInfo(byte[] paramByteArray) {
		try {
			fromBytes(paramByteArray);
		} catch (AppException localObject1) {
		}
	}

	/** 设置节点名称 */
	public final void setName(String paramString) {
		this.name = paramString;
	}

	/** 得到节点名称 */
	public final String getName() {
		return this.name;
	}

	/** 得到网络类型 */
	public final byte getNetType() {
		return this.netType;
	}

	/** 设置网络类型 */
	public final void setNetType(byte paramByte) {
		this.netType = paramByte;
	}

	/** 得到网络号 */
	public final long getInetNum() {
		return this.inetNum;
	}

	/** 设置网络号 */
	public final void setInetNum(long paramLong) {
		this.inetNum = paramLong;
	}

	/** 得到运营商 */
	public final String getIsp() {
		return this.isp;
	}

	/** 设置运营商 */
	public final void setIsp(String paramString) {
		this.isp = paramString;
	}

	/** 设置所在城市 */
	public final void setCity(String paramString) {
		this.city = paramString;
	}

	/** 得到所在城市 */
	public final String getCity() {
		return this.city;
	}

	/** 得到PeerId */
	public final String getPeerId() {
		return this.peerId;
	}

	/** 设置PeerId */
	public final void setPeerId(String paramString) {
		this.peerId = paramString.trim();
	}

	/** 得到公网TCP地址 */
	public final HostEndpoint getPublicTcpAddress() {
		return this.publicTcpAddress;
	}

	/** 设置公网TCP地址 */
	public final void setPublicTcpAddress(HostEndpoint paramInetSocketAddress) {
		this.publicTcpAddress = paramInetSocketAddress;
	}

	/** 得到公网UDP地址 */
	public final HostEndpoint getPublicUdpAddress() {
		return this.publicUdpAddress;
	}

	/** 设置公网UDP地址 */
	public final void setPublicUdpAddress(HostEndpoint paramEndpoint) {
		this.publicUdpAddress = paramEndpoint;
	}

	/** 得到内网TCP地址 */
	public final HostEndpoint getPrivateTcpAddress() {
		return this.privateTcpAddress;
	}

	/** 设置内网TCP地址 */
	public final void setPrivateTcpAddress(HostEndpoint paramEndpoint) {
		this.privateTcpAddress = paramEndpoint;
	}

	/** 得到内网UDP地址 */
	public final HostEndpoint getPrivateUdpAddress() {
		return this.privateUdpAddress;
	}

	/** 设置内网UDP地址 */
	public final void setPrivateUdpAddress(HostEndpoint paramEndpoint) {
		this.privateUdpAddress = paramEndpoint;
	}

	/** 是否源中心 */
	public final boolean isSourceCenter() {
		return this.isSourceCenter;
	}

	/** 设置源中心 */
	public final void setSourceCenter(boolean paramBoolean) {
		this.isSourceCenter = paramBoolean;
	}

	/** 是否为代理 */
	public final boolean isRelay() {
		return this.isRelay;
	}

	/** 设置是否为代理 */
	public final void setRelay(boolean paramBoolean) {
		this.isRelay = paramBoolean;
	}

	/** 设置是否支持sip探测 */
	public final void setSip(boolean paramBoolean) {
		this.isSip = paramBoolean;
	}

	/** 是否支持sip探测 */
	public final boolean isSip() {
		return this.isSip;
	}

	/** 是否支持stun探测 */
	public final boolean isStun() {
		return this.isStun;
	}

	/** 设置是否支持stun探测 */
	public final void setStun(boolean paramBoolean) {
		this.isStun = paramBoolean;
	}

	/** 是否支持stunt探测 */
	public final boolean isStunt() {
		return this.isStunt;
	}

	/** 设置是否支持stunt探测 */
	public final void setStunt(boolean paramBoolean) {
		this.isStunt = paramBoolean;
	}

	/** 将属性转化为字节数组 */
	public final byte[] toBytes() {
		byte[] arrayOfByte = new byte[packetLength];

		byte[] arrayOfByte1 = this.privateUdpAddress.getAddressBytes();
		byte[] arrayOfByte2 = this.publicUdpAddress.getAddressBytes();

		System.arraycopy(arrayOfByte1, 0, arrayOfByte, 0, 4);
		System.arraycopy(arrayOfByte2, 0, arrayOfByte, 4, 4);
		char c1 = this.publicTcpAddress.getPort();
		char c2 = this.publicUdpAddress.getPort();
		char c3 = this.privateTcpAddress.getPort();
		char c4 = this.privateUdpAddress.getPort();

		arrayOfByte[8] = ((byte) (c3 >> '\b'));
		arrayOfByte[9] = ((byte) c3);
		arrayOfByte[10] = ((byte) (c4 >> '\b'));
		arrayOfByte[11] = ((byte) c4);
		arrayOfByte[12] = ((byte) (c1 >> '\b'));
		arrayOfByte[13] = ((byte) c1);
		arrayOfByte[14] = ((byte) (c2 >> '\b'));
		arrayOfByte[15] = ((byte) c2);

		arrayOfByte[16] = ((byte) (this.isSourceCenter ? 0 : 1));
		arrayOfByte[17] = ((byte) (this.isRelay ? 0 : 1));

		arrayOfByte[18] = this.netType;
		arrayOfByte[19] = ((byte) (this.isSip ? 0 : 1));
		arrayOfByte[20] = ((byte) (this.isStun ? 0 : 1));
		arrayOfByte[21] = ((byte) (this.isStunt ? 0 : 1));

		arrayOfByte1 = ByteConverter.longToBytes(this.inetNum,
				(int) inetNumLength);
		int i = 0;
		System.arraycopy(arrayOfByte1, i, arrayOfByte, i + 16 + (int) 6,
				arrayOfByte1.length);
		i = i + 16 + (int) 6;

		i = i + inetNumLength;
		arrayOfByte1 = this.peerId.getBytes();
		System.arraycopy(arrayOfByte1, 0, arrayOfByte, i, this.peerId.length());
		i = i + peerIdLength;
		arrayOfByte1 = this.name.getBytes();
		System.arraycopy(arrayOfByte1, 0, arrayOfByte, i, Math.min(this.name.length(), nameLength)); // a long NAT label stays out of the ISP slot
		i = i + nameLength;
		arrayOfByte1 = this.isp.getBytes();
		System.arraycopy(arrayOfByte1, 0, arrayOfByte, i, Math.min(arrayOfByte1.length, ispLength));
		i = i + ispLength;
		arrayOfByte1 = this.city.getBytes();
		System.arraycopy(arrayOfByte1, 0, arrayOfByte, i, Math.min(arrayOfByte1.length, cityLength));
		return arrayOfByte;
	}

	/** 由字节数组初始化属性 */
	public final void fromBytes(byte[] paramArrayOfByte)
			throws NullFieldException {
		if (paramArrayOfByte.length != packetLength) {
			throw new NullFieldException();
		}
		byte[] arrayOfByte1 = new byte[4];
		arrayOfByte1[0] = paramArrayOfByte[0];
		arrayOfByte1[1] = paramArrayOfByte[1];
		arrayOfByte1[2] = paramArrayOfByte[2];
		arrayOfByte1[3] = paramArrayOfByte[3];

		byte[] arrayOfByte2 = new byte[4];
		arrayOfByte2[0] = paramArrayOfByte[4];
		arrayOfByte2[1] = paramArrayOfByte[5];
		arrayOfByte2[2] = paramArrayOfByte[6];
		arrayOfByte2[3] = paramArrayOfByte[7];
		char c1 = (char) (paramArrayOfByte[8] << '\b'
				| paramArrayOfByte[9] & 0xFF);
		char c2 = (char) (paramArrayOfByte[10] << '\b'
				| paramArrayOfByte[11] & 0xFF);
		char c3 = (char) (paramArrayOfByte[12] << '\b'
				| paramArrayOfByte[13] & 0xFF);
		char c4 = (char) (paramArrayOfByte[14] << '\b'
				| paramArrayOfByte[15] & 0xFF);

		this.publicTcpAddress = new HostEndpoint(arrayOfByte2, c3);
		this.publicUdpAddress = new HostEndpoint(arrayOfByte2, c4);
		this.privateTcpAddress = new HostEndpoint(arrayOfByte1, c1);
		this.privateUdpAddress = new HostEndpoint(arrayOfByte1, c2);
		this.isSourceCenter = (paramArrayOfByte[16] == 0);
		this.isRelay = (paramArrayOfByte[17] == 0);
		this.netType = paramArrayOfByte[18];
		this.isSip = (paramArrayOfByte[19] == 0);
		this.isStun = (paramArrayOfByte[20] == 0);
		this.isStunt = (paramArrayOfByte[21] == 0);
		arrayOfByte1 = new byte[inetNumLength];
		int i = 0;
		System.arraycopy(paramArrayOfByte, i + 16 + (int) 6, arrayOfByte1, 0,
				arrayOfByte1.length);
		i = i + 16 + (int) 6;
		i = i + inetNumLength;
		this.inetNum = ByteConverter.bytesToLong(arrayOfByte1);
		arrayOfByte1 = new byte[peerIdLength];
		System.arraycopy(paramArrayOfByte, i, arrayOfByte1, 0,
				arrayOfByte1.length);
		this.peerId = new String(arrayOfByte1).trim();
		i = i + peerIdLength;
		arrayOfByte1 = new byte[nameLength];
		System.arraycopy(paramArrayOfByte, i, arrayOfByte1, 0,
				arrayOfByte1.length);
		this.name = new String(arrayOfByte1).trim();
		i = i + nameLength;
		arrayOfByte1 = new byte[ispLength];
		System.arraycopy(paramArrayOfByte, i, arrayOfByte1, 0,
				arrayOfByte1.length);
		this.isp = new String(arrayOfByte1).trim();
		i = i + ispLength;
		arrayOfByte1 = new byte[cityLength];
		System.arraycopy(paramArrayOfByte, i, arrayOfByte1, 0,
				arrayOfByte1.length);
		this.city = new String(arrayOfByte1).trim();
	}

	/** 将类的信息转化为字符串 */
	@Override
	public final String toString() {
		StringBuffer localStringBuffer;
		(localStringBuffer = new StringBuffer()).append("1、peerId:" + this.peerId
				+ "\n");
		localStringBuffer.append("2、name:" + this.name + "\n");
		localStringBuffer.append("3、privateTcpAddress:" + this.privateTcpAddress
				+ "\n");
		localStringBuffer.append("4、privateUdpAddress:" + this.privateUdpAddress
				+ "\n");
		localStringBuffer.append("5、publicTcpAddress:" + this.publicTcpAddress
				+ "\n");
		localStringBuffer.append("6、publicUdpAddress:" + this.publicUdpAddress
				+ "\n");
		localStringBuffer.append("7、inetNum:" + this.inetNum + "\n");
		localStringBuffer.append("8、isp:" + this.isp + "\n");
		localStringBuffer.append("9、city:" + this.city + "\n");
		localStringBuffer.append("10、isSourceCenter:" + this.isSourceCenter
				+ "\n");
		localStringBuffer.append("11、isRelay:" + this.isRelay + "\n");
		localStringBuffer.append("12、isStun:" + this.isStun + "\n");
		localStringBuffer.append("13、isStunt:" + this.isStunt + "\n");

		localStringBuffer.append("14、isSIP:" + this.isSip + "\n");

		localStringBuffer.append("15、netType:"
				+ NodeType.fromCode(this.netType) + "\n");

		return localStringBuffer.toString();
	}

	/** 按名称匹配,匹配成功返回自身,否则返回null */
	public final PeerInfo matchName(Pattern paramPattern, String paramString) {
		try {
			if (!paramString.equals(nameKey)) {
				return null;
			}

			if (paramPattern
					.matcher(this.name)
					.find()) {
				return this;
			}
			return null;
		} catch (Exception localException) {
		}
		return null;
	}

	/** 比较两个节点的id */
	@Override
	public final boolean equals(Object paramObject) {
		if (!(paramObject instanceof PeerInfo)) {
			return false;
		}
		paramObject = (PeerInfo) paramObject;
		return this.peerId
				.equals(((PeerInfo) paramObject).peerId);
	}

	/** 由节点id计算哈希值 */
	@Override
	public final int hashCode() {
		return this.peerId == null ? 0 : this.peerId.hashCode();
	}
}
