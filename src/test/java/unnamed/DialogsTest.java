package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The DRM auth code (RightsChecker opens AuthCodeDialog for a film whose head names
 * an authorization server; a web server in the test stands in for it and refuses, as the real
 * one does for a bad code) and the log dialog. Needs a display (Xvfb).
 */
class DialogsTest {

	private static AuthCodeDialog shownAuthDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof AuthCodeDialog && w.isShowing())
					return (AuthCodeDialog) w;
			Thread.sleep(100);
		}
		fail("no auth code dialog");
		return null;
	}

	private static String message(AuthCodeDialog dialog) throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = dialog.messageArea.getText());
		return text[0];
	}

	@Test
	void authCodeDialogRefusesAnEmptyCodeAndSendsAGivenOneToTheAuthServer(@TempDir Path dir)
			throws Exception {
		List<String> asked = new CopyOnWriteArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getQuery());
			byte[] body = "<zclcmq>NA</zclcmq>".getBytes(); // "4": bad code
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		File film = dir.resolve("film.rmvb").toFile();
		byte[] data = new byte[4096];
		byte[] head = ("http://127.0.0.1:" + server.getAddress().getPort() + "/auth/").getBytes();
		System.arraycopy(head, 0, data, 0, head.length);
		Files.write(film.toPath(), data);
		File plain = dir.resolve("plain.rmvb").toFile();
		Files.write(plain.toPath(), new byte[4096]);
		System.setProperty("snsuser", "Viewer");
		SnsUrl link = new SnsUrl("sns://type=1;name=film.rmvb;len=4096;time=30;rate=0;"
				+ "id=0123456789abcdef0123456789abcdef;contenttype=video");
		RightsChecker checker = new RightsChecker(null);
		try {
			// A film without a server in its head needs no code.
			Object[] free = checker.fetchRights(plain.getPath(), link, 0, 1, 2);
			assertEquals(Boolean.TRUE, free[0]);
			assertNull(free[1]);

			assertNull(checker.fetchRights(film.getPath(), link, 0, 1, 2));
			AuthCodeDialog dialog = shownAuthDialog();

			SwingUtilities.invokeAndWait(() -> dialog.authButton.doClick());
			assertEquals("请输入验证码！", message(dialog));
			assertTrue(asked.isEmpty());

			SwingUtilities.invokeAndWait(() -> {
				dialog.codeField.setText(" Ab12 ");
				dialog.authButton.doClick();
			});
			for (int i = 0; i < 100 && !message(dialog).equals("验证码无效！"); i++)
				Thread.sleep(100);
			assertEquals("验证码无效！", message(dialog));
			assertEquals(1, asked.size());
			assertTrue(asked.get(0).contains("auth=Ab12&useName=viewer&goodName=film.rmvb"), asked.get(0));
			assertNull(dialog.getCertData());
			assertTrue(dialog.codeField.isEnabled());

			SwingUtilities.invokeAndWait(() -> dialog.codeField.setText("x"));
			assertEquals("", message(dialog));

			checker.cancelCheck();
			assertFalse(dialog.isShowing());
		} finally {
			checker.cancelCheck();
			server.stop(0);
		}
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	void logDialogRefreshShowsTheLogAsItIsNowAndCloseDisposesIt(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("recordlog.txt"), "joined\nready\n".getBytes());
		LogDialog dialog = new LogDialog(null, "log", true);
		dialog.setContent("joined\n", dir.toString(), "recordlog.txt");
		SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "刷新").doClick());
		assertEquals("joined\nready\n", dialog.logArea.getText());

		dialog.setContent("", null, dir.resolve("none.txt").toString());
		SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "刷新").doClick());
		assertEquals("", dialog.logArea.getText());

		dialog.pack();
		SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "关闭").doClick());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void theDistributionTimeDialogTakesOnlyHoursMinutesAndSeconds() {
		AutoRunDialog dialog = new AutoRunDialog(null, "设定分发时间", false);
		for (String bad : new String[] { "12-00-00", "1.5:00:00", "123:00:00" }) {
			dialog.timeField.setText(bad);
			AutoRunDialog.confirmInput(dialog); // the OK button
			assertFalse(dialog.errorLabel.getText().isEmpty(), bad);
			assertFalse(dialog.isConfirmed(), bad);
		}
		dialog.timeField.setText("08:30:00");
		AutoRunDialog.confirmInput(dialog);
		assertEquals("", dialog.errorLabel.getText());
		assertTrue(dialog.isConfirmed());
	}
}
