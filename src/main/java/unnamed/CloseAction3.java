package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug block "把IP分布图加入param.dat文件中并压缩": adds the IP map to a new, compressed
 * param file (IpRegionLoader.generateParamFile).
 */
final class CloseAction3 extends AbstractAction {

	CloseAction3(TrayMenu owner) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		IpRegionLoader.generateParamFile();
	}
}
