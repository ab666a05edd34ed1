/*
 * Lays out a list of entries as InfoPanels at fixed positions. The first string fills a wide
 * header panel, and the rest follow in two columns below it. BlockParser extracts each panel's
 * fields from the markers in its string.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * 将节目单的信息填充到面板显示。
 *
 * <p>
 * <b>相关变量说明：</b>
 * <li><code>labels</code>
 * 节目单字符串，原始字符串.
 * <li><code>firstRowHeight</code>
 * 节目单标题的高度.
 * <li><code>topMargin</code>
 * 节目单节目间的距离.
 * 
 * <li><code>rowHeight</code>
 * 节目单标题下，节目的布局高度.
 * <li><code>columnGap</code>
 * 节目列表水平布局时的间距.
 * <li><code>columnWidth</code>
 * 节目列表水平布局时的宽度.
 * <li><code>leftMargin</code>
 * 节目列表水平布局时左间距
 */
public final class ItemGridPanel extends javax.swing.JPanel {
  //The string of content.
  private String[] labels = null;
  //节目单标题的高度
  private int firstRowHeight = 125;
  //节目单节目间的距离
  private int topMargin = 5;

  //节目单标题下，节目的布局高度
  private int rowHeight = 100;
  //节目列表水平布局时的间距
  private int columnGap = 10;
  //节目列表水平布局时的宽度
  private int columnWidth = 175;
  //节目列表水平布局时左间距
  private int leftMargin = 15;
  
  /**
   * Expects at least one label, because labels[0] always feeds the header panel.
   */
  public ItemGridPanel(String[] labels) {
    setLayout(null);
    setBackground(java.awt.Color.white);

    this.labels = labels;

    int x = this.leftMargin, y = this.topMargin;

    int secondRow;
    //节目单标题下，每排两个节目时的排数
    secondRow = (this.labels.length - 1) / 2;
    //节目个数为奇数时，最后一排只有一个
    if ( (this.labels.length - 1) > secondRow * 2) {
      secondRow += 1;
    }
    //节目单高度
    int rows = this.firstRowHeight + secondRow * rowHeight + topMargin * this.labels.length + 5;

    Dimension dim = new Dimension(370, rows + 10);
    this.setPreferredSize(dim);

    Font font = AppConfig2.largeBoldFont;
    Font font2 = AppConfig2.smallFont;
    //存放单个节目的标题panel
    InfoPanel infoPanel = new InfoPanel(360, firstRowHeight, 180,100, font, font2,0);
    add(infoPanel);
    dim = infoPanel.getPreferredSize();
    infoPanel.setBounds(x, y, dim.width, dim.height);
    setItemText(labels[0], infoPanel);

    y = y + (this.firstRowHeight + this.topMargin);

    font = AppConfig2.smallBoldFont;
    font2 = AppConfig2.smallFont;

    //奇数序号的item放在左列，偶数序号的放在右列，放完右列后换行
    for (int j = 1; j < this.labels.length; j++) {
      // Odd j goes in the left column at x 15, even j in the right column at 15 + 175 + 10 = 200.
      if (j % 2 == 0) {
        x = this.leftMargin + this.columnWidth + this.columnGap;
      }
      else {
        x = this.leftMargin;
      }

      InfoPanel ip = new InfoPanel(columnWidth, rowHeight, columnWidth / 3, 40,
                                   font, font2,1);

     add(ip);
     dim = ip.getPreferredSize();

     ip.setBounds(x, y, dim.width, dim.height);

     setItemText(this.labels[j], ip);

     // y moves down only after the right-hand panel, so items 1 and 2 share a row, then 3 and 4.
     y = (j % 2 == 0) ? (y + rowHeight + topMargin) : y;
    }
  }

  private static void setItemText(String tt, InfoPanel infoPanel) {
    String img = BlockParser.extractBetween(tt,
                                           BlockParser.IMAGE_START, BlockParser.IMAGE_END);
    String name = BlockParser.extractBetween(tt,
                                            BlockParser.NAME_START, BlockParser.NAME_END);
    String note = BlockParser.extractBetween(tt,
                                            BlockParser.DESC_START, BlockParser.DESC_END);
    // The text under the TYPE marker is shown as the duration, and the text under PLAY as the
    // start time.
    String duration = BlockParser.extractBetween(tt,
                                                BlockParser.TYPE_START, BlockParser.TYPE_END);
    String willBegin = BlockParser.extractBetween(tt,
                                                 BlockParser.PLAY_START, BlockParser.PLAY_END);
    String link = BlockParser.extractBetween(tt,
                                            BlockParser.LINK_START, BlockParser.LINK_END);

    infoPanel.setContent(name, note, img, duration, link, willBegin);
  }
}
