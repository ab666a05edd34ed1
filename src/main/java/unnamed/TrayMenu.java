/*
 * Builds the AWT tray popup, with entries that depend on AppConfig2.launchMode and, for the
 * extended block, on ServerConfig.asServer. Most entries start disabled, and enableItems later
 * turns them on by position. updateDebugItems toggles a block of debug entries appended after the
 * recorded base count. The static helpers append text to a parameter file, open a player page
 * through mshta after making sure a local server runs, and bring an owned dialog to the front. The
 * static player process and server are shared across all calls.
 */
package unnamed;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;

import javax.swing.JDialog;

/**
 * Tray popup menu. Item positions are fixed by the order of the add calls here, and enableItems
 * addresses items by index, so adding, removing or reordering items means updating those indices.
 */
public final class TrayMenu extends PopupMenu
{
	/**
	 * Its owned windows are what activateDialog searches.
	 */
	ClientContext context;
	
    private boolean extended = false;

    /** The item count without the debug block, taken when the menu is built. */
    private int baseCount;
    
	public TrayMenu(ClientContext context) {
		this.context = context;
		TrayMenu tm1 = this;
		
		// Read only once, so a later change to ServerConfig.asServer does not add or remove the
		// extended block of an existing menu.
		extended = ServerConfig.asServer;

		MenuItem item1 = TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.index"));
		item1.addActionListener(new CopyTextAction(tm1, 
				AppConfig2.mainServerUrl));
		add(item1);
		item1.setEnabled(true);

		// The movies entry exists only in mode 0 and shifts every later index by one, which is why
		// enableItems uses 2 and 3 in mode 0 but 1 and 2 in the other modes.
		if (AppConfig2.launchMode == 0) {
			MenuItem item2 = TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.movies"));
			item2.addActionListener(new MoviesAction(tm1));
			add(item2);
			item2.setEnabled(true);
		}

		MenuItem options = TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.option"));

		options.addActionListener(new OptionAction(tm1));
		add(options);
		// Stays disabled until enableItems runs.
		options.setEnabled(false);

		MenuItem openSourcePane = 
			TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.open"));

		// For a launchMode other than 0, 1 or 2 this entry gets no listener, and enableItems
		// enables nothing.
		if (AppConfig2.launchMode == 0) {
			openSourcePane.addActionListener(new OpenIptvPaneAction(tm1));
		} else if (AppConfig2.launchMode == 1) {
			openSourcePane.addActionListener(new OpenFolderAction(tm1));
		} else if (AppConfig2.launchMode == 2) {
			openSourcePane.addActionListener(new OpenFolderAction2(tm1));
		}

		add(openSourcePane);
		openSourcePane.setEnabled(false);

		MenuItem about = 
			TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.about"));

		about.addActionListener(new AboutAction(tm1));
		add(about);
		about.setEnabled(true);

        // Separators count as items, so this block takes ten positions: a separator, six entries,
        // a separator and the final entry.
        if (this.extended) {
            this.addSeparator();

            MenuItem miShareSet = TrayMenu.createItem(AppConfig2.getMessage("com.sns.app.ui.shareset"));
            miShareSet.addActionListener(new ShareSettingAction(tm1));
            this.add(miShareSet);
            miShareSet.setEnabled(false);

            MenuItem miCreUrl = TrayMenu.createItem(AppConfig2.getMessage("com.sns.app.ui.publish"));
            miCreUrl.addActionListener(new CreateUrlAction(tm1));
            this.add(miCreUrl);
            miCreUrl.setEnabled(false);

            MenuItem miCreate = TrayMenu.createItem(AppConfig2.getMessage("com.sns.app.ui.create"));
            miCreate.addActionListener(new OpenMainFrameAction(tm1));
            this.add(miCreate);
            miCreate.setEnabled(false);

            MenuItem miDRM = TrayMenu.createItem(AppConfig2.getMessage("com.sns.app.ui.drm"));
            miDRM.addActionListener(new OpenTitleAction(tm1));
            this.add(miDRM);
            miDRM.setEnabled(false);

            MenuItem miScan = TrayMenu.createItem(AppConfig2.getMessage("com.sns.app.ui.scan"));
            miScan.addActionListener(new ScanRequestAction(tm1));
            this.add(miScan);
            miScan.setEnabled(false);

            MenuItem miOpenDist = TrayMenu.createItem("内容分发...");
            miOpenDist.addActionListener(new OpenWindowAction(tm1));
            this.add(miOpenDist);
            miOpenDist.setEnabled(false);

            this.addSeparator();

            MenuItem miShowFrame = TrayMenu.createItem("直播服务...");
            miShowFrame.addActionListener(new ShowFrameAction(tm1));
            this.add(miShowFrame);
            miShowFrame.setEnabled(false);
        } 

		// Exit is never disabled, since a new MenuItem starts enabled and nothing here changes it.
		this.addSeparator();

		MenuItem exitItem = TrayMenu.createItem(AppConfig2.getMessage("ui.trayicon.exit"));
		this.add(exitItem);

		exitItem.addActionListener(new ExitAction(tm1));
		// Taken after exit is added, so it covers every fixed entry: 7 or 16 in mode 0, and 6 or
		// 15 in modes 1 and 2, without and with the extended block.
		baseCount = getItemCount();
	}

	/**
	 * Enables the entries the constructor left disabled, addressing them by position per launch
	 * mode. Calling it again has no further effect, because setEnabled(true) is repeatable.
	 */
	public final void enableItems() {
		if (AppConfig2.launchMode == 0) {
			TrayMenu tm1 = this;
			tm1.getItem(2).setEnabled(true);
			tm1.getItem(3).setEnabled(true);

			// In mode 0 the extended block runs from its leading separator at 5 to the separator
			// before exit at 14. Indices 5 to 14 cover that whole span.
			if (tm1.extended) {
				tm1.getItem(5).setEnabled(true);
				tm1.getItem(6).setEnabled(true);
				tm1.getItem(7).setEnabled(true);
				tm1.getItem(8).setEnabled(true);
				tm1.getItem(9).setEnabled(true);
				tm1.getItem(10).setEnabled(true);
				tm1.getItem(11).setEnabled(true);
				tm1.getItem(12).setEnabled(true);
				tm1.getItem(13).setEnabled(true);
				tm1.getItem(14).setEnabled(true);
			}
		} else if (AppConfig2.launchMode == 1) { 
			TrayMenu tm1 = this;
			tm1.getItem(1).setEnabled(true);
			tm1.getItem(2).setEnabled(true);

			if (tm1.extended) {
				tm1.getItem(4).setEnabled(true);
				tm1.getItem(5).setEnabled(true);
				tm1.getItem(6).setEnabled(true);
				tm1.getItem(7).setEnabled(true);
				tm1.getItem(8).setEnabled(true);
				tm1.getItem(9).setEnabled(true);
				tm1.getItem(10).setEnabled(true);
				tm1.getItem(11).setEnabled(true);
				tm1.getItem(12).setEnabled(true);
				tm1.getItem(13).setEnabled(true);
			}
		} else if (AppConfig2.launchMode == 2) { 
			TrayMenu tm1 = this;
			tm1.getItem(1).setEnabled(true);
			tm1.getItem(2).setEnabled(true);

			if (tm1.extended) {
				tm1.getItem(4).setEnabled(true);
				tm1.getItem(5).setEnabled(true);
				tm1.getItem(6).setEnabled(true);
				tm1.getItem(7).setEnabled(true);
				tm1.getItem(8).setEnabled(true);
				tm1.getItem(9).setEnabled(true);
				tm1.getItem(10).setEnabled(true);
				tm1.getItem(11).setEnabled(true);
				tm1.getItem(12).setEnabled(true);
				tm1.getItem(13).setEnabled(true);
			}
		}
	}

    // Adds the debug items, or removes them again when they are shown.
    public final void updateDebugItems() {
    	TrayMenu tm1 = this;

    	// A count above baseCount means the debug block is showing. Removal runs from the last
    	// index down, so that each remove leaves the indices still to be removed unchanged. For
    	// example, extended mode 0 has 16 + 28 = 44 items, and indices 43 down to 16 are removed.
    	if (tm1.getItemCount() > tm1.baseCount) {
    		for (int i = tm1.getItemCount() - 1; i >= tm1.baseCount; i--)
    			tm1.remove(i);
    		return;
    	}

    	// The debug block: this separator plus 27 entries.
    	tm1.addSeparator();

    	MenuItem item1 = TrayMenu.createItem("查询点信息");
    	item1.addActionListener(new PointQueryAction(tm1));
    	tm1.add(item1);

    	MenuItem item2 = TrayMenu.createItem("输出PARAM.DAT到 param.txt");
    	item2.addActionListener(new ParamDumpAction(tm1));
    	tm1.add(item2);

    	MenuItem item3 = TrayMenu.createItem("检查共享文件是否正在使用");
    	item3.addActionListener(new InvokeAction(tm1));
    	tm1.add(item3);

    	MenuItem item5 = TrayMenu.createItem("检查直播源或中转源的发送队列");
    	item5.addActionListener(new AxPropertyToggleAction(tm1));
    	tm1.add(item5);

    	MenuItem item6 = TrayMenu.createItem("检查82及84发送数据情况");
    	item6.addActionListener(new DebugToggleAction(tm1));
    	tm1.add(item6);
    	item6.setFont(AppConfig2.mediumFont);

    	MenuItem item7 = TrayMenu.createItem("把IP分布图加入param.dat文件中并压缩");
    	item7.addActionListener(new CloseAction3(tm1));
    	tm1.add(item7);

    	MenuItem item8 = TrayMenu.createItem("检查资源中心队列");
    	item8.addActionListener(new QuoteSizeAction(tm1));
    	tm1.add(item8);

    	MenuItem item9 = TrayMenu.createItem("PING 本机");
    	item9.addActionListener(new NoOpAction2(tm1));
    	tm1.add(item9);

    	MenuItem item10 = TrayMenu.createItem("重新开始UDP");
    	item10.addActionListener(new NavigationAction(tm1));
    	tm1.add(item10);

    	MenuItem item11 = TrayMenu.createItem("停止UDP");
    	item11.addActionListener(new MainMenuAction(tm1));
    	tm1.add(item11);

    	MenuItem item12 = TrayMenu.createItem("启动线程监视HANDER是否还存在");
    	item12.addActionListener(new NoOpAction2(tm1));
    	tm1.add(item12);

    	MenuItem tctester = TrayMenu.createItem("测试TCP连接");
    	tm1.add(tctester);
    	tctester.addActionListener(new TesterSetMode1Listener(tm1));

    	MenuItem udptester = TrayMenu.createItem("测试UDP连接");
    	tm1.add(udptester);
    	udptester.addActionListener(new TesterSetMode0Listener(tm1));

    	MenuItem test10mbps = TrayMenu.createItem("测试速度");
    	tm1.add(test10mbps);
    	test10mbps.addActionListener(new TesterStopListener(tm1));

    	MenuItem test7s = TrayMenu.createItem("测试找中继");
    	tm1.add(test7s);
    	test7s.addActionListener(new TesterSecondaryActionListener(tm1));

    	MenuItem txtTest1 = TrayMenu.createItem("测试SNS服务器点播性能");
    	tm1.add(txtTest1);
    	txtTest1.addActionListener(new StartFileShareActionListener(tm1));

    	MenuItem txtTest2 = TrayMenu.createItem("测试SNS服务器磁盘性能");
    	tm1.add(txtTest2);
    	txtTest2.addActionListener(new StartShareLoaderActionListener(tm1));

    	MenuItem txtTest3 = TrayMenu.createItem("测试SNS服务器直播性能");
    	tm1.add(txtTest3);
    	txtTest3.addActionListener(new StartLiveSourceActionListener(tm1));

    	MenuItem testerrxmax = TrayMenu.createItem("测试路由器接收性能");
    	tm1.add(testerrxmax);
    	testerrxmax.addActionListener(new StartLauncherActionListener(tm1));

    	MenuItem testerrxreq = TrayMenu.createItem("测试路由器响应性能");
    	tm1.add(testerrxreq);
    	testerrxreq.addActionListener(new StartKeyedRequestActionListener(tm1));

    	MenuItem genratet = TrayMenu.createItem("创建测试路由器响应性能的数据");
    	tm1.add(genratet);
    	genratet.addActionListener(new OpenListActionListener(tm1));

    	MenuItem printrx = TrayMenu.createItem("打印路由器接收数据结果");
    	tm1.add(printrx);
    	printrx.addActionListener(new PrintReceiveResultAction(tm1));

    	MenuItem printtx = TrayMenu.createItem("打印发送数据结果");
    	tm1.add(printtx);
    	printtx.addActionListener(new PrintSendResultAction(tm1));

    	MenuItem StartRecord = TrayMenu.createItem("开始录制");
    	StartRecord.addActionListener(new SendStartAction(tm1));
    	tm1.add(StartRecord);

    	MenuItem StopRecord = TrayMenu.createItem("停止录制");
    	StopRecord.addActionListener(new SendQueryAction(tm1));
    	tm1.add(StopRecord);

    	MenuItem StartPly = TrayMenu.createItem("回放");
    	StartPly.addActionListener(new SendSizeAction(tm1));
    	tm1.add(StartPly);

    	MenuItem StopPly = TrayMenu.createItem("停止回放转到直播");
    	StopPly.addActionListener(new SendStopAction(tm1));
    	tm1.add(StopPly);
    }

    /**
     * Gives every entry built here the same medium font.
     */
    private static MenuItem createItem(String text) {
    	MenuItem item = new MenuItem(text);
    	item.setFont(AppConfig2.mediumFont);
    	
    	return item;
    }

    /**
     * Appends the text to resource/param.txt, which is resolved against the working directory and
     * created if missing. Any I/O failure ends the call quietly, so a caller cannot tell whether
     * anything was written.
     */
    public static void appendParamFile(String ips) {
	    try {
	        File f = new File("resource/param.txt");
	        if (!f.exists()) { f.createNewFile(); }
	        RandomAccessFile rafile = new RandomAccessFile(f, "rw");
	        try {
	        // Seeking to the current length makes the write an append instead of an overwrite at
	        // offset zero.
	        rafile.seek(rafile.length());
	        // getBytes uses the platform default charset.
	        rafile.write(ips.getBytes());
	        } finally {
	        // Closing in finally releases the file even when the write throws.
	        rafile.close();
	        }
	    } catch (FileNotFoundException e) {
	        return;
	    } catch (IOException e) {
	        return;
	    }
    }

    /**
     * The last mshta process started by launchPlayer. It is destroyed before the next one starts,
     * so at most one is tracked.
     */
    public static Process player = null;
    
    /**
     * The single local server shared by all launches. It is replaced only when it is null or
     * reports itself stopped.
     */
    private static LocalServer server;

    
    /**
     * Makes sure the local server is running, writes an HTA page whose placeholders hold the
     * player URL and title, then replaces any earlier player with a new mshta process for that
     * page. Any I/O failure returns without starting a player.
     */
    public static void launchPlayer(String url) {

    	File file = null;

    	try {
	    	File htafile = new File("resource/webplayer.zip");
	
	        // The server runs on its own thread on port 8999 and is given the absolute path of
	        // resource/webplayer.zip. A running server is reused, not restarted.
	        if (server == null || server.isStopped()) {
	        	server = new LocalServer(8999, htafile.getAbsolutePath());
	        	Thread thread = new Thread(server);
	            thread.start();
	        }
	        
	    	// If the system property is unset, string concatenation puts the text null in front of
	    	// the query.
	    	String serverUrl = System.getProperty(AppConfig2.playerUrlKey);
	    	String newUrl = serverUrl + "?snsurl|" + url;
	    	
	    	String template = AppConfig2.htmlTemplate;
	    	// replaceAll changes every occurrence. quoteReplacement keeps $ and \ in the URL
	    	// literal, so a URL such as a$b is written as a$b and not read as a group reference.
	    	String content = template.replaceAll("xxx", Matcher.quoteReplacement(newUrl));
	    	content = content.replaceAll("yyy", AppConfig2.getMessage("sns.title"));
	
	        // Written to the working directory, and any earlier file of that name is overwritten.
	        file = new File("snswebplayer.HTA");
	        FileOutputStream fos = new FileOutputStream(file);
	        try {
	        fos.write(content.getBytes());
	        } finally {
	        fos.close();
	        }
	
	        // Any failure while destroying the old process is ignored, so a new player is still
	        // launched.
	        try {
	        	if (player != null)
	        		player.destroy();
	        } catch (Exception e) {
	        }
	
	        // Passing an array runs mshta.exe with the page path as a single argument, even if the
	        // path contains spaces.
	        player = Runtime.getRuntime().exec(
	            new String[] {"mshta.exe", file.getAbsolutePath()});
	        
    	} catch (FileNotFoundException e) {
    		return;
    	} catch (IOException e) {
    		return;
    	}
    }

    // Brings the dialog with the given title, or else any showing modal dialog, to the front.
    static boolean activateDialog(TrayMenu menu, String title) {
    	// The first pass looks for a showing JDialog whose title matches exactly, so a requested
    	// dialog that is already open wins over any other modal one.
    	Window[] windows = menu.context.getOwnedWindows();

    	for (int i = 0; i < windows.length; i++) {
    		Window window = windows[i];
    		if (window instanceof JDialog && ((JDialog) window).getTitle().equals(title)
    				&& window.isShowing()) {
    			window.toFront();
    			return true;
    		}
    	}

    	// If no title matches, the first showing modal JDialog is raised instead. A tray info
    	// message then names it, with its title replacing the first match of AppConfig2.defaultId
    	// in the localized text.
    	for (int i = 0; i < windows.length; i++) {
    		Window window = windows[i];
    		if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing()) {
    			JDialog dialog = (JDialog) window;
    			dialog.toFront();
    			String message = AppConfig2.getMessage("com.sns.app.ui.openwindow")
    					.replaceFirst(AppConfig2.defaultId, dialog.getTitle());
    			TrayIconManager.getInstance();
    			TrayIconManager.showMessage(TrayIcon.MessageType.INFO, message);
    			return true;
    		}
    	}
    	// Reached when no showing JDialog matches either pass.
    	return false;
    }
}
