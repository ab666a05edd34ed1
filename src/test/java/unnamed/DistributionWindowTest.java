package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X6, the window side: a task made in the distribution window, saved and run. */
class DistributionWindowTest {
    @TempDir
    Path dir;
    byte[][] saved = new byte[2][];
    File[] files = {new File(AppConfig2.distributeTaskFile), new File(AppConfig2.backTaskFile)};

    @BeforeEach
    void keep() throws Exception {
        for (int i = 0; i < 2; i++) {
            saved[i] = files[i].exists() ? Files.readAllBytes(files[i].toPath()) : null;
            files[i].delete();
        }
    }

    @AfterEach
    void restore() throws Exception {
        for (int i = 0; i < 2; i++) {
            files[i].delete();
            if (saved[i] != null) Files.write(files[i].toPath(), saved[i]);
        }
        AppContext.instance = null;
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void aTaskMadeInTheWindowIsSavedAndItsStartAndStopReachTheSender() throws Exception {
        SessionContext ctx = new SessionContext();
        ShareStore shares = new ShareStore(ctx, dir.resolve("acct").toFile());
        ctx.setCallback(shares);
        Uuid group = new Uuid("31E715F9BD5D4373A419D539AE30259F03");
        MessageDispatcher2 node = new MessageDispatcher2(group);
        node.setSession(new HandlerState(group, "uuid-LOCAL"));
        node.register(ctx);
        AppContext.instance = new AppContext(node);
        TaskStore store = AppContext.getInstance().getDispatcher();
        new OpenWindowAction(null).actionPerformed(null); // the tray item
        DistributeFrame frame = null;
        for (java.awt.Frame f : java.awt.Frame.getFrames())
            if (f instanceof DistributeFrame && f.isShowing()) frame = (DistributeFrame) f;
        javax.swing.JSplitPane split = (javax.swing.JSplitPane) ((DistributeTaskPanel) frame.getContentPane()
                .getComponent(0)).getComponent(0);
        TaskPanel taskList = (TaskPanel) split.getLeftComponent();
        DistributePanel2 editor = (DistributePanel2) split.getRightComponent();

        // a name, saved; then files, a target and a time, as the editor's parts set them
        editor.infoPanel.nameField.setText("big");
        DistributePanel2.saveTask(editor);
        DistributeTask2 big = store.getTask("big");
        File film = dir.resolve("big.mkv").toFile();
        Files.write(film.toPath(), new byte[40 << 20]);
        big.addFiles(new File[] {film});
        assertEquals("没有分发目的地！", store.startTask(big));
        assertEquals(0, big.getState());
        ServerEndpoint target = new ServerEndpoint("peer", "127.0.0.1", 8702, "A".repeat(66));
        editor.owner.selectTarget(target);
        editor.filePanel.task.setAutoRun(true);
        editor.filePanel.task.setRunTime("23:30:00");
        assertEquals(1, editor.taskTable.getRowCount());

        DistributeTask2 back = new TaskStore(null).getTask("big");
        assertEquals(film, back.getFiles().keys().nextElement());
        assertArrayEquals(target.toArray(), (String[]) back.getDestinations().get(target.getSnsId()));
        assertTrue(back.isAutoRun());
        assertEquals("23:30:00", back.getRunTime());

        // the list's menu starts it (the sender hashes it) and stops it at once: nothing is shared
        taskList.list.setSelectedValue(big, false);
        TaskPopupMenu menu = new TaskPopupMenu(taskList);
        TaskPopupMenu.refreshPanel(menu);
        assertEquals(1, big.getState());
        JLabel shown = (JLabel) taskList.list.getCellRenderer()
                .getListCellRendererComponent(taskList.list, big, 0, false, false);
        assertEquals("big 正在运行...", shown.getText());
        menu.refresh();
        assertEquals(0, big.getState());

        // a second task runs to its end: the sender hashes its file into the share store
        editor.resetToNewTask();
        editor.infoPanel.nameField.setText("small");
        DistributePanel2.saveTask(editor);
        DistributeTask2 small = store.getTask("small");
        File clip = dir.resolve("clip.mkv").toFile();
        Files.write(clip.toPath(), new byte[] {1, 2, 3});
        small.addFiles(new File[] {clip});
        small.putDestination(target);
        assertNull(store.startTask(small));
        await(() -> shares.getShareKey(clip) != null);
        assertNull(shares.getShareKey(film));

        assertEquals(2, taskList.model.size());

        // closing the window only detaches it: the store keeps working without it
        frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
        store.removeTask(small);
        assertNull(new TaskStore(null).getTask("small"));
        assertSame(store, AppContext.getInstance().getDispatcher());
    }
}
