/*
 * Maps a TCP port on the local network gateway and reports the outcome as {status, port}. The
 * first discovered gateway is cached in a static field for later calls. Ports from the requested
 * one up to 8849 are probed until one is unmapped or already mapped to this host. An unmapped port
 * gets a new mapping with the same internal and external number. Status 0 means the requested
 * port, 1 another port, 2 none free, 3 no gateway answer, 5 occupied or failed, and 6 local
 * address unknown.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class PortMapper {

	private static GatewayDevice gateway = null;

	private PortMapper() {
	}

	/**
	 * Example: with 8800 held by another host and 8801 unmapped, asking for 8800 maps 8801 and
	 * returns {1, 8801}.
	 */
	public static int[] mapPort(int internalPort) {
		final int Port_Beware = 1; // 但不是我给你的
		final int Port_NoValid = 2; // 没有找到空闲端口
		final int Port_Timeout = 3; // 网关超时
		final int Port_Occupied = 5;

		final int[] result = new int[2]; // [0]- 状态
											// [1]- 端口值

		String localhost;
		try {
			localhost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			result[0] = 6;
			result[1] = internalPort;
			return result;
		}

		int nExtPort = 0;
		String strClient;
		try {
			if (gateway == null) {
				GatewayDevice[] gwlist = null;
				// 扫描网关, 延时1500毫秒
				if ((gwlist = GatewayDevice.discover(1500)) == null) {
					// 未取得UPNP返回
					result[0] = Port_Timeout;
					result[1] = 0;
					return result;
				}
				gateway = gwlist[0];
			}
			boolean bGetPort = false;
			int nPort = internalPort;
			// A requested port of 8850 or more skips the scan and returns {2, internalPort}.
			for (; nPort < 8850; nPort++) {
				try {
					// 读取端口相应的数据
					ServiceMap returnToMap = gateway.getPortMapping(null, nPort, "TCP");
					if (returnToMap == null) {
						// 映射信息为空时，说明没有人使用
						nExtPort = nPort;
						bGetPort = true;
						break;
					}

					returnToMap.keys();
					// 获取映射客户机地址
					strClient = returnToMap.getValue("NewInternalClient");
					if (strClient == null) {
						// 内部主机返回为空
						result[0] = Port_Occupied;
						result[1] = nPort;
						return result;
					}

					// 检查是否是我们的机器在占用这个端口
					if (strClient.compareToIgnoreCase(localhost) == 0) {
						if (nPort == internalPort) {
							// 就是使用传递的端口
							result[0] = 0;
							result[1] = nPort;
							return result;
						} else {
							result[0] = Port_Beware;
							result[1] = nPort;
							return result;
						}
					}

				} catch (IOException e) {
					// 硬件端口失败
					result[0] = Port_Occupied;
					result[1] = 0;
					return result;
				} catch (DetailedErrorException me) {
					// 内部主机没有该连接对应的映射，找到了一个可用的端口
					System.err.println("端口 " + nPort + " 没有被占用");
					nExtPort = nPort;
					bGetPort = true;
					break;
				}
			}
			if (!bGetPort) {
				// 没有找到可用的端口
				result[0] = Port_NoValid;
				result[1] = nPort;
				return result;
			}
			// 开始映射端口
			boolean ret = gateway.addMapping("SNS mapping", // 映射名
					null, nExtPort, nExtPort, localhost, 0, "TCP");
			if (ret) {
				System.err.println("映射 " + localhost + " 成功了");
				if (nExtPort == internalPort) {
					System.err.println("还是使用我给的端口.");
					result[0] = 0;
				} else {
					System.err.println("我给的端口被占了, 用了别的端口.");
					result[0] = Port_Beware;
				}
				result[1] = nExtPort;
			} else {
				System.err.println("Mapping " + localhost + " failed");
				result[0] = Port_Occupied;
				result[1] = nExtPort;
			}
			return result;
		} catch (IOException e) {
			// 硬件端口失败
			System.err.println("未知名错误");
			result[0] = Port_Occupied;
			result[1] = internalPort;
			return result;
		} catch (DetailedErrorException me) {
			// 网关返回失败
			System.err.println("没有得到返回");
			result[0] = Port_Timeout;
			result[1] = internalPort;
			return result;
		}
	}
}
