/*
 * A page panel for editing a text index. It shows a caption, a read-only wrapped explanation and
 * an editable text pane inside a scroll pane, all at fixed pixel bounds. setContent replaces the
 * pane's text. saveToFile writes the trimmed text to videoindex.txt, shows any failure in an error
 * dialog, and returns whether the write succeeded.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * 专门用于生成和编辑videoindex的页面面板。
 */


public final class VideoIndexPanel extends JPanel
{

	/**
	 * 用于编辑视频索引文件的编辑器。
	 */

	private JTextPane indexText ;


	public VideoIndexPanel()
	{
		//初始化各UI组件。

		indexText = new JTextPane() ;

		this.setLayout(null) ;

		JLabel rightTip = new JLabel( AppConfig2.getMessage("cms.iptv.mp5.index") ) ;
		this.add( rightTip ) ;
		rightTip.setBounds( 10 , 10 , 580 , 20 ) ;

		JTextArea rightEx = new JTextArea() ;
		rightEx.setBorder(null);
		rightEx.setEditable(false);
		// Matching the panel's background and removing the border makes the read-only text area
		// look like a plain multi-line label.
		rightEx.setBackground( this.getBackground() ) ;
		rightEx.setLineWrap(true) ;
		rightEx.setText( AppConfig2.getMessage("cms.iptv.mp5.explain") ) ;

		this.add(rightEx);
		rightEx.setBounds( 10 , 40 , 500 , 80 ) ;

		JScrollPane rightScroll = new JScrollPane( indexText ) ;
		this.add( rightScroll ) ;
		rightScroll.setBounds( 10 , 130 , 600 , 320 ) ;
	}

	/**
	 * 设置编辑器的文字内容。
	 */

	public final void setContent( String content )
	{
		indexText.setText( content ) ;
		this.repaint();
	}

	/**
	 * 将编辑器的内容保存到videoindex.txt文件中。
	 */

	public final boolean saveToFile()
	{
		try
		{
			// The relative name resolves against the JVM working directory. Opening an existing
			// file replaces its contents.
			File file = new File( "videoindex.txt" ) ;
			FileOutputStream out = new FileOutputStream( file ) ;
			try
			{
				// Surrounding whitespace is trimmed, and the text is encoded with the platform
				// default charset.
				out.write( indexText.getText().trim().getBytes() );
			} finally {
				// Closed in finally, so the stream is released even when write throws. Open and
				// write failures are shown to the user, and the caller gets false.
				out.close() ;
			}
			return true ;
		} catch (FileNotFoundException e) {
			// FileNotFoundException covers a path that is a directory or a file that cannot be
			// created or opened. This case returns false.
			JOptionPane.showMessageDialog( this , e.toString() , AppConfig2.appTitle , JOptionPane.ERROR_MESSAGE ) ;
		} catch (IOException e) {
			JOptionPane.showMessageDialog( this , e.toString() , AppConfig2.appTitle , JOptionPane.ERROR_MESSAGE ) ;
		}
		return false ;
	}
}
