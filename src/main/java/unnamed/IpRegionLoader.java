/*
 * Builds a table of IP address ranges from CSV lines and writes it, together with the entries of
 * an existing parameter map, into a new map file. readIpDistribution turns each valid line into a
 * five-element record, and generateParamFile serializes that list, merges it with the loaded map
 * and writes the result. findRange looks an address up in such a list. Failures are logged through
 * ServerConfig.appendRecord rather than thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads an IP range table from add.csv and stores it with the entries of param.dat in
 * newparam.dat, all three in the folder that server.properties names as paramtooldir (c:/ when
 * unset).
 */
public final class IpRegionLoader {
	/**
	 * Splits only the first three fields; everything after the third comma, further commas
	 * included, becomes the CIDR field.
	 */
	private static String separator = ",";

	private static String toolDir() {
		return ServerConfig.serverProperties.getProperty("paramtooldir", "c:/");
	}

	public static Object[] findRange(ArrayList ipDists, String ip) {
		long ipl;
		if ((ipl = ipToLong(ip)) <= 0) {
			return null;
		}
		for (Iterator i = ipDists.iterator(); i.hasNext();) {
			Object[] record;
			record = (Object[]) i.next();
			if (ipl >= ((Long) record[3]).longValue()
					&& ipl <= ((Long) record[4]).longValue()) {
				return record;
			}
		}
		return null;
	}

	private static long ipToLong(String ipa) {
		try {
			long[] ipp = new long[4];
			int start = 0;
			int end = ipa.indexOf(".");
			ipp[0] = Integer.parseInt(ipa.substring(start, end));
			start = end + 1;
			end = ipa.indexOf(".", start);
			ipp[1] = Integer.parseInt(ipa.substring(start, end));
			start = end + 1;
			end = ipa.indexOf(".", start);
			ipp[2] = Integer.parseInt(ipa.substring(start, end));
			start = end + 1;
			ipp[3] = Integer.parseInt(ipa.substring(start));

			return (ipp[0] << 24) + (ipp[1] << 16) + (ipp[2] << 8) + ipp[3];
		} catch (Exception e) {
			return -1;
		}
	}

	private static long cidrNetwork(String cidr) {
		try {
			String ipl = cidr.substring(0, cidr.lastIndexOf("/"));
			String mask = cidr.substring(cidr.lastIndexOf("/") + 1);

			long ipl2 = ipToLong(ipl);
			if (ipl2 == -1) {
				return -1;
			}
			int mask2 = Integer.parseInt(mask);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mask2; i++) {
				sb.append("1");
			}
			for (int i = 0; i < 32 - mask2; i++) {
				sb.append("0");
			}
			return ipl2 & Long.valueOf(sb.toString(), 2);
		} catch (RuntimeException nfe) {
			return -1;
		}
	}

	/**
	 * Adds 2^(32 - n) - 1 to the network address to get the block's last address, so /24 adds 255
	 * and 167838208 becomes 167838463; the int shift is exact for prefixes 1 to 32.
	 */
	private static long cidrEnd(long ipl, String cidr) {
		int mask = 0;
		try {
			mask = Integer.parseInt(cidr.substring(cidr.lastIndexOf("/") + 1));
			int mm = 32 - mask;
			int base = 1;
			for (int i = 0; i < mm; i++) {
				base = base << 1;
			}
			base = base - 1;
			return base + ipl;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Entries of param.dat whose key has peer-id length are gathered into one serialized list
	 * under newServerPeerKey. Other non-null entries are copied as they are, and the IP table goes
	 * under ipDisKey.
	 */
	public static void generateParamFile() {
		// null means add.csv could not be opened or read; a file whose every line was rejected
		// still gives an empty list, and that list is written.
		ArrayList distribution = readIpDistribution();
		if (distribution == null) {
			ServerConfig.appendRecord("没有IP分布图");
			return;
		}
		byte[] ipBytes = ServerConfig.serialize(distribution);
		File param = new File(toolDir(), "param.dat");
		HashMap map = null;
		map = FileUtil.loadMap(param);
		if (map == null || map.size() == 0) {
			ServerConfig.appendRecord("param.dat无内容");
			return;
		}
		Iterator i = map.keySet().iterator();
		ArrayList records = new ArrayList();
		HashMap target = new HashMap();
		while (i.hasNext()) {
			String key = i.next().toString();
			// Values under keys of peer-id length must be byte arrays, or the cast fails.
			if (key.length() == PeerInfo.peerIdLength) {
				byte[] value = (byte[]) map.get(key);
				records.add(value);
			} else {
				Object value1 = map.get(key);
				if (value1 != null) {
					target.put(key, value1);
				}
			}
		}
		if (records.size() > 0) {
			byte[] serialize = ServerConfig.serialize(records);
			target.put(ServerConfig.newServerPeerKey, serialize);
		}
		// put replaces any entry param.dat already had under this key, as it does for
		// newServerPeerKey above.
		target.put(ServerConfig.ipDisKey, ipBytes);
		File newParam = new File(toolDir(), "newparam.dat");
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(newParam);
			out = new ObjectOutputStream(fos);
			out.writeObject(target);
			// Both streams are closed before the same file is opened again for writing below.
			out.close();
			fos.close();
			// The map is written plainly first, then read back, compressed and written over the
			// same file. Errors in this second step are logged and return.
			File file = newParam;
			byte[] bytes = Compressor.a(newParam);
			byte[] compressed = Compressor.a(bytes, 0x00);
			File fff = file;
			FileOutputStream paramOut = null;
			try {
				paramOut = new FileOutputStream(fff);
				paramOut.write(compressed);
				paramOut.close();
				return;
			} catch (FileNotFoundException e) {
				ServerConfig.appendRecord("写入param出错 " + e.getMessage());
				return;
			} catch (IOException e) {
				ServerConfig.appendRecord("写入param出错 " + e.getMessage());
				return;
			}
		} catch (FileNotFoundException e1) {
			ServerConfig.appendRecord("写入param出错 " + e1.getMessage());
			return;
		} catch (IOException e1) {
			ServerConfig.appendRecord("写入param出错 " + e1.getMessage());
			return;
		}
	}

	private static ArrayList readIpDistribution() {
		FileInputStream ft = null;
		try {
			File t = new File(toolDir(), "add.csv");
			ft = new FileInputStream(t);
			LineNumberReader lint = new LineNumberReader(
					new InputStreamReader(ft));
			String line = null;
			ArrayList distr = new ArrayList();
			while ((line = lint.readLine()) != null) {
				int i = line.indexOf(separator);
				// i <= 0 rejects a missing comma and an empty first field; j and k are searched
				// after a comma, so only -1 fails them.
				if (i <= 0) {
					ServerConfig.appendRecord(line + " 出错。");
					continue;
				}

				int j = line.indexOf(separator, i + 1);
				if (j <= 0) {
					ServerConfig.appendRecord(line + " 出错。");
					continue;
				}

				int k = line.indexOf(separator, j + 1);
				if (k <= 0) {
					ServerConfig.appendRecord(line + " 出错。");
					continue;
				}
				int netNum;
				String netNumText = null;
				String isp = null;
				String city = null;
				String ip = null;
				long startIp = 0;
				long endIp = 0;
				netNumText = line.substring(0, i).trim();
				isp = line.substring(i + separator.length(), j).trim();
				city = line.substring(j + separator.length(), k).trim();
				ip = line.substring(k + separator.length()).trim();
				try {
					netNum = Integer.parseInt(netNumText);
				} catch (Exception e) {
					ServerConfig.appendRecord(line + " netNum 出错。"
							+ e.getMessage());
					continue;
				}
				if (isp == null || isp.trim().length() == 0) {
					ServerConfig.appendRecord(line + " isp 出错。" + isp);
					continue;
				}
				if (city == null || city.trim().length() == 0) {
					ServerConfig.appendRecord(line + " city 出错。" + city);
					continue;
				}
				startIp = cidrNetwork(ip);
				if (startIp <= 0) {
					ServerConfig.appendRecord(line + " ip 出错。" + ip);
					continue;
				}
				endIp = cidrEnd(startIp, ip);
				if (endIp <= 0) {
					ServerConfig.appendRecord(line + " ip 出错。" + ip);
					continue;
				}
				Object[] ipRecord = new Object[5];

				// Autoboxing stores Integer and Long values, which findRange casts record[3] and
				// record[4] back to.
				ipRecord[0] = netNum;
				ipRecord[1] = isp;
				ipRecord[2] = city;
				ipRecord[3] = startIp;
				ipRecord[4] = endIp;
				System.err.println(" 读出的IP是: " + netNum + "  " + isp + "  "
						+ city + "  " + ip + "  " + startIp + "  " + endIp);
				distr.add(ipRecord);
			}
			return distr;
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			ServerConfig.appendRecord("写入IP分布图出错。" + e2.getMessage());
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			ServerConfig.appendRecord("写入IP分布图出错。" + e.getMessage());
			return null;
		} finally {
			if (ft != null) {
				try {
					ft.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
