package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The channel index wizard (X3) from the tray item to ./videoindex.txt. */
class IndexWizardTest {
    static String item(String name, String play) {
        return BlockParser.CONTENT_START + "\n" + BlockParser.NAME_START + name + BlockParser.NAME_END
                + BlockParser.DESC_START + "about " + name + BlockParser.DESC_END
                + BlockParser.IMAGE_START + BlockParser.IMAGE_END
                + BlockParser.PLAY_START + play + BlockParser.PLAY_END + BlockParser.CONTENT_END + "\n";
    }

    static final String PLAY = "sns://type=1;name=a.mkv;len=10;time=5;rate=2;id=aa;add=X1,Y2;contenttype=video";
    static final String INDEX = BlockParser.BLOCK_START + "News\n" + BlockParser.HOME_START + "http://home.test/"
            + BlockParser.HOME_END + "\n" + item("First", PLAY) + item("Second", PLAY) + item("Third", PLAY)
            + BlockParser.BLOCK_END;

    /** Opens the wizard the way the tray item does and loads the given index as the file picker does. */
    static ConfigWizardPanel open(String index) {
        new OpenMainFrameAction(null).actionPerformed(null);
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame && f.isShowing()) {
                ConfigWizardPanel wizard = (ConfigWizardPanel) ((MainFrame) f).getContentPane().getComponent(0);
                wizard.stepPanel.parsedConfig = new BlockParser(index);
                return wizard;
            }
        throw new AssertionError("no wizard window");
    }

    static Component page(ConfigWizardPanel wizard) {
        return ((BorderLayout) wizard.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /** Clicks Next while closing the message box that a rejected page shows. */
    static void nextDismissing(ConfigWizardPanel wizard) throws Exception {
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 1200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) { SwingUtilities.invokeLater(w::dispose); return; }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.start();
        SwingUtilities.invokeAndWait(wizard.navigator.nextButton::doClick); // as a click comes, on the event thread
        closer.join();
    }

    @AfterEach
    void closeWindows() {
        for (Frame f : Frame.getFrames()) f.dispose();
        new File("videoindex.txt").delete();
    }

    @Test
    void finishWritesTheIndexThatLoadsBackWithTheChannelAndItems() throws Exception {
        ConfigWizardPanel wizard = open(INDEX);
        JButton next = wizard.navigator.nextButton;
        next.doClick(); // channel page, filled from the index
        next.doClick(); // address page
        ((JCheckBox) wizard.uploadPanel.getComponent(0)).doClick(); // the given addresses
        assertEquals("add=X1,Y2", wizard.uploadPanel.buildAddress());
        next.doClick(); // items page
        Vector items = ((ItemLayout) wizard.encodePanel.listPanel.getLayout()).items;
        assertEquals(3, items.size());
        ((JButton) ((ItemEditPanel) items.get(2)).getComponent(1)).doClick(); // delete
        assertEquals(2, items.size());
        ItemEditPanel first = (ItemEditPanel) items.get(0);
        first.nameField.setText("Renamed");
        ((JButton) first.getComponent(3)).doClick(); // down
        assertSame(first, items.get(1));
        assertEquals("2", first.typeLabel.getText());
        next.doClick(); // preview
        assertSame(wizard.sendPanel, page(wizard));
        next.doClick(); // index text
        next.doClick(); // finish
        BlockParser back = new BlockParser(new String(Files.readAllBytes(new File("videoindex.txt").toPath())));
        assertEquals("News", back.getTitle());
        assertEquals("http://home.test/", back.getHome());
        String[] contents = back.getContents();
        assertEquals(2, contents.length);
        assertEquals("Second", BlockParser.extractBetween(contents[0], BlockParser.NAME_START, BlockParser.NAME_END));
        assertEquals("Renamed", BlockParser.extractBetween(contents[1], BlockParser.NAME_START, BlockParser.NAME_END));
        assertEquals("about First", BlockParser.extractBetween(contents[1], BlockParser.DESC_START, BlockParser.DESC_END));
        assertEquals(PLAY, BlockParser.extractBetween(contents[1], BlockParser.PLAY_START, BlockParser.PLAY_END));
    }

    @Test
    void aPageWithAMissingFieldDoesNotGoOn() throws Exception {
        ConfigWizardPanel wizard = open(BlockParser.BLOCK_START + "Empty\n" + BlockParser.BLOCK_END);
        wizard.navigator.nextButton.doClick();
        JTextField channel = (JTextField) wizard.pathPanel.getComponent(2);
        channel.setText(" ");
        nextDismissing(wizard);
        assertSame(wizard.pathPanel, page(wizard), "no channel name");
        channel.setText("Empty");
        wizard.navigator.nextButton.doClick();
        wizard.navigator.nextButton.doClick();
        assertSame(wizard.encodePanel, page(wizard));
        nextDismissing(wizard);
        assertSame(wizard.encodePanel, page(wizard), "no items");
    }

    @Test
    void aChannelNameOnItsOwnLineAfterTheBlockStartFillsTheChannelPage() {
        ConfigWizardPanel wizard = open(INDEX.replace(BlockParser.BLOCK_START, BlockParser.BLOCK_START + "\n"));
        wizard.navigator.nextButton.doClick(); // channel page, filled from the index
        assertEquals("News", ((JTextField) wizard.pathPanel.getComponent(2)).getText());
    }

    @Test
    void parserKeepsTheChannelApartFromItsItemsAndSkipsBrokenParts() {
        BlockParser p = new BlockParser("junk" + BlockParser.BLOCK_START + " Ch \n" + BlockParser.IMAGE_START + "c.png"
                + BlockParser.IMAGE_END + "\n" + item("A", "").replace(BlockParser.IMAGE_START + BlockParser.IMAGE_END,
                BlockParser.IMAGE_START + "a.png" + BlockParser.IMAGE_END) + BlockParser.CONTENT_START + "cut");
        assertEquals("Ch", p.getTitle());
        assertEquals("c.png", p.getImage());
        assertNull(p.getHome());
        assertArrayEquals(new String[] {"a.png"}, p.getImages());
        assertNull(BlockParser.extractBetween("<name>x", BlockParser.NAME_START, BlockParser.NAME_END));
        BlockParser none = new BlockParser("no index here");
        assertNull(none.getTitle());
        assertEquals(0, none.getContents().length);
    }
}
