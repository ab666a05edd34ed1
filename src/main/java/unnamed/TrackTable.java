/*
 * Parses newline-separated lines of the form type=item,item into a map from each type to its set
 * of track numbers, held as HashMap keys with value 0. An item main (exact case) or assistant (any
 * case) instead lists the type in mainTracks or assistantTracks. hasType and findTrack answer
 * their lookups from that map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class TrackTable {

	private Hashtable trackTypes = new Hashtable();

	private ArrayList mainTracks = new ArrayList();

	private ArrayList assistantTracks = new ArrayList();

	private static String MAIN_TAG = "main";

	private static String ASSISTANT_TAG = "assistant";

	// put trackTypes trackNumber
	protected final void parse(String params) {
		StringTokenizer st = new StringTokenizer(params, "\n");
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			parseLine(token);
		}
	}

	// 解析一行
	private void parseLine(String params) {

		// Lines without = are skipped; only items are trimmed, so "video =1, 2,main" stores type
		// "video " with tracks 1 and 2 and lists it as main.
		int idx = params.indexOf("=");
		if (idx < 0)
			return;

		String trackType = params.substring(0, idx);
		String trackNumbers = params.substring(idx + 1);
		StringTokenizer st = new StringTokenizer(trackNumbers, ",");

		HashMap tNumbers = new HashMap();
		while (st.hasMoreElements()) {
			String tnumber = st.nextToken().trim();
			if (tnumber.equals(MAIN_TAG)) {
				if (!mainTracks.contains(trackType)) {
					mainTracks.add(trackType);
				}
				continue;
			} else if (tnumber.equalsIgnoreCase(ASSISTANT_TAG)) {
				if (!assistantTracks.contains(trackType)) {
					assistantTracks.add(trackType);
				}
				continue;
			}
			try {
				Integer ival = Integer.parseInt(tnumber);
				int trackNumber = ival.intValue();
				tNumbers.put(trackNumber, 0);
			} catch (Exception ex) {
				// ignore
			}
		}
		// A line with no valid numbers keeps any earlier set for its type, while a line with
		// numbers replaces that set.
		if (tNumbers.size() > 0)
			// 该类型中所有的轨道号
			trackTypes.put(trackType, tNumbers);
	}

	// 判断该类型中是否有此轨道号
	protected final boolean hasType(int trackNumber, String trackType) {

		HashMap tNumbers = (HashMap) trackTypes.get(trackType);
		if (tNumbers != null && tNumbers.containsKey(trackNumber)) {
			return true;
		}
		return false;
	}

	// 查找轨道号所属的类型
	protected final String findTrack(int trackNumber) {

		// Hashtable key order is unspecified, so a number listed under two types may match either
		// one.
		Enumeration items = trackTypes.keys();
		while (items.hasMoreElements()) {
			Object key = items.nextElement();
			HashMap trackNumbers = (HashMap) trackTypes.get(key);
			Object val = trackNumbers.get(trackNumber);
			if (val != null) {
				return key.toString();
			}
		}
		return null;

	}
}
