package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * <p>
 * 
 * Title:Whois查询线程
 * </p>
 */

public final class WhoisQueryThread extends Thread {
	// Whois服务器
	private String[] servers = null;

	// 转介的Whois服务器
	private String referralServer = null;

	// 查询内容
	private String query = null;

	// 查询结果
	private String result = null;

	private Callback callback = null;

	// 缺省的Whois服务器
	private String[] defaultServers = new String[3];
	{
		defaultServers[0] = "whois.apnic.net"; // 亚太网络信息中心

		defaultServers[1] = "whois.arin.net"; // 美国网络信息中心

		defaultServers[2] = "whois.ripe.net"; // 欧洲网络协调中心
	}

	// 线程中断目标标志
	private boolean stopped = false;

	// Socket连接
	private Socket socket = null;

	public WhoisQueryThread(String query, Callback callback) {
		super("whois");
		this.query = query;
		// -Dwhoisserver=<host>[:<port>] asks that one server instead, such as a stand-in on this machine.
		String own = System.getProperty("whoisserver");
		this.servers = own != null ? new String[] { own } : defaultServers;
		this.callback = callback;
	}

	/**
	 * Main method to perform Whois query
	 */

	@Override
	public final void run() {
		boolean hasResult = false;
		int i = 0, j = 0;

		// Servers are tried in order, and the loop stops at the first answer that counts as a
		// result.
		for (i = 0; i < servers.length; i++) {
			// 取得结果
			hasResult = queryServer(query, servers[i], null);

			// A referral found in an answer is queried next, and its outcome replaces the first
			// server's outcome.
			if (referralServer != null) {
				hasResult = queryServer(query, referralServer, null);
			}
			if (hasResult == true)
				break;
			else {
				// 对不同的Whois服务器进行尝试
				if (j > 3 || j > servers.length)
					break;
				j++;
			}
		}
		// The callback receives null data when no server gave a result.
		if (callback != null && hasResult)
			callback.onRecordChanged(new SessionEvent(
					new WhoisInfo(result, query)));
		else if (callback != null)
			callback.onRecordChanged(new SessionEvent(
					new WhoisInfo(null, query)));
	}

	/**
	 * Method to perform Whois query from given server
	 * 
	 * @param server
	 *            String
	 * @param refServer
	 *            String
	 */
	private boolean queryServer(String query, String server, String refServer) {
		StringBuffer sb = new StringBuffer();
		boolean queryResult = false;
		BufferedReader in = null;
		BufferedWriter out = null;

		// Reset for each query, so a referral from an earlier server is not followed again.
		referralServer = null;

		try {
			// 连接服务器
			socket = new Socket();
			// Whois port 43 (unless the server names its port) with 10 s to connect. Reads then time out after 5 s of silence; the
			// IOException this raises counts as no result.
			int colon = server.indexOf(':');
			socket.connect(colon < 0 ? new InetSocketAddress(server, 43) : new InetSocketAddress(
					server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 10000);
			socket.setSoTimeout(5000);

			in = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));

			out = new BufferedWriter(new OutputStreamWriter(socket
					.getOutputStream()));
			// 传送一条 whois 查询信息
			out.write(query);

			out.newLine();
			out.flush();
			String answer = null;

			// 逐行获取Whois查询结果
			while (!isInterrupted() && (answer = in.readLine()) != null) {
				if (answer.matches("\\s*Whois Server:.*")) {
					// Whois servers found return for second query
					String[] parts = answer.split("Whois Server: ");
					if (parts.length > 1)
						referralServer = parts[1];
				}
				if (answer.matches("\\s*ReferralServer:.*")) {
					int fisrtS = answer.indexOf("/");
					int endS = answer.lastIndexOf(":");
					if (endS < fisrtS)
						endS = answer.length(); // 没有端口分隔符时取到行尾
					if (fisrtS != -1 && endS != -1)
						referralServer = answer.substring(fisrtS + 2, endS);
				}
				sb.append(answer + "\n");
			}
			in.close();
			out.close();
			socket.close();
		}
		catch (IOException ioe) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			queryResult = false;
			return queryResult;
		}

		// 检测查询结果中是否包含以下关键词
		if (sb.indexOf("inetnum:") >= 0) {
		    queryResult = true;
			result = sb.toString();
		}
		else {
		    queryResult = false;
		}

		return queryResult;
	}

}
