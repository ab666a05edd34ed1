package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Debug block "输出PARAM.DAT到 param.txt": writes the entries of param.dat, one a line, to
 * resource/param.txt; peer records and the IP map are decoded.
 */
final class ParamDumpAction extends AbstractAction {

	ParamDumpAction(TrayMenu owner) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		HashMap map = FileUtil.loadMap(new File(AppConfig2.paramFilePath));
		if (map == null) {
			return;
		}
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next().toString();
			Object value = map.get(key);
			if (key.length() == PeerInfo.peerIdLength) {
				appendPeer((byte[]) value);
			} else if (key.equals(ServerConfig.newServerPeerKey)) {
				ArrayList list = (ArrayList) ServerConfig.deserialize((byte[]) value);
				for (int i = 0; list != null && i < list.size(); i++) {
					appendPeer((byte[]) list.get(i));
				}
			} else if (key.equals(ServerConfig.ipDisKey)) {
				ArrayList list = (ArrayList) ServerConfig.deserialize((byte[]) value);
				for (int i = 0; list != null && i < list.size(); i++) {
					TrayMenu.appendParamFile(key + " " + Arrays.toString((Object[]) list.get(i)) + "\r\n");
				}
			} else {
				TrayMenu.appendParamFile(key + "=" + value + "\r\n");
			}
		}
	}

	private static void appendPeer(byte[] bytes) {
		PeerInfo info = new PeerInfo();
		try {
			info.fromBytes(bytes);
			TrayMenu.appendParamFile(info + "\r\n");
		} catch (AppException e) {
			TrayMenu.appendParamFile("bad peer record: " + e.getMessage() + "\r\n");
		}
	}
}
