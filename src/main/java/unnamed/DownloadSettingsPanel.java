package unnamed;

import java.io.File;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * This panel allows the user to specify a download
 * directory on their local computer.
 */
public final class DownloadSettingsPanel extends JPanel {
    
    /**
     * Create a new DownloadSettingsPanel.
     */
    public DownloadSettingsPanel() {
        final JComboBox downloadDirCombo = new JComboBox();
        final JSpinner keepSizeSpinner = new JSpinner();
        final JTextField homePageField = new JTextField();
        // With a null layout nothing is placed automatically, so every child added below needs its
        // own setBounds call or it stays invisible.
        setLayout(null);
        
        ImageIcon down1=null;
        JLabel down1Jl;//mydownload
        down1Jl = new JLabel(AppConfig2.getMessage("com.iptv.snp.ui.mydowndir"));
        this.add(down1Jl);
        down1Jl.setBounds(20,10,130,20);
        JSeparator js1 = new JSeparator();
        this.add(js1);
        js1.setBounds(140,20,400,2);
        
        ImageIcon download=AppConfig2.loadImage("option/communionset.gif");//设置设置
        JLabel label = new JLabel(download);
        this.add(label);
        label.setBounds(30,35,download.getIconWidth(),download.getIconHeight());
         
        down1Jl = new JLabel(AppConfig2.getMessage("com.iptv.snp.ui.downdir"));
        this.add(down1Jl);
        down1Jl.setBounds(80, 40, 90, 20);
        down1Jl.setLabelFor(downloadDirCombo);
        // The mnemonic is the first character of the message text, so that message must not be
        // empty.
        down1Jl.setDisplayedMnemonic(AppConfig2.getMessage("com.iptv.snp.ui.downdir_mnemonic").charAt(0));
        this.add(downloadDirCombo);
        downloadDirCombo.setBounds(200, 40, 250, 25);
        
        down1Jl = new JLabel(AppConfig2.getMessage("com.iptv.snp.ui.freedisk"));
        this.add(down1Jl);
        down1Jl.setBounds(80,80,130,20);
        down1Jl.setDisplayedMnemonic(AppConfig2.getMessage("com.iptv.snp.ui.freedisk_mnemonic").charAt(0));
        down1Jl.setLabelFor(keepSizeSpinner);
        this.add(keepSizeSpinner);
        keepSizeSpinner.setBounds(200,80,70,25);
        down1Jl = new JLabel("M");
        this.add(down1Jl);
        down1Jl.setBounds(272,80,15,20);
        {
            // The spinner accepts defaultTimeout up to twice that value; if defaultTimeout were
            // 100, the range would be 100 to 200.
            SpinnerNumberModel jm = (SpinnerNumberModel)keepSizeSpinner.getModel();
            jm.setMaximum(new Integer((AppConfig2.defaultTimeout<<1)));
            jm.setMinimum(new Integer((AppConfig2.defaultTimeout)));
        }
        
        down1Jl = new JLabel(AppConfig2.getMessage("com.iptv.snp.ui.freedisk0"));
        this.add(down1Jl);
        down1Jl.setBounds(290,85,240,15);
        
        String min = AppConfig2.getMessage("com.iptv.snp.ui.freedisk1");
        // replaceAll treats defaultId as a regular expression and puts the range text in its
        // place, for example "100-200".
        min = min.replaceAll(AppConfig2.defaultId,(AppConfig2.defaultTimeout) + "-" + (AppConfig2.defaultTimeout<<1));
        down1Jl = new JLabel(min);
        this.add(down1Jl);
        down1Jl.setBounds(120,107,450,15);
        
        // The movies URL section is only shown when launchMode is 0, but homePageField and
        // joinCheckBox are still loaded and saved in every mode.
        if (AppConfig2.launchMode==0) {
            //显示用户视频地址
            down1 = AppConfig2.loadImage("message/popupwindow/incept.gif");
            down1Jl = new JLabel(AppConfig2.getMessage("com.sns.app.optiondialog.mymovies"));
            this.add(down1Jl);
            down1Jl.setBounds(20,140,130,20);
            js1 = new JSeparator();
            this.add(js1);
            js1.setBounds(140,150,400,2);
            down1Jl = new JLabel(down1);
            this.add(down1Jl);
            down1Jl.setBounds(30, 170, down1.getIconWidth(),down1.getIconHeight());
            down1Jl = new JLabel(AppConfig2.getMessage("com.sns.app.optiondialog.changemoviesurl"));
            this.add(down1Jl);
            down1Jl.setBounds(90,180,350,20);
            down1Jl = new JLabel(AppConfig2.getMessage("com.sns.app.optiondialog.moviesurl"));
            this.add(down1Jl);
            down1Jl.setBounds(90,220,130,20);
            down1Jl.setLabelFor(homePageField);
            down1Jl.setDisplayedMnemonic('M');
            this.add(homePageField);
            homePageField.setBounds(210,220,250,25);
            
            this.add(joinCheckBox);
            joinCheckBox.setBounds(210,260,350,25);
        }

        // These fields must be set before loadSettings runs, because it reads them through this.
        this.homePageField = homePageField;
        this.downloadDirCombo = downloadDirCombo;
        this.keepSizeSpinner = keepSizeSpinner;
        loadSettings();
    }
    
    
    /**
     * Writes the panel values back to AppConfig; each setConfig call passes true.
     */
    public final void saveSettings() {
        final String str = this.downloadDirCombo.getSelectedItem().toString();
        
        //linux
        String dir = null;
        // On Linux the user's home directory is stored and the combo choice is ignored; elsewhere
        // only the first two characters of the item text are kept.
        if (System.getProperty("os.name").toLowerCase().indexOf("linux")>=0) {
            File f = new File("/home/"+System.getProperty("user.name"));
            dir = f.getAbsolutePath();
        }
        else dir=str.substring(0,2);
        
        AppConfig2.setConfig(AppConfig2.downloadDirKey,dir,true);
        
        String freeDiskStr = this.keepSizeSpinner.getValue().toString();
        int freedisk = AppConfig2.defaultTimeout;
        try {
            freedisk = Integer.parseInt(freeDiskStr);
            // A value outside defaultTimeout to twice defaultTimeout is stored as defaultTimeout,
            // and so is one that fails to parse.
            if (!((freedisk >= AppConfig2.defaultTimeout) && (freedisk <= (AppConfig2.defaultTimeout<<1)))) freedisk=AppConfig2.defaultTimeout;
        } catch (Exception e) {
            
        }
        AppConfig2.setConfig(AppConfig2.freeDiskKey,""+freedisk,true);
        
        String val = homePageField.getText().trim();
        // An empty field is stored as about:blank, which isValidUrl also accepts.
        if (val.equals(""))val="about:blank";
        AppConfig2.setConfig(AppConfig2.moviesUrlKey,val,true);
        
        AppConfig2.setConfig(AppConfig2.joinKey,joinCheckBox.isSelected()?"true":"false",true);
    }
    
    /**
     * The check ignores case; empty text and about:blank always pass, and an InvalidUrlException
     * gives false.
     */
    protected final boolean isValidUrl() {
        String url = this.homePageField.getText().trim();
        url = url.toLowerCase();
        if (url.equals("") || url.equals("about:blank")) {
            return true;
        } else {
            try {
                return UrlValidator.validateUrl(url);
            } catch (InvalidUrlException j) {
                
            }
        }
        return false;
    }
    
    private void loadSettings() {
        // Each row holds a disk name String at index 0 and an Integer size at index 1.
        final Object[][] disks = PlatformFactory.getInstance().getDriver().getRows();
        
        int selid = 0;
        String downdir = AppConfig2.getConfig(AppConfig2.downloadDirKey);
        for (int i=0;i<disks.length;i++) {
            // The size is divided by 1024 and shown with at most one decimal, so 1536 becomes
            // "1.5" and 2048 becomes "2".
            float sz = ((Integer)disks[i][1]).intValue()/1024f;//m
            String free = sizeFormat.format(sz);
            if (downdir != null) {
                // The stored directory is matched without regard to case; the last match wins, and
                // index 0 is selected when nothing matches.
                if (downdir.equalsIgnoreCase(disks[i][0].toString())) {
                    selid = i;
                }
            }
            String msg = AppConfig2.getMessage("com.sns.app.optiondialog.freedisk");
            // replaceFirst also treats defaultId as a regular expression.
            msg = msg.replaceFirst(AppConfig2.defaultId,free);
            // Item text is the uppercased disk name followed by the free-space message;
            // saveSettings later takes its first two characters.
            this.downloadDirCombo.addItem(((String)disks[i][0]).toUpperCase()+msg);
        }
        this.downloadDirCombo.setSelectedIndex(selid);
        
        String freeDisk = AppConfig2.getConfig(AppConfig2.freeDiskKey);
        // A missing or non-numeric stored value falls back to defaultTimeout.
        if (freeDisk==null || freeDisk.length()==0) {
            freeDisk=Integer.toString(AppConfig2.defaultTimeout);
        } else {
            try {
                int s = Integer.parseInt(freeDisk);
                freeDisk=""+s;
            } catch (NumberFormatException e) {
                freeDisk = Integer.toString(AppConfig2.defaultTimeout);
            }
        }
        this.keepSizeSpinner.setValue(new Integer(freeDisk));
        String homepage=AppConfig2.getConfig(AppConfig2.moviesUrlKey);
        if (homepage==null)homepage="";
        this.homePageField.setText(homepage);
        String join = AppConfig2.getConfig(AppConfig2.joinKey);
        // Boolean.valueOf is true only for "true" in any letter case; any other text unchecks the
        // box.
        if (join==null) join="false";
        this.joinCheckBox.setSelected(Boolean.valueOf(join).booleanValue());
    }
    
    private JComboBox downloadDirCombo;
    private JSpinner keepSizeSpinner;
    private JTextField homePageField;
    /**
     * With the "#.#" pattern, whole numbers print without a decimal, so 1.0 becomes "1".
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.#");
    
    private JCheckBox joinCheckBox = new JCheckBox("加入SNSP2P网络后进入我的电影院。");
}
