/*
 * Narrows the peers in preference order: first those whose ISP and city both match
 * case-insensitively, then ISP matches alone, then the whole array. selectRandom returns one peer
 * chosen uniformly from the narrowed set. selectRandomPair returns two peers and prefers distinct
 * ones. An empty peers array reaches Random.nextInt(0), which throws IllegalArgumentException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Random;

public final class HdPicker {

	/**
	 * 根据地区，运营商信息从 peers 数组中随机选取peer.
	 * 
	 * @param isp peer's isp operator
	 * @param city peer's city
	 * @return picked peer.
	 */
	public static PeerInfo selectRandom(
		PeerInfo[] peers,
		String isp,
		String city
	) {
		// Null filters are replaced by WhoisInfo defaults; otherwise equalsIgnoreCase(null) would
		// match no peer.
		if (isp ==   null ) { isp = WhoisInfo.DEFAULT_OWNER;   }
		if (city == null) { city = WhoisInfo.DEFAULT_CONTACT; }
		
		ArrayList targetIspList = new ArrayList();
		for (PeerInfo p : peers) {
			if (p.getIsp().equalsIgnoreCase(isp)) {
				targetIspList.add(p);
			}
		}
		
		// The city filter applies only within ISP matches, so a peer that matches the city under a
		// different ISP is never preferred.
		if (targetIspList.size() == 0) {
			return pickRandom(peers);
		} else {
			ArrayList targetIspCityList = new ArrayList();
			for (Object element : targetIspList) {
				PeerInfo p = (PeerInfo) element;
				if (p.getCity().equalsIgnoreCase(city)) {
					targetIspCityList.add(p);
				}
			}
			if (targetIspCityList.size() == 0) {
				return pickRandomFromList(targetIspList);
			} else {
				return pickRandomFromList(targetIspCityList);
			}
		}
	}

	/**
	 * Uses a fresh Random on each call to draw an index uniformly from 0 up to length minus one.
	 */
	private static PeerInfo pickRandom(PeerInfo[] peers) {
		Random rand = new Random();
		
		int r = rand.nextInt(peers.length);
		if (r == peers.length) {
			r = peers.length - 1;
		}
		return peers[r];
	}

	private static PeerInfo pickRandomFromList(ArrayList targetIspList1) {
		PeerInfo[] rawPeers = new PeerInfo[targetIspList1.size()];
		targetIspList1.toArray(rawPeers);
		return pickRandom(rawPeers);
	}
	
	/**
	 * 根据地区，运营商从 peers 中选取一对peer组成数组.
	 * 
	 * @param isp peer's isp operator
	 * @param city peer's city
	 * @return two picked peers.
	 */
	public static PeerInfo[] selectRandomPair(
		PeerInfo[] peers,
		String isp,
		String city
	) {
		if (isp ==   null ) { isp = WhoisInfo.DEFAULT_OWNER;   }
		if (city == null) { city = WhoisInfo.DEFAULT_CONTACT; }
		
		ArrayList targetIspList = new ArrayList();
		for (PeerInfo p : peers) {
			if (p.getIsp().equalsIgnoreCase(isp)) {
				targetIspList.add(p);
			}
		}
		
		if (targetIspList.size() == 0) {
			return pickRandomPair(peers);
		} else {
			ArrayList targetIspCityList = new ArrayList();
			for (Object element : targetIspList) {
				PeerInfo p = (PeerInfo) element;
				if (p.getCity().equalsIgnoreCase(city)) {
					targetIspCityList.add(p);
				}
			}
			if (targetIspCityList.size() == 0) {
				return pickPairFromList(targetIspList);
			} else {
				return pickPairFromList(targetIspCityList);
			}
		}
	}

	private static PeerInfo[] pickPairFromList(ArrayList targetIspList1) {
		PeerInfo[] rawPeers = new PeerInfo[targetIspList1.size()];
		targetIspList1.toArray(rawPeers);
		return pickRandomPair(rawPeers);
	}

	/**
	 * With one peer, that peer is returned twice; with two, both are returned in array order. With
	 * three or more, two indices are drawn at random, and when they collide the second moves to a
	 * neighbour, which gives neighbours of the drawn index extra weight.
	 */
	private static PeerInfo[] pickRandomPair(PeerInfo[] peers) {
		int length;
		
		// 优化: peer数组长度为1,数组长度为2，边界
		if ((length = peers.length) == 1) {
			return new PeerInfo[] { peers[0], peers[0] };
		} else if (length == 2) {
			return new PeerInfo[] { peers[0], peers[1] };
		}
		
		// peer数组长度大于2
		Random rand = new Random();
		
		int r1 = rand.nextInt(length);
		int r2 = rand.nextInt(length);
		
		if (r1 == length) {
			r1 = length - 1;
		}
		if (r2 == length) {
			r2 = length - 1;
		}
		
		// 两个下标相同时改取相邻的peer
		if (r1 == r2) {
			// For example, with length 5: r1 = r2 = 0 gives r2 = 1, r1 = r2 = 4 gives r2 = 3, and
			// r1 = r2 = 2 gives r2 = 3.
			if (r1 == 0) {
				r2 = 1;
			} else if (r1 == length - 1) {
				r2 = r1 - 1;
			} else {
				r2 = r1 + 1;
			}
		}
		
		return new PeerInfo[] { peers[r1], peers[r2] };
	}
	
}
