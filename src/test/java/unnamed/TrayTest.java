package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The tray items (T1-T6) fired as the menu fires them; the debug block (G1,
 * G3, G8). Needs a display (Xvfb).
 */
class TrayTest {

	/** The bridge calls the items make, as "name arg arg". */
	private static final List<String> calls = new ArrayList<>();

	static {
		try {
			ServerOwner recorder = (ServerOwner) Proxy.newProxyInstance(ServerOwner.class.getClassLoader(),
					new Class[] { ServerOwner.class }, (p, m, a) -> {
						calls.add(m.getName() + (a == null ? "" : " " + Arrays.toString(a)));
						return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? true : null;
					});
			Field f = StorageSingleton.class.getDeclaredField("storage");
			f.setAccessible(true);
			f.set(StorageSingleton.getInstance(), recorder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void fire(TrayMenu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(label)) {
				item.getActionListeners()[0].actionPerformed(new ActionEvent(item, 0, label));
				return;
			}
		}
		fail("no item " + label);
	}

	private static List<String> labels(TrayMenu menu) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < menu.getItemCount(); i++) {
			l.add(menu.getItem(i).getLabel() + menu.getItem(i).isEnabled());
		}
		return l;
	}

	@Test
	void indexAndMoviesOpenTheirPages() throws Exception {
		AppConfig2.launchMode = 0;
		TrayMenu menu = new TrayMenu(new ClientContext(null) {});
		calls.clear();
		byte[] settings = Files.readAllBytes(new File("configureset.dat").toPath());
		try {
			fire(menu, AppConfig2.getMessage("ui.trayicon.index"));
			AppConfig2.setConfig(AppConfig2.moviesUrlKey, "http://movies.example/my", true);
			fire(menu, AppConfig2.getMessage("ui.trayicon.movies"));
			assertEquals(List.of("openUrl [" + AppConfig2.mainServerUrl + "]", "openUrl [http://movies.example/my]"), calls);
		} finally {
			Files.write(new File("configureset.dat").toPath(), settings);
		}
	}

	@Test
	void optionsSaveTheSettingsAndRefuseAMoviesAddressThatIsNoUrl() throws Exception {
		AppConfig2.launchMode = 0;
		byte[] settings = Files.readAllBytes(new File("configureset.dat").toPath());
		ConfirmDialog2 dialog = new ConfirmDialog2(new ClientContext(null) {}, "options", false);
		JTextField movies = null;
		for (int i = 0; movies == null; i++) {
			if (dialog.downloadPanel.getComponent(i) instanceof JTextField)
				movies = (JTextField) dialog.downloadPanel.getComponent(i);
		}
		dialog.setVisible(true);
		try {
			String before = AppConfig2.getConfig(AppConfig2.moviesUrlKey);
			movies.setText("no address");
			dialog.confirm();
			assertTrue(dialog.isShowing());
			assertEquals(before, AppConfig2.getConfig(AppConfig2.moviesUrlKey));

			movies.setText("http://movies.example/new");
			dialog.proxyPanel.useProxyBox.setSelected(true);
			dialog.proxyPanel.addressField.setText("proxy.example");
			dialog.proxyPanel.portField.setText("3128");
			dialog.confirm();
			assertFalse(dialog.isShowing());
			assertEquals("http://movies.example/new", AppConfig2.getConfig(AppConfig2.moviesUrlKey));
			assertEquals("proxy.example", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
		} finally {
			dialog.dispose();
			System.getProperties().remove("http.proxyHost");
			System.getProperties().remove("http.proxyPort");
			Files.write(new File("configureset.dat").toPath(), settings);
		}
	}

	@Test
	void openChoosesAFilmThatTheWebPlayerOn8999Shows() throws Exception {
		Object[][] rows = { { "sns://type=1&id=md5:ab", "是", "film", "/tmp/film.mkv", 2048L, new java.util.Date() } };
		TableDialog dialog = new TableDialog(new ClientContext(null) {}, "open", false, rows);
		VideoFindPanel panel = (VideoFindPanel) dialog.getContentPane().getComponent(0);
		dialog.setVisible(true);
		panel.table.setRowSelectionInterval(0, 0);
		dialog.getRootPane().getDefaultButton().doClick();
		assertTrue(dialog.isConfirmed());
		assertFalse(dialog.isShowing());

		System.setProperty(AppConfig2.playerUrlKey, "http://localhost:8999/player.html");
		TrayMenu.launchPlayer(dialog.getValue());
		try {
			String hta = Files.readString(new File("snswebplayer.HTA").toPath());
			assertTrue(hta.contains("http://localhost:8999/player.html?snsurl|sns://type=1&id=md5:ab"), hta);
			HttpURLConnection c = null;
			for (int i = 0; i < 50; i++) {
				try {
					c = (HttpURLConnection) new URL("http://localhost:8999/player.html").openConnection();
					c.getResponseCode();
					break;
				} catch (java.net.ConnectException e) {
					Thread.sleep(100);
				}
			}
			assertEquals(200, c.getResponseCode());
			assertTrue(new String(c.getInputStream().readAllBytes()).contains("snsurl|"));
			c = (HttpURLConnection) new URL("http://localhost:8999/none.html").openConnection();
			assertEquals(404, c.getResponseCode());
			assertEquals("text/html", c.getContentType());
		} finally {
			new File("snswebplayer.HTA").delete();
		}
	}

	@Test
	void aFolderPathWithBackslashesAndDollarsReachesTheWebPlayerAsGiven() throws Exception {
		System.setProperty(AppConfig2.playerUrlKey, "http://localhost:8999/player.html");
		try {
			TrayMenu.launchPlayer("C:\\films\\a$1"); // a folder the page opens ($olddir$$olddirend$)
			String hta = Files.readString(new File("snswebplayer.HTA").toPath());
			assertTrue(hta.contains("player.html?snsurl|C:\\films\\a$1"), hta);
		} finally {
			new File("snswebplayer.HTA").delete();
		}
	}

	@Test
	void aboutOpensOnceAndASecondClickBringsItForward() throws Exception {
		AppConfig2.launchMode = 0;
		ClientContext ctx = new ClientContext(null) {};
		TrayMenu menu = new TrayMenu(ctx);
		String label = AppConfig2.getMessage("ui.trayicon.about");
		List<java.awt.Window> shown = new ArrayList<>();
		for (int round = 0; round < 2; round++) {
			javax.swing.SwingUtilities.invokeLater(() -> fire(menu, label));
			Thread.sleep(500);
			shown.clear();
			for (java.awt.Window w : ctx.getOwnedWindows()) {
				if (w.isShowing())
					shown.add(w);
			}
			assertEquals(1, shown.size());
		}
		assertEquals(AppConfig2.getMessage("ui.crd.about") + AppConfig2.appTitle, ((javax.swing.JDialog) shown.get(0)).getTitle());
		javax.swing.SwingUtilities.invokeAndWait(shown.get(0)::dispose);
	}

	@Test
	void exitStopsThePlayerAndTheBridge() {
		AppConfig2.launchMode = 0;
		TrayMenu menu = new TrayMenu(new ClientContext(null) {});
		calls.clear();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			fire(menu, AppConfig2.getMessage("ui.trayicon.exit"));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(List.of("stopAll", "shutdown"), calls);
	}

	@Test
	void theDebugBlockShownAndHiddenLeavesTheMenuAsItWas() {
		for (int mode = 0; mode <= 2; mode++) {
			for (boolean server : new boolean[] { false, true }) {
				AppConfig2.launchMode = mode;
				ServerConfig.asServer = server;
				TrayMenu menu = new TrayMenu(new ClientContext(null) {});
				menu.enableItems();
				List<String> before = labels(menu);
				for (int i = 0; i < 2; i++) {
					menu.updateDebugItems();
					assertEquals(before.size() + 28, menu.getItemCount());
					assertEquals(before, labels(menu).subList(0, before.size()));
					menu.updateDebugItems();
					assertEquals(before, labels(menu), "mode " + mode + " server " + server);
				}
			}
		}
		ServerConfig.asServer = false;
		AppConfig2.launchMode = 0;
	}

	@Test
	void paramDumpWritesTheEntriesOfParamDat() throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("version", "7");
		ArrayList<Object[]> ips = new ArrayList<>();
		ips.add(new Object[] { 1, "isp", "city", 10L, 20L });
		map.put(ServerConfig.ipDisKey, ServerConfig.serialize(ips));
		File dat = new File(AppConfig2.paramFilePath);
		File txt = new File("resource/param.txt");
		try {
			writeParamDat(dat, map);
			AppConfig2.launchMode = 0;
			ServerConfig.asServer = false;
			TrayMenu menu = new TrayMenu(new ClientContext(null) {});
			menu.updateDebugItems();
			fire(menu, "输出PARAM.DAT到 param.txt");
			List<String> lines = Files.readAllLines(txt.toPath());
			assertTrue(lines.contains("version=7"), lines.toString());
			assertTrue(lines.contains("ipdis [1, isp, city, 10, 20]"), lines.toString());
		} finally {
			dat.delete();
			txt.delete();
		}
	}

	/** param.dat as the web server hands it out: a serialized HashMap, compressed. */
	private static void writeParamDat(File dat, HashMap<String, Object> map) throws Exception {
		File plain = new File(dat.getPath() + ".plain");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(plain))) {
			out.writeObject(map);
		}
		Files.write(dat.toPath(), Compressor.a(Compressor.a(plain), 0));
		plain.delete();
	}

	@Test
	void theIpMapGoesIntoANewParamFile() throws Exception {
		File dir = Files.createTempDirectory("paramtool").toFile();
		HashMap<String, Object> map = new HashMap<>();
		map.put("version", "7");
		writeParamDat(new File(dir, "param.dat"), map);
		Files.writeString(new File(dir, "add.csv").toPath(), "1,isp,city,10.0.0.0/8\nbad line\n");
		ServerConfig.serverProperties.setProperty("paramtooldir", dir.getPath());
		boolean log = new File("recordlog.txt").exists();
		try {
			AppConfig2.launchMode = 0;
			TrayMenu menu = new TrayMenu(new ClientContext(null) {});
			menu.updateDebugItems();
			fire(menu, "把IP分布图加入param.dat文件中并压缩");
			HashMap made = FileUtil.loadMap(new File(dir, "newparam.dat"));
			assertEquals("7", made.get("version"));
			ArrayList ips = (ArrayList) ServerConfig.deserialize((byte[]) made.get(ServerConfig.ipDisKey));
			assertEquals("[1, isp, city, 167772160, 184549375]", Arrays.toString((Object[]) ips.get(0)));
			assertEquals(1, ips.size());
		} finally {
			ServerConfig.serverProperties.remove("paramtooldir");
			if (!log)
				new File("recordlog.txt").delete();
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	void stopAndRestartUdpCloseAndReopenTheNodesPort() throws Exception {
		InetAddress lan = null;
		for (java.net.NetworkInterface n : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : java.util.Collections.list(n.getInetAddresses())) {
				if (!a.isLoopbackAddress() && a instanceof java.net.Inet4Address)
					lan = a;
			}
		}
		org.junit.jupiter.api.Assumptions.assumeTrue(lan != null, "no network address");
		ServerConfig.serverProperties.setProperty(ServerConfig.localHost, lan.getHostAddress());
		ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, "18701");
		SessionContext session = new SessionContext();
		P2pNetworkManager udp = new P2pNetworkManager(session);
		session.setSecondaryChannel(udp);
		MessageDispatcher2 node = new MessageDispatcher2(new Uuid("00112233445566778899aabbccddeeff"));
		node.register(session);
		udp.start();
		InetSocketAddress port = new InetSocketAddress(lan, 18701);
		AppConfig2.launchMode = 0;
		TrayMenu menu = new TrayMenu(new ClientContext(null) {
			MessageDispatcher2 getDispatcher() {
				return node;
			}
		});
		menu.updateDebugItems();
		try {
			fire(menu, "停止UDP");
			// the reactor lets the socket go on its next turn
			DatagramSocket free = null;
			for (int i = 0; i < 100 && free == null; i++) {
				try {
					free = new DatagramSocket(port);
				} catch (java.net.BindException e) {
					Thread.sleep(100);
				}
			}
			assertNotNull(free);
			free.close();
			fire(menu, "重新开始UDP");
			Thread.sleep(300);
			assertThrows(java.net.BindException.class, () -> new DatagramSocket(port).close());
		} finally {
			udp.stopUdp();
			ServerConfig.serverProperties.remove(ServerConfig.localHost);
			ServerConfig.serverProperties.remove(ServerConfig.udpPortKey);
		}
	}
}
