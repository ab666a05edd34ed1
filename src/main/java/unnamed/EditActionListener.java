/*
 * Swing listener that hands each action event to ServerTablePanel.reloadFile with the panel given
 * at construction; the event itself is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 修改Action
 */
final class EditActionListener implements ActionListener {
    /**
     * 服务器列表
     */
    private ServerTablePanel panel;

    /**
     * 构造函数
     *
     * @param panel 服务器列表
     */
    EditActionListener(ServerTablePanel panel) {
        this.panel = panel;
    }

    /**
     * 执行动作
     *
     * @param e 事件
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        ServerTablePanel.reloadFile(panel);
    }
}
