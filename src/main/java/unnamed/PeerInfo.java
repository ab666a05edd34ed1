/*
 * Holds one peer's id, name, four endpoints, location and capability flags, and packs them into or
 * out of a byte packet of exactly packetLength (172) bytes. toBytes and fromBytes share one
 * layout: private IPv4 at 0, public IPv4 at 4, four big-endian ports at 8, six flag bytes at 16,
 * the network number at 22, then fixed slots for the id at 30, the name at 96, the ISP at 112 and
 * the city at 142. Equality and hashing use the peer id alone, so two peers with the same id count
 * as the same peer in sets and maps. matchName filters peers with a regex on the name.
 */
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
	public PeerInfo(byte[] data) {
		// An AppException from fromBytes is swallowed, so the peer keeps any fields set before the
		// failure, or else its defaults: null id and "unknown" name.
		try {
			fromBytes(data);
		} catch (AppException e) {
		}
	}

	/** 设置节点名称 */
	public final void setName(String name) {
		this.name = name;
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
	public final void setNetType(byte netType) {
		this.netType = netType;
	}

	/** 得到网络号 */
	public final long getInetNum() {
		return this.inetNum;
	}

	/** 设置网络号 */
	public final void setInetNum(long inetNum) {
		this.inetNum = inetNum;
	}

	/** 得到运营商 */
	public final String getIsp() {
		return this.isp;
	}

	/** 设置运营商 */
	public final void setIsp(String isp) {
		this.isp = isp;
	}

	/** 设置所在城市 */
	public final void setCity(String city) {
		this.city = city;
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
	public final void setPeerId(String peerId) {
		// trim throws NullPointerException on a null id, and it strips surrounding blanks so the
		// id matches what fromBytes reads back.
		this.peerId = peerId.trim();
	}

	/** 得到公网TCP地址 */
	public final HostEndpoint getPublicTcpAddress() {
		return this.publicTcpAddress;
	}

	/** 设置公网TCP地址 */
	public final void setPublicTcpAddress(HostEndpoint address) {
		this.publicTcpAddress = address;
	}

	/** 得到公网UDP地址 */
	public final HostEndpoint getPublicUdpAddress() {
		return this.publicUdpAddress;
	}

	/** 设置公网UDP地址 */
	public final void setPublicUdpAddress(HostEndpoint address) {
		this.publicUdpAddress = address;
	}

	/** 得到内网TCP地址 */
	public final HostEndpoint getPrivateTcpAddress() {
		return this.privateTcpAddress;
	}

	/** 设置内网TCP地址 */
	public final void setPrivateTcpAddress(HostEndpoint address) {
		this.privateTcpAddress = address;
	}

	/** 得到内网UDP地址 */
	public final HostEndpoint getPrivateUdpAddress() {
		return this.privateUdpAddress;
	}

	/** 设置内网UDP地址 */
	public final void setPrivateUdpAddress(HostEndpoint address) {
		this.privateUdpAddress = address;
	}

	/** 是否源中心 */
	public final boolean isSourceCenter() {
		return this.isSourceCenter;
	}

	/** 设置源中心 */
	public final void setSourceCenter(boolean sourceCenter) {
		this.isSourceCenter = sourceCenter;
	}

	/** 是否为代理 */
	public final boolean isRelay() {
		return this.isRelay;
	}

	/** 设置是否为代理 */
	public final void setRelay(boolean relay) {
		this.isRelay = relay;
	}

	/** 设置是否支持sip探测 */
	public final void setSip(boolean sip) {
		this.isSip = sip;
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
	public final void setStun(boolean stun) {
		this.isStun = stun;
	}

	/** 是否支持stunt探测 */
	public final boolean isStunt() {
		return this.isStunt;
	}

	/** 设置是否支持stunt探测 */
	public final void setStunt(boolean stunt) {
		this.isStunt = stunt;
	}

	/** 将属性转化为字节数组 */
	public final byte[] toBytes() {
		// All four endpoints must be set. Only the UDP endpoints supply the two IPs, and fromBytes
		// gives each TCP endpoint the IP of its UDP partner.
		byte[] packet = new byte[packetLength];

		byte[] bytes = this.privateUdpAddress.getAddressBytes();
		byte[] publicIp = this.publicUdpAddress.getAddressBytes();

		System.arraycopy(bytes, 0, packet, 0, 4);
		System.arraycopy(publicIp, 0, packet, 4, 4);
		char publicTcpPort = this.publicTcpAddress.getPort();
		char publicUdpPort = this.publicUdpAddress.getPort();
		char privateTcpPort = this.privateTcpAddress.getPort();
		char privateUdpPort = this.privateUdpAddress.getPort();

		// '\b' is the char value 8, so each port is written high byte first; for example, port
		// 8701 (0x21FD) becomes 0x21 then 0xFD.
		packet[8] = ((byte) (privateTcpPort >> '\b'));
		packet[9] = ((byte) privateTcpPort);
		packet[10] = ((byte) (privateUdpPort >> '\b'));
		packet[11] = ((byte) privateUdpPort);
		packet[12] = ((byte) (publicTcpPort >> '\b'));
		packet[13] = ((byte) publicTcpPort);
		packet[14] = ((byte) (publicUdpPort >> '\b'));
		packet[15] = ((byte) publicUdpPort);

		// Flags are stored inverted: 0 means true and 1 means false, and fromBytes tests for == 0
		// to match.
		packet[16] = ((byte) (this.isSourceCenter ? 0 : 1));
		packet[17] = ((byte) (this.isRelay ? 0 : 1));

		packet[18] = this.netType;
		packet[19] = ((byte) (this.isSip ? 0 : 1));
		packet[20] = ((byte) (this.isStun ? 0 : 1));
		packet[21] = ((byte) (this.isStunt ? 0 : 1));

		// The network number occupies offsets 22 to 29; the whole array from longToBytes is
		// copied, so it has to fit before the id slot at 30.
		bytes = ByteConverter.longToBytes(this.inetNum,
				inetNumLength);
		int i = 0;
		System.arraycopy(bytes, i, packet, i + 16 + 6,
				bytes.length);
		i = i + 16 + 6;

		i = i + inetNumLength;
		// Bytes left unused in each slot stay zero, and fromBytes trims them away when reading.
		bytes = this.peerId.getBytes();
		System.arraycopy(bytes, 0, packet, i, this.peerId.length());
		i = i + peerIdLength;
		bytes = this.name.getBytes();
		System.arraycopy(bytes, 0, packet, i, Math.min(this.name.length(), nameLength)); // a long NAT label stays out of the ISP slot
		i = i + nameLength;
		bytes = this.isp.getBytes();
		// The ISP and city are cut at their slot sizes by encoded byte count, so longer text is
		// truncated instead of running into the next slot or past the end.
		System.arraycopy(bytes, 0, packet, i, Math.min(bytes.length, ispLength));
		i = i + ispLength;
		bytes = this.city.getBytes();
		System.arraycopy(bytes, 0, packet, i, Math.min(bytes.length, cityLength));
		return packet;
	}

	/** 由字节数组初始化属性 */
	public final void fromBytes(byte[] packet)
			throws NullFieldException {
		// Any length other than packetLength (172) is rejected before a single field is read.
		if (packet.length != packetLength) {
			throw new NullFieldException();
		}
		byte[] bytes = new byte[4];
		bytes[0] = packet[0];
		bytes[1] = packet[1];
		bytes[2] = packet[2];
		bytes[3] = packet[3];

		byte[] publicIp = new byte[4];
		publicIp[0] = packet[4];
		publicIp[1] = packet[5];
		publicIp[2] = packet[6];
		publicIp[3] = packet[7];
		// The high byte is sign-extended by the shift, but the char cast keeps only 16 bits, so
		// 0xFF, 0xFF still reads as 65535. The low byte is masked so that its sign bits cannot
		// overwrite the high byte.
		char privateTcpPort = (char) (packet[8] << '\b'
				| packet[9] & 0xFF);
		char privateUdpPort = (char) (packet[10] << '\b'
				| packet[11] & 0xFF);
		char publicTcpPort = (char) (packet[12] << '\b'
				| packet[13] & 0xFF);
		char publicUdpPort = (char) (packet[14] << '\b'
				| packet[15] & 0xFF);

		// Both public endpoints share one IP array and both private endpoints share the other,
		// which mirrors toBytes taking each IP from the UDP endpoint.
		this.publicTcpAddress = new HostEndpoint(publicIp, publicTcpPort);
		this.publicUdpAddress = new HostEndpoint(publicIp, publicUdpPort);
		this.privateTcpAddress = new HostEndpoint(bytes, privateTcpPort);
		this.privateUdpAddress = new HostEndpoint(bytes, privateUdpPort);
		// Byte 0 decodes as true and any other value as false.
		this.isSourceCenter = (packet[16] == 0);
		this.isRelay = (packet[17] == 0);
		this.netType = packet[18];
		this.isSip = (packet[19] == 0);
		this.isStun = (packet[20] == 0);
		this.isStunt = (packet[21] == 0);
		bytes = new byte[inetNumLength];
		int i = 0;
		System.arraycopy(packet, i + 16 + 6, bytes, 0,
				bytes.length);
		i = i + 16 + 6;
		i = i + inetNumLength;
		this.inetNum = ByteConverter.bytesToLong(bytes);
		bytes = new byte[peerIdLength];
		System.arraycopy(packet, i, bytes, 0,
				bytes.length);
		this.peerId = new String(bytes).trim();
		i = i + peerIdLength;
		bytes = new byte[nameLength];
		System.arraycopy(packet, i, bytes, 0,
				bytes.length);
		this.name = new String(bytes).trim();
		i = i + nameLength;
		bytes = new byte[ispLength];
		System.arraycopy(packet, i, bytes, 0,
				bytes.length);
		this.isp = new String(bytes).trim();
		i = i + ispLength;
		bytes = new byte[cityLength];
		System.arraycopy(packet, i, bytes, 0,
				bytes.length);
		this.city = new String(bytes).trim();
	}

	/** 将类的信息转化为字符串 */
	@Override
	public final String toString() {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("1、peerId:" + this.peerId
				+ "\n");
		buffer.append("2、name:" + this.name + "\n");
		buffer.append("3、privateTcpAddress:" + this.privateTcpAddress
				+ "\n");
		buffer.append("4、privateUdpAddress:" + this.privateUdpAddress
				+ "\n");
		buffer.append("5、publicTcpAddress:" + this.publicTcpAddress
				+ "\n");
		buffer.append("6、publicUdpAddress:" + this.publicUdpAddress
				+ "\n");
		buffer.append("7、inetNum:" + this.inetNum + "\n");
		buffer.append("8、isp:" + this.isp + "\n");
		buffer.append("9、city:" + this.city + "\n");
		buffer.append("10、isSourceCenter:" + this.isSourceCenter
				+ "\n");
		buffer.append("11、isRelay:" + this.isRelay + "\n");
		buffer.append("12、isStun:" + this.isStun + "\n");
		buffer.append("13、isStunt:" + this.isStunt + "\n");

		buffer.append("14、isSIP:" + this.isSip + "\n");

		// The other fields print through string concatenation, so an address that was never set
		// shows as null.
		buffer.append("15、netType:"
				+ NodeType.fromCode(this.netType) + "\n");

		return buffer.toString();
	}

	/** 按名称匹配,匹配成功返回自身,否则返回null */
	public final PeerInfo matchName(Pattern pattern, String key) {
		// Returns this only when key equals "name" and the pattern finds a match anywhere in the
		// name (find, not a full match). Any exception, such as from a null key, pattern or name,
		// yields null.
		try {
			if (!key.equals(nameKey)) {
				return null;
			}

			if (pattern
					.matcher(this.name)
					.find()) {
				return this;
			}
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	/** 比较两个节点的id */
	@Override
	public final boolean equals(Object other) {
		// Compares ids only. This peer's id must be non-null or a NullPointerException follows,
		// while a null id on the other peer just gives false.
		if (!(other instanceof PeerInfo)) {
			return false;
		}
		return this.peerId
				.equals(((PeerInfo) other).peerId);
	}

	/** 由节点id计算哈希值 */
	@Override
	public final int hashCode() {
		// Consistent with equals, since equal ids give equal hashes; a null id hashes to 0.
		return this.peerId == null ? 0 : this.peerId.hashCode();
	}
}
