/*
 * A page panel with a caption and an empty scroll pane, both placed at fixed pixel bounds under a
 * null layout. The scroll pane has no view yet and never scrolls sideways.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * 用于处理效果参数的页面面板。
 */

public final class EffectPanel extends JPanel
{

	/**
	 * 效果参数的内容。
	 */

	BlockParser effectEditor ;

	/**
	 * 用于显示编辑器。
	 */

	ThumbnailPanel effectModel ;

	/**
	 * 用于滚动显示主要的编辑模组。
	 */

	JScrollPane effectScroll ;


	public EffectPanel()
	{
		// A null layout means each child keeps exactly the bounds set on it.
		this.setLayout(null) ;

		JLabel middleTip = new JLabel( AppConfig2.getMessage("cms.iptv.mp4.effect") ) ;
		this.add( middleTip ) ;
		middleTip.setBounds( 10 , 10 , 125 , 25 ) ;

		//开始创建编辑器区域。

		effectScroll = new JScrollPane() ;
		this.add(effectScroll) ;

		effectScroll.setBounds( 10 , 40 , 600 , 410 ) ;
		// With horizontal scrolling turned off, content wider than the 600-pixel pane is clipped
		// instead of scrolled.
		effectScroll.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
	}
}
