package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 加入Action
 */
final class AddActionListener implements ActionListener {
    /**
     * 服务器列表
     */
    private ServerTablePanel panel;

    /**
     * 构造函数
     *
     * @param panel 服务器列表
     */
    AddActionListener(ServerTablePanel panel) {
        this.panel = panel;
    }

    /**
     * 执行动作
     *
     * @param e 事件
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        ServerTablePanel.chooseFile(panel);
    }
}
