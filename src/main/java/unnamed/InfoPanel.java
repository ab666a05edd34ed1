/*
 * Shows one item's details: a scaled thumbnail in a cut-corner gray outline on the left, the title
 * and subtitle wrapped into the column right of x, and detail and play links under the text.
 * setContent wraps both texts into line and baseline pairs and places the links, and
 * paintComponent only reads those pairs, so setContent must run before the first paint. In mode 1
 * a red type header takes the top band and the content shifts down by y.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

//! InfoPanel.java
//! 本类负责创建显示节目详细信息面板，
//! 实现方法为由父容器(java.awt.Container)调用本类的paintComponent()方法绘制，
//! 具体的绘制步骤如下
//! 1. 恢复绘制区域，即擦擦已经存在的图像，将整个背景变为白色
//! 2. 绘制节目的类型
//! 3. 绘制左侧的缩略图
//! 4. 绘制节目的名称
//! 5. 绘制节目的简介
//!
public final class InfoPanel extends JPanel
{
	//! 当绘制出来的主标题或者副标题超出显示内容时末尾显示为...字符
	private static String ellipsis = "...";
	//! 当前节目的名称
	private String title = "";
	//! 当前节目的简介
	private String subtitle = "";
	//! 当前节目的类型
	private String type = "video";
	//! 当前节目的ID
	private String id = null;
	//! 显示节目名称的数组，第二维度大小为2，分别表示字符串和高。
	private Object[][] titleLines = null;
	//! 显示节目简介的数组，第二维度大小为2，分别表示字符串和高。
	private Object[][] subtitleLines = null;
	//! 节目详细内容显示连接
	private LinkLabel2 detailLink = new LinkLabel2(AppConfig2.getMessage("com.iptv.smsp.detail"));
	//! 节目播放连接
	private LinkLabel2 playLink = new LinkLabel2(AppConfig2.getMessage("com.iptv.smsp.play"));
	//! 缩略图
	private Image image = null;
	private Image bgIco = null;
	//! 节目名称从panel的Y方向开始的位置
	private int y = 17;
	//! 底部显示播放和详细内容时所在容器的大小
	private int bottomSize = 20;
	/**
	 * Space between the subtitle block and the link row placed by setContent.
	 */
	private int gap = 5;
	//! 缩略图宽度相对于x的缩减量
	private int xAdj = 5;
	//! 表示缩略图的显示高度
	private int height = 0;
	//! 表示节目名称和简介等络博文显示的X方向的位置
	private int x = 0;
	//! 表示显示节目名称时所使用的字体
	private Font font = null;
	//! 表示显示节目简介时所使用的字体
	private Font sFont = null;
	//! 表示当前panel中使用的界面值，为1时显示节目类型
	private int mod = 0;
	
	
	/**
	 * width and height give the preferred size that setContent wraps against; x starts the text
	 * column and h is the thumbnail height.
	 */
	public InfoPanel(int width, int height, int x, int h,
		Font font1, Font font2, int mod)
	{
		this.setLayout(null);
		this.setPreferredSize(new java.awt.Dimension(width, height));
		this.x = x;
		this.height = h;
		this.font = font1;
		this.sFont = font2;
		this.mod = mod;
		if (mod == 0) this.y = 0;
	}
	
	public final void setImage(byte[] imageData)
	{
		ImageIcon ico;
		// A non-positive icon height means the bytes gave no image, and the old thumbnail stays;
		// otherwise the image is scaled to x - xAdj by the thumbnail height.
		if ((ico = new ImageIcon(imageData)).getIconHeight() > 0)
			this.image = ImageScaler.scaleImage(ico, this.x - this.xAdj, this.height);
		this.repaint();
	}
	
	
	public final void setContent(String txt, String txt2, String id, String type, String url, String folder)
	{
		this.title = txt;
		if (mod == 1) title = AppConfig2.getMessage("com.iptv.smsp.mid") + txt;
		this.subtitle = txt2;
		this.id = id;
		this.type = type;
		InfoPanel wc=this;
		int int0 = wc.getPreferredSize().width;
		int int1 = wc.getPreferredSize().height;
		int int2 = int0 - wc.x;
		// The column is preferred width minus x, and the title may use the height from y down to
		// the link strip; e.g. height 120, y 17 and bottomSize 20 allow baselines up to 83.
		wc.titleLines=wrapLines(wc.title,int2,int1  - wc.y - wc.bottomSize, wc.getFontMetrics(wc.font));
		int lineheight = wc.getFontMetrics(wc.font).getHeight();
		//! 以下几个变量是为了确定节目简介开始和小姐位置的
		int ttlHeight = lineheight * wc.titleLines.length;
		// Height left for the subtitle, e.g. 120 - 30 for two 15-pixel title lines - 17 - 20 - 2 -
		// 5 = 46; at zero or below, subtitleLines stays null and the links sit under the title.
		int lastLineH = int1- ttlHeight - wc.y - wc.bottomSize - 2- wc.gap;
		int lineY = wc.y + ttlHeight;
		wc.subtitleLines = null;
		if (lastLineH > 0)
		{
			wc.subtitleLines = wrapLines(wc.subtitle, int2, lastLineH,  wc.getFontMetrics(wc.sFont));
			int lineheight2 = wc.getFontMetrics(wc.sFont).getHeight();
			int ttlHeight2 = lineheight2 * wc.subtitleLines.length;
			lineY = lineY + ttlHeight2 + wc.gap ;
		}
		
		// Repeated calls do not duplicate the links, since Container.add first removes a component
		// from its current parent.
		wc.add(wc.detailLink);
		wc.detailLink.setBounds(wc.x,lineY+5, 30,16);
		wc.detailLink.setForeground(java.awt.Color.gray);
		wc.playLink.setForeground(java.awt.Color.blue);
		wc.add(wc.playLink);
		wc.playLink.setBounds(wc.x + 35,lineY+5, 30,16);
		wc.detailLink.linkUrl =url;
		wc.playLink.linkFolder =folder;
		// The play link is shown only when a folder is given.
		if (wc.playLink.linkFolder ==null || wc.playLink.linkFolder.trim().length()==0)
			wc.playLink.setVisible(false);
		else
			wc.playLink.setVisible(true);
		
		wc.repaint();
	}
	
	public final boolean matchesId(String id)
	{
		if (this.id != null && this.id.equals(id))
			return true;
		return false;
	}
	
	//! 以下是具体绘制节目信息panel的函数体
	@Override
	public final void paintComponent(java.awt.Graphics g)
	{
		super.paintComponent(g);
		int width = this.getWidth();
		int height = this.getHeight();
		Graphics2D g2 = (Graphics2D) g;
		//! 恢复缓存中的图像，擦掉以前的图像
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, width, height);
		if (mod == 1)
		{
			g2.setFont(AppConfig2.smallFont);
			g.setColor(java.awt.Color.red.darker());
			g.drawString(this.type, 0,12);
			g.drawLine(0,14, width, 14);
		}
		
		g.translate(0, this.y);
		if (this.image != null)
		{
			g.drawImage(this.image, 0, 0, null);
		}
		
		// Outline of the thumbnail area, x - xAdj wide and height tall, with each corner cut by
		// factor pixels; for height 60 the left side runs from 2 to 58.
		int factor = 2;
		InfoPanel wc = this;
		int lineLen = wc.x - wc.xAdj;
		int search_edt = wc.height;
		int ctw_w = search_edt - factor;
		java.awt.geom.GeneralPath gp;
		(gp=new java.awt.geom.GeneralPath()).moveTo(factor,0);
		gp.lineTo(factor-1,1);
		gp.lineTo(0,factor);
		gp.lineTo(0,ctw_w);
		gp.lineTo(factor-1,ctw_w+1);
		gp.lineTo(factor,ctw_w+factor);
		gp.lineTo(lineLen-factor,ctw_w+factor);
		gp.lineTo(lineLen-factor+1,ctw_w+1);
		gp.lineTo(lineLen,ctw_w);
		gp.lineTo(lineLen,factor);
		gp.lineTo(lineLen-factor+1,factor-1);
		gp.lineTo(lineLen-factor,0);
		gp.closePath();
		// White strokes blank image pixels at the top corners and down the left column before the
		// gray outline is drawn.
		g2.setColor(java.awt.Color.white);
		g2.drawLine(0,0,factor,0);
		g2.drawLine(0,0,0,factor);
		g2.drawLine(0,ctw_w,0,ctw_w+factor);
		g2.drawLine(0,ctw_w+factor-1,0,factor);
		g2.drawLine(lineLen-factor,0,lineLen,0);
		g2.setColor(java.awt.Color.lightGray);
		g2.draw(gp);
		g.translate(0, -this.y);
		// Stored baselines are relative to this origin, 3 pixels above y in the text column.
		g.translate(wc.x, wc.y - 3);
		g.setColor(java.awt.Color.black);
		g.setFont(wc.font);
		
		// Subtitle baselines restart at one font height, so they are shifted by the last title
		// baseline plus 2.
		int lasth = 0;
		if(mod==1)
		{
			for (int i = 0; i < wc.titleLines.length; i++)
			{
				String tl = wc.titleLines[i][0].toString();
				int ylent = ( java.lang.Integer)(wc.titleLines[i][1]);
				if (i == 0)
					g.drawString(tl.substring(1),12,ylent );
				else
					g.drawString(tl,0,ylent );
				lasth =  (java.lang.Integer)wc.titleLines[i][1];
			}
		}
		else
		{
			for (int i = 0; i < wc.titleLines.length; i++)
			{
				g.drawString(wc.titleLines[i][0].toString(), 0, (java.lang.Integer)wc.titleLines[i][1]);
				lasth=(java.lang.Integer)wc.titleLines[i][1];
			}
		}
		if (wc.subtitleLines != null)
		{
			g.setFont(wc.sFont);
			for (int i = 0; i < wc.subtitleLines.length; i++)
				g.drawString(wc.subtitleLines[i][0].toString(), 0,2+(java.lang.Integer)wc.subtitleLines[
					i][1]+lasth);
			
		}
		g.translate(-wc.x, 3-wc.y);
	}
	//! 当字符串太长，而显示的panel剩余空间不够大时，将末尾的几个字符显示为...
	private static void truncateLast(Vector lns, FontMetrics fm)
	{
		Object[] lpt = null;
		String lastStr = null;
		int ellIdth = fm.stringWidth(ellipsis);
		if (lns.size() == 0) return;
		lpt = ( Object[])lns.elementAt(lns.size() - 1);
		lastStr = lpt[0].toString();
		int sum = 0;
		// Sums character widths from the end of the last line until they pass the ellipsis width,
		// then swaps that tail for the ellipsis; a line narrower than the ellipsis stays
		// unchanged.
		for (int i = 0; i < lastStr.length(); i++)
		{
			sum = sum + fm.charWidth(lastStr.charAt(lastStr.length() - i - 1));
			if (sum > ellIdth)
			{
				lpt[0] = lastStr.substring(0, lastStr.length() - i - 1) +
					ellipsis;
				lns.setElementAt(lpt, lns.size() - 1);
				return;
			}
		}
	}

//! 用于以过长的节目名称和简介显示不下的换行处理，以及加上...
	private static Object[][] wrapLines(String txt, int panelWidth, int maxY, FontMetrics fm)
	{
		// sum is the current line's width and y its baseline; lines break at any character, not at
		// word boundaries.
		int sum = 0, width = 0, y = fm.getHeight();
		String snippet = null;
		int start = 0;
		Vector lns = new Vector();
		//! 对每个字符的宽度进行累加，最后得到整个字符的宽度。
		for (int i = 0; i < txt.length(); i++)
		{
			width = fm.charWidth(txt.charAt(i));
			// E.g. 8-pixel characters, panelWidth 20, font height 15 and maxY 40: "abcdefg" gives
			// "ab" at 15 and "cd" at 30; y then reaches 45, so truncateLast runs on "cd" and the
			// rest is dropped.
			if (sum + width > panelWidth)
			{
				if (y > maxY)
				{
					truncateLast(lns, fm);
					break;
				}
				else
				{
					// snippet是该行的字符串内容
					snippet = txt.substring(start, i);
					lns.add(new Object[]
					{
						snippet, Integer.valueOf(y)
					});
					//！y每加一次就表示另起一行
					y = y + fm.getHeight();
					if (y > maxY)
					{
						truncateLast(lns, fm);
						break;
					}
					else
					{
						sum = width;
						start = i;
					}
				}
			}
			else
			{
				sum = sum + width;
			}
			// Emits the unfinished line after the last character; empty text yields no lines.
			if (i == txt.length() - 1 && sum > 0)
			{
				snippet = txt.substring(start);
				lns.add(new Object[]
				{
					snippet, Integer.valueOf(y)
				});
			}
		}
		Object[][] oo = new Object[lns.size()][2];
		lns.copyInto(oo);
		return oo;
	}
}
