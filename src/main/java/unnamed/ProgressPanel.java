/*
 * Status strip that pairs a message label with a progress bar to show digest progress, errors and
 * plain messages. Each show method records the time in lastUpdate. The constructor starts a
 * CdnInfoThread given this panel, and cancel sets the flag and interrupts that thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 显示节目单生成的进度状态.
 */
public final class ProgressPanel extends JPanel {
    JProgressBar progressBar = new JProgressBar(); // 进度条
    JLabel messageLabel = new JLabel(); // 提示信息
    boolean cancelled = false; // 是否已经被取消
    long lastUpdate = System.currentTimeMillis(); // 最后一次更新的时间
    private CdnInfoThread refreshThread; // 线程
    /**
     * Each new panel starts its own thread immediately.
     */
    public ProgressPanel() {
        this.setLayout(new BorderLayout());
        add(messageLabel, BorderLayout.WEST);
        add(progressBar, BorderLayout.CENTER);
        messageLabel.setPreferredSize(new Dimension(450, 25));
        progressBar.setVisible(false);
        // 启动刷新线程
        refreshThread = new CdnInfoThread(this);
        refreshThread.start();
    }

    /**
     * 显示MD5码创建的进度.
     */
    public final void showDigestProgress(File file, int current, int total) {
        // A null file clears the label and hides the bar instead of showing progress.
        if (file == null) {
            messageLabel.setText("");
            progressBar.setVisible(false);
            return;
        }

        // The percentage is computed in float and truncated; current 3 of total 8 gives 37.5,
        // shown as 37. total must be non-zero for a meaningful value.
        float value = (float) current / (float) total * 100;
        progressBar.setVisible(true);
        progressBar.setValue((int) value);
        messageLabel.setText("正在创建MD5码： " + file.getName());
        lastUpdate = System.currentTimeMillis();
    }
    
    /**
     * 显示错误信息.
     */
    public final void showError(String message) {
        progressBar.setVisible(false);
        messageLabel.setText(message);
        // Errors turn the label red; showMessage sets it back to black.
        messageLabel.setForeground(Color.red);
        lastUpdate = System.currentTimeMillis();
    }

    /**
     * 显示信息.
     */
    public final void showMessage(String message) {
        progressBar.setVisible(false);
        messageLabel.setText(message);
        messageLabel.setForeground(Color.black);
        lastUpdate = System.currentTimeMillis();
    }

    /**
     * 设置各部件启用禁用.
     */
    protected final void setControlsEnabled(boolean value) {
        messageLabel.setEnabled(true); // Always enabled
        progressBar.setEnabled(true); // Always enabled
    }

    /**
     * 取消执行.
     */
    public final void cancel() {
        cancelled = true;
        refreshThread.interrupt();
    }

    /**
     * 清除提示信息并隐藏进度条.
     */
    static void clearMessage(ProgressPanel panel) {
        // Clears the text and hides the bar without changing lastUpdate or the label colour.
        panel.messageLabel.setText("");
        panel.progressBar.setVisible(false);
    }
}
