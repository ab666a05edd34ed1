/*
 * A page panel that edits a numbered list of ItemEditPanel entries held in a scrolled listPanel.
 * ItemLayout's items vector gives the order that renumbering, moving, scrolling and text export
 * all read. loadItems rebuilds the list from a BlockParser's tagged blocks, and getItemsText
 * writes the entries back out as tagged blocks, so the two must stay in step on tags and fields.
 * addFiles runs a file-selection dialog, waits on a scanner behind a message dialog, appends the
 * entries it returns, warns about skipped files and scrolls to the end.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 点子管理页面面板。
 */


public final class IndexFilePanel extends JPanel
{
    /**
     * 上一次选中的文件路径。
     */

    String selectedFile = null ;

    /**
     * 点击此按钮来添加多个主要的点子。
     */

    private JButton addFileButton = new JButton( AppConfig2.getMessage("cms.iptv.mp3.addfile") ) ;

    /**
     * 使用此面板来放置多个主要的点子。
     */

    JPanel listPanel = new JPanel( new ItemLayout( 5 ) ) ;

    /**
     * 总管缓存管理器。
     */

    private FileCache2 context ;

    /**
     * An AWT Label that stays hidden until addFiles reports skipped files.
     */
    Label warningLabel = new Label() ;

    /**
     * 警告信息使用的计时器。
     */

    Timer warningTimer = null ;

    public IndexFilePanel( FileCache2 context )
    {

    	this.context = context ;
    	this.setLayout(null) ;

        this.add( addFileButton ) ;
        addFileButton.setBounds( 10 , 10 , 150 , 25 ) ;

        this.add(warningLabel) ;
        warningLabel.setBounds( 200 , 10 , 350 , 25 ) ;
        warningLabel.setForeground( Color.red ) ;
        warningLabel.setVisible(false) ;

        addFileButton.addActionListener( new TaskControllerListener(this)) ;

        // The viewport wraps listPanel, and this scroll pane wraps the viewport. scrollToIndex and
        // addFiles rely on that two-level parent chain.
        JScrollPane scroll = new JScrollPane( listPanel ) ;
        this.add( scroll ) ;
        scroll.setBounds( 10 , 40 , 610 , 410 ) ;

        scroll.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    }

    /**
     * 从listPanel中删除一个ItemEditPanel。
     */

    public final void removeItem( ItemEditPanel item )
    {
        // The entry is renumbered after removal, so the labels count 1..n over the entries that
        // remain. The validate, revalidate and repaint calls then lay out and redraw the shortened
        // list.
        listPanel.remove(item);
        renumberItems() ;
        listPanel.validate();
        listPanel.revalidate();
        listPanel.repaint();
    }

    /**
     * 对当前编辑面板中的条目重新编号。
     */

    private void renumberItems()
    {
        ItemLayout layout = ( ItemLayout )listPanel.getLayout() ;
        Vector entails = layout.items ;

        // Labels come from list position, so entries at positions 0, 1 and 2 show "1", "2" and
        // "3".
        for ( int i = 0 ; i < entails.size() ; i++ )
        {
            ItemEditPanel e = ( ItemEditPanel )entails.elementAt(i) ;
            e.typeLabel.setText( "" + (i + 1)) ;
            e.repaint();
        }
    }

    /**
     * Moves an item one place up, then scrolls to it.
     */

    public final void moveItemUp( ItemEditPanel item )
    {
        // Only the layout's items vector is reordered here. scrollToItem then renumbers and lays
        // out again, which brings the labels in line with the new order.
        Vector items = ( ( ItemLayout )listPanel.getLayout() ).items ;
        int index = items.indexOf( item ) ;
        // If the entry is missing (-1) or already first (0), nothing changes. Otherwise an entry
        // at index 2 is removed and put back at index 1.
        if ( index <= 0 )
          return ;
        items.remove( index ) ;
        items.add( index - 1 , item ) ;
        scrollToItem( item ) ;
    }

    /**
     * Moves an item one place down, then scrolls to the place after it.
     */

    public final void moveItemDown( ItemEditPanel item )
    {
        Vector items = ( ( ItemLayout )listPanel.getLayout() ).items ;
        int index = items.indexOf( item ) ;
        // If the entry is missing or already last, nothing changes. In a list of 4, an entry at
        // index 1 ends up at index 2.
        if ( index < 0 || index == items.size() - 1 )
          return ;
        items.remove( index ) ;
        items.add( index + 1 , item ) ;
        // After the move, lastIndexOf finds the entry at its new index, and the view scrolls to
        // that position.
        scrollToItemAfter( item ) ;
    }

    /**
     * 滚动编辑面板到一个条目的位置。
     */

    public final void scrollToItem( ItemEditPanel item )
    {
        ItemLayout layout = ( ItemLayout )listPanel.getLayout() ;
        int index = layout.indexOf( item ) ;

        // If the entry is not in the layout, nothing scrolls and nothing is renumbered.
        if ( index == -1 )
          return ;

        //滚动的尺寸是条目面板的高度

        int nextPx = item.getPreferredSize().height ;

        //按条目高度乘以index计算滚动的位置。

        scrollToIndex( nextPx , index ) ;
    }

    /**
     * 滚动编辑器到某一个条目的后面一个条目的位置。
     */

    public final void scrollToItemAfter( ItemEditPanel item )
    {
        ItemLayout layout = ( ItemLayout )listPanel.getLayout() ;
        int index = layout.lastIndexOf( item ) ;

        if ( index == -1 )
          return ;

        //滚动的尺寸是条目面板的高度

        int nextPx = item.getPreferredSize().height ;

        //按条目高度乘以index计算滚动的位置。

        scrollToIndex( nextPx , index ) ;
    }

    /**
     * 滚动到指定索引的条目。
     */

    private void scrollToIndex( int px , int index )
    {
        // The first getParent is the viewport and the second is the JScrollPane made in the
        // constructor. If listPanel were placed anywhere else, this cast would fail.
        JScrollPane listParent = ( JScrollPane )listPanel.getParent().getParent() ;
        // The y offset is entry height times index, which assumes all entries are the same height
        // as this one. For example, a height of 120 at index 3 scrolls to y = 360.
        listParent.getViewport().setViewPosition( new Point(0, px * index ) ) ;

        // Renumbering and relayout happen here, so both move methods refresh the labels through
        // this path.
        renumberItems();
        listPanel.validate();
        listPanel.revalidate();
        listPanel.repaint();
    }


    /**
     * 弹出文件选择框，选择要添加的文件，
     * 对选中的文件连续添加条目。
     */

    public final void addFiles()
    {
        // The cast requires the panel to sit inside a Frame when this runs.
        Frame frame = ( Frame )SwingUtilities.getWindowAncestor(this);
        ShareDialog dialog = new ShareDialog( frame , AppConfig2.getMessage("cms.iptv.mp3.selectfile") , true , 1 , this.context ) ;
        AppConfig2.centerWindow( dialog , dialog.getWidth() , dialog.getHeight() ) ;
        dialog.setVisible(true) ;

        String[][] selections = dialog.getSelections() ;

        // A null selection means there is nothing to add, so the list stays unchanged.
        if ( selections == null )
          return ;

        //由scaner处理选中的文件，同时弹出一个等待的消息框。

        MediaEntryScanner scaner = new MediaEntryScanner( this , selections ) ;
        // This cast is stricter than the earlier Frame cast: the ancestor must be a JFrame.
        JFrame parentFrame = ( JFrame )SwingUtilities.getWindowAncestor( this ) ;

        // The scanner's results and skippedCount are read as soon as setVisible returns, so they
        // must be filled in by then.
        MessageDialog del = new MessageDialog( parentFrame , scaner , AppConfig2.appTitle , AppConfig2.getMessage("com.iptv.indexguid.info") , 230 ,70 ) ;
        del.setVisible(true) ;

        //取得scaner的处理结果。

        Vector entails = ( Vector )scaner.results ;
        int skipped = scaner.skippedCount ;

        // Scanned entries are appended in the order the scanner returned them, after any entries
        // already present.
        for ( int i = 0 ; i < entails.size() ; i++ )
          listPanel.add( ( ItemEditPanel )entails.elementAt(i) ) ;

        //显示警告信息。

        if ( skipped > 0 )
        {
            warningLabel.setText( "有" + skipped + "个文件并不是影视文件，不能创建SNSURL！" ) ;
            // The warning is shown along with a 5-second Swing timer. The timer is given its
            // listener and started at the same time.
            warningTimer = new Timer( 5 * 1000 ,  new StopButtonListener( this ) );
            warningTimer.start();

            warningLabel.setVisible(true) ;
        }

        // The new entries are laid out before scrolling, so the end position already includes
        // them.
        listPanel.validate();
        listPanel.revalidate();
        listPanel.repaint();

        //滚动到添加面板的末尾。

        JScrollPane listParent = ( JScrollPane )listPanel.getParent().getParent() ;
        // The scroll pane takes focus so that the synthetic keys below reach it. Swing's scroll
        // pane binds Ctrl+End to scrolling to the end.
        listParent.requestFocus();

        //模拟按下Ctrl+End，使listPanel里面的区域滚动到最后面。

    	try
    	{
    		// Creating a Robot throws AWTException where low-level input control is not allowed,
    		// for example in a headless setup. In that case only a stack trace is printed and the
    		// view does not scroll.
    		Robot robot = new Robot() ;
    		robot.keyPress( KeyEvent.VK_CONTROL ) ;
    		robot.keyPress( KeyEvent.VK_END ) ;
    		robot.keyRelease( KeyEvent.VK_CONTROL ) ;
    		robot.keyRelease( KeyEvent.VK_END ) ;
    	} catch (AWTException e) {
    		e.printStackTrace() ;
    	}
    }

    /**
     * 设置当前选中的文件路径。
     */

    public final void setSelectedFile( String file )
    {
        selectedFile = file ;
    }

    /**
     * 根据指定的索引文件内容建立点子UI。
     * @param root 输入的索引文件内容
     */

    public final void loadItems( BlockParser root )
    {
        // A null root or a root with no contents leaves the current entries untouched. Only
        // non-empty content clears and rebuilds the list.
        if ( root == null )
          return ;

        String[] contents = root.getContents() ;

        if ( contents.length == 0 )
          return ;

        listPanel.removeAll();

        for ( int i = 0 ; i < contents.length ; i++ )
        {
            // Entries are numbered from 1, matching what renumberItems assigns.
            ItemEditPanel pane = new ItemEditPanel( i + 1 ) ;
            String content = contents[i] ;

            //不断分割content，为panel初始化数据。

            String name  = BlockParser.extractBetween( content , BlockParser.IMAGE_START , BlockParser.IMAGE_END ) ;
            String title = BlockParser.extractBetween( content , BlockParser.NAME_START  , BlockParser.NAME_END  ) ;
            String detail = BlockParser.extractBetween( content , BlockParser.DESC_START  , BlockParser.DESC_END  ) ;

            String type = BlockParser.extractBetween( content , BlockParser.TYPE_START  , BlockParser.TYPE_END  ) ;
            String play = BlockParser.extractBetween( content , BlockParser.PLAY_START  , BlockParser.PLAY_END ) ;
            String link = BlockParser.extractBetween( content , BlockParser.LINK_START  , BlockParser.LINK_END ) ;

            // The mapping goes: TYPE to setType, NAME to setItemName, DESC to setDesc, LINK to
            // setDetail, PLAY to setPlay and IMAGE to setImage. getItemsText reads the same fields
            // back under the same tags.
            pane.setType(type) ;
            pane.setItemName(title);
            pane.setDesc( detail ) ;
            pane.setDetail(link);
            pane.setPlay(play);

            //设置图片的位置。

            pane.setImage(name);
            this.listPanel.add(pane);
        }

        listPanel.revalidate();
        this.repaint();
    }

    /**
     * 抽取编辑面板中的所有内容并转换为文本返回。
     */

    public final String getItemsText()
    {
        // Each entry becomes one block: a CONTENT_START line, six tagged lines (NAME, DESC, TYPE,
        // IMAGE, LINK, PLAY), a CONTENT_END line, then a blank line. Field values are trimmed. An
        // empty list gives "".
        StringBuffer buffer = new StringBuffer() ;

        ItemLayout layout = ( ItemLayout )listPanel.getLayout() ;
        Vector entails    = layout.items ;

        for ( int i = 0 ; i < entails.size() ; i++ )
        {
            //对各个点子进行逐一提取。

            ItemEditPanel item = ( ItemEditPanel )entails.elementAt(i) ;
            StringBuffer tmp = new StringBuffer() ;
            tmp.append( BlockParser.CONTENT_START + "\n" ) ;

            tmp.append( BlockParser.NAME_START ) ;
            tmp.append(item.nameField.getText().trim());
            tmp.append( BlockParser.NAME_END + "\n" ) ;

            tmp.append( BlockParser.DESC_START ) ;
            tmp.append(item.descField.getText().trim());
            tmp.append( BlockParser.DESC_END + "\n" ) ;

            tmp.append( BlockParser.TYPE_START ) ;
            tmp.append(item.typeField.getText().trim());
            tmp.append( BlockParser.TYPE_END + "\n" ) ;

            tmp.append( BlockParser.IMAGE_START ) ;
            tmp.append(item.imageField.getText().trim());
            tmp.append( BlockParser.IMAGE_END + "\n" ) ;

            tmp.append( BlockParser.LINK_START) ;
            tmp.append( item.detailField.getText().trim() ) ;
            tmp.append( BlockParser.LINK_END + "\n" ) ;

            tmp.append( BlockParser.PLAY_START ) ;
            tmp.append(item.playArea.getText().trim());
            tmp.append( BlockParser.PLAY_END + "\n" ) ;

            tmp.append( BlockParser.CONTENT_END + "\n" ) ;

            buffer.append( tmp.toString() ) ;

            //再加入一个新行
            buffer.append( "\n" ) ;
        }

        return buffer.toString() ;
    }

    /**
     * 判定目前的编辑器区域是否至少有一个条目，没有时弹出提示信息。
     */

    protected final boolean hasValidItems()
    {
        ItemLayout layout = ( ItemLayout )listPanel.getLayout() ;
        Vector entails    = layout.items ;

        if ( entails.size() == 0 )
        {
            SystemTrayIcon systemTray = PlatformMouseHelper.getInstance().getHelper() ;
            // With no entries, the user sees an information message, and the result is false so
            // the caller can stop.
            JOptionPane.showMessageDialog( this , AppConfig2.getMessage("cms.iptv.mp3.info.valid") , AppConfig2.appTitle , JOptionPane.INFORMATION_MESSAGE) ;
            return false ;
        }

        return true ;
    }
}
