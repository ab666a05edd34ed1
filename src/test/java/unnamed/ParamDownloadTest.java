package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * P9: ParamDownloader fetches neweagle/param.dat from the main server, else from the
 * backups in turn, and keeps only a file that reads as param.dat. A web server in the test
 * stands in for them; the download settings' URL check is in TrayTest (options dialog).
 */
class ParamDownloadTest {

	@Test
	void paramDatComesFromTheFirstServerThatGivesAParamFile(@TempDir Path dir) throws Exception {
		HashMap map = new HashMap();
		map.put("ipdis", new byte[] { 7 });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(map);
		out.close();
		byte[] param = Compressor.a(bytes.toByteArray(), 0);

		List<String> asked = new CopyOnWriteArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			byte[] body = ex.getRequestURI().getPath().startsWith("/good/") ? param : "no param file".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		int down;
		try (ServerSocket s = new ServerSocket(0)) {
			down = s.getLocalPort();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String[] saved = { AppConfig2.mainServerUrl, AppConfig2.backupServerUrl1,
				AppConfig2.backupServerUrl2, AppConfig2.backupServerUrl3, AppConfig2.paramDownloadPath };
		File file = dir.resolve("param.dat").toFile();
		try {
			AppConfig2.mainServerUrl = "http://127.0.0.1:" + down + "/";
			AppConfig2.backupServerUrl1 = base + "bad/";
			AppConfig2.backupServerUrl2 = base + "good/";
			AppConfig2.backupServerUrl3 = base + "last/";
			AppConfig2.paramDownloadPath = file.getPath();
			System.clearProperty("paramover");

			ParamDownloader downloader = new ParamDownloader();
			downloader.start();
			downloader.join(60000);
			assertEquals(List.of("/bad/neweagle/param.dat", "/good/neweagle/param.dat"), asked);
			assertArrayEquals(new byte[] { 7 }, (byte[]) FileUtil.loadMap(file).get("ipdis"));
			assertNotNull(System.getProperty("paramover"));

			// An answer that is no param.dat is not kept.
			assertFalse(downloader.download(base + "bad/neweagle/param.dat"));
			assertFalse(file.exists());
		} finally {
			server.stop(0);
			System.clearProperty("paramover");
			AppConfig2.mainServerUrl = saved[0];
			AppConfig2.backupServerUrl1 = saved[1];
			AppConfig2.backupServerUrl2 = saved[2];
			AppConfig2.backupServerUrl3 = saved[3];
			AppConfig2.paramDownloadPath = saved[4];
		}
	}
}
