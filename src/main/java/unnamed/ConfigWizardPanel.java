/*
 * A Swing wizard that swaps the component in the CENTER of a BorderLayout through six pages in
 * fixed order: file picker, channel fields, address input, index items, preview, and result. Each
 * showNextStep call checks which page is showing and moves one step forward. It creates the next
 * page on first use and reuses it on later passes. Later pages read the picker's parsedConfig and
 * the output of earlier pages. The last two steps build the same text from channel content, items
 * text and BlockParser.BLOCK_END. close hides and disposes the frame when ownsFrame is set.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Wizard panel that steps through its pages
 */
public final
class ConfigWizardPanel extends JPanel {
  FilePickerPanel stepPanel;
  CreateChannelPanel pathPanel;
  AddressInputPanel uploadPanel;
  IndexFilePanel encodePanel;
  EffectPanel sendPanel;
  VideoIndexPanel donePanel;
  WizardButtonPanel navigator;
  private JFrame frame;
  private BlockParser currentFile;
  private FileCache2 settings;
  /**
   * Set true by the constructor, and close disposes the frame only while it is true.
   */
  private boolean ownsFrame;


  public ConfigWizardPanel(JFrame source, FileCache2 target) {
    super();
    stepPanel = new FilePickerPanel();
    // Every page after the picker stays null until the wizard first reaches it.
    pathPanel = null;
    uploadPanel = null;
    encodePanel = null;
    sendPanel = null;
    donePanel = null;
    ownsFrame = true;
    setLayout(new BorderLayout());
    add(stepPanel,BorderLayout.CENTER);
    navigator = new WizardButtonPanel(this);
    add(navigator,BorderLayout.SOUTH);
    settings = target;
    frame = source;
  }

  /**
   * Show the next step
   */
  public final
  void showNextStep()
  {
    // The cast holds because the constructor installs a BorderLayout.
    BorderLayout borderLayout = (BorderLayout) getLayout();
    // The CENTER component identifies the current step. When it is the result page, no branch
    // matches and only revalidate and repaint run.
    Component component = borderLayout.getLayoutComponent(BorderLayout.CENTER);
    if (component == stepPanel) {
      remove(stepPanel);
      currentFile = stepPanel.parsedConfig;
      if (pathPanel == null) pathPanel = new CreateChannelPanel();
      pathPanel.fillFields(currentFile);
      // add without a constraint places the page in CENTER of the BorderLayout, replacing the
      // removed one.
      add(pathPanel);
      navigator.updateButtons(true,true);
    } else if (component == pathPanel) {
      boolean valid = pathPanel.validateFields();
      // An invalid page returns at once, so the same page stays visible and nothing is
      // revalidated.
      if (valid == false) return;
      remove(pathPanel);
      if (uploadPanel == null) uploadPanel = new AddressInputPanel();
      currentFile = stepPanel.parsedConfig;
      uploadPanel.showInfo(currentFile);
      add(uploadPanel);
    } else if (component == uploadPanel) {
      if (encodePanel == null) encodePanel = new IndexFilePanel(settings);
      remove(uploadPanel);
      add(encodePanel);
      // The built address is passed to the items page as its selected file.
      String ftp = uploadPanel.buildAddress();
      currentFile = stepPanel.parsedConfig;
      encodePanel.loadItems(currentFile);
      encodePanel.setSelectedFile(ftp);
    } else if (component == encodePanel) {
      boolean valid = encodePanel.hasValidItems();
      if (!valid) return;
      remove(encodePanel);
      if (sendPanel == null) sendPanel = new EffectPanel();
      add(sendPanel);
      // The preview text is the channel content, then the items text, then BLOCK_END. It is parsed
      // into a BlockParser and shown in a new ThumbnailPanel.
      String data = pathPanel.buildContent();
      String encode = encodePanel.getItemsText();
      StringBuffer string = new StringBuffer();
      string.append(data);
      string.append(encode);
      string.append(BlockParser.BLOCK_END);
      EffectPanel effectPanel = sendPanel;
      String title = string.toString();
      String name = pathPanel.getChannelName();
      effectPanel.effectEditor = new BlockParser(title);
      // Any earlier thumbnail is removed from the viewport before the new one replaces it, so
      // going through this step again does not stack views.
      if (effectPanel.effectModel != null) effectPanel.effectScroll.getViewport().remove(effectPanel.effectModel);
      effectPanel.effectModel = new ThumbnailPanel(effectPanel.effectEditor,name,name);
      effectPanel.effectScroll.setViewportView(effectPanel.effectModel);
      effectPanel.repaint();
    } else if (component == sendPanel) {
      if (donePanel == null) donePanel = new VideoIndexPanel();
      remove(sendPanel);
      add(donePanel);
      // The text is rebuilt from the current fields instead of reusing the preview's copy.
      String head = pathPanel.buildContent();
      String index = encodePanel.getItemsText();
      StringBuffer json = new StringBuffer();
      json.append(head);
      json.append(index);
      json.append(BlockParser.BLOCK_END);
      donePanel.setContent(json.toString());
      navigator.disableAll();
      navigator.enableAll();
    }
    // Both calls are needed so the swapped CENTER page is laid out and drawn.
    revalidate();
    repaint();
  }

  /**
   * Close the window
   */
  public final
  void close()
  {
    if (ownsFrame) {
      frame.setVisible(false);
      frame.dispose();
    }
    // settings is cleared whether or not the frame is disposed.
    settings = null;
  }
}
