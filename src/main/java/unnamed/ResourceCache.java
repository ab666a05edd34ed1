/*
 * Indexes files reported by peers: groups maps each file name to a HashMap keyed by the ids of
 * peers holding it, and items maps the name to its Md5FileInfo. enqueue offers peer file lists to
 * a bounded queue, addFiles merges one list into both maps, and removeEntry takes a peer out of
 * every group. The constructor registers the cache as the PeerCache listener and starts a
 * FileSourceThread with it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class ResourceCache {
	
	ConcurrentHashMap groups = new ConcurrentHashMap(200, (float) 1);
	ConcurrentHashMap items = new ConcurrentHashMap(200, (float) 1);
	
    ArrayBlockingQueue queue = null;
    
    private AtomicInteger dropCount = new AtomicInteger();
    
    private PeerCache loader = null;
    
    boolean started = false;
    long receiveCount = 0;
    long startTime = System.currentTimeMillis();
	
    public ResourceCache(PeerCache ts) {
    	String qs;
    	int capacity = 5000;
    	this.loader = ts;
    	ts.setListener(this);
    	// Capacity comes from the srcQuoteSizeKey setting when present, else 5000; a non-numeric
    	// value throws NumberFormatException.
    	if ((qs = ServerConfig.getProperty(ServerConfig.srcQuoteSizeKey)) != null)
    		capacity = Integer.parseInt(qs);
    	queue = new ArrayBlockingQueue(capacity);
    	new FileSourceThread(this).start();
    }
    
    protected final void restoreState(ConcurrentHashMap gps, HashMap its){
    	
    	if ((gps == null) || (its == null)) return;
    	
    	// groups is taken over as passed; items are decoded from byte arrays in the form
    	// exportItems writes, replacing any entry with the same name.
    	groups = gps;
    	Md5FileInfo info;
    	Object key;
    	byte[] fi = null;
    	Iterator itr = its.keySet().iterator();
    	while (itr.hasNext()){
    		key = itr.next();
    		fi = (byte[])its.get(key.toString());
    		info = new Md5FileInfo(fi);
    		items.put(info.getName(), info);
    	}
    }
    
    protected final void enqueue(PeerInfo pi, ArrayList files){
    	// offer does not block: when the queue is full the batch is dropped and counted, and only
    	// every 1000th drop is logged with queue size and map sizes.
    	if (!queue.offer(new Object[]{pi, files})){
    		dropCount.incrementAndGet();
    		long dc;
    		if ((dc = dropCount.longValue()) % 1000 == 0){
    			ServerConfig.logInfo("测试: 队列full 加不进资源 " + queue.size() + "  " +
    				dc + " 文件数: " + groups.size() +
    				" fireadv " + items.size());
    		}
    	}
    }
    
    protected final HashMap exportItems(){
    	HashMap temp = new HashMap(100);
    	Object key;
    	Enumeration items = this.items.keys();
    	while (items.hasMoreElements()){
    		key = items.nextElement();
    		temp.put(key, ((Md5FileInfo)this.items.get(key)).toBytes());
    	}
    	return temp;
    }
    
    // returns matching items, each followed by the number of peers holding it
    public final ArrayList search(String keyword, String regex, int limit){
    	// An invalid regex throws PatternSyntaxException before any item is read.
    	Pattern pattern = Pattern.compile(regex);
    	ArrayList result = new ArrayList();
    	int count = 0;
    	Enumeration keys = items.keys();
    	while (keys.hasMoreElements()){
    		Md5FileInfo info = ((Md5FileInfo)items.get(keys.nextElement())).matches(pattern, keyword);
    		// The result alternates an info and its peer count, two entries per match; infos
    		// already present are skipped, and limit counts matches, not list entries.
    		if (!result.contains(info)){
    			HashMap clientCache = (HashMap)groups.get(info.getName());
    			int peers = 0;
    			if (clientCache != null){
    				peers = clientCache.size();
    			}
    			result.add(info);
    			result.add(Integer.valueOf(peers));
    			count++;
    		}
    		if (count >= limit){
    			break;
    		}
    	}
    	return result;
    }
    
    protected final ArrayList listGroup(String md5, int range, PeerInfo pi){
    	HashMap clientCache;
    	// An unknown md5 yields an empty list; otherwise the ids of peers holding it go to the
    	// loader's findSimilar with pi and range.
    	if ((clientCache = (HashMap)groups.get(md5)) == null){
    		return new ArrayList();
    	}
    	else {
    		Object[] items = clientCache.keySet().toArray();
    		return loader.findSimilar(items, pi, range);
    	}
    }
    
    protected final ConcurrentHashMap getGroups(){
    	return groups;
    }
    
    protected final void appendStats(StringBuffer buf){
    	long itemNum = 0,  groupNum = 0; 
    	HashMap clientCache = null; long totalSize = 0,  indexSize = 0;
    	long grandTotal = 0;  int[] groupSizes = new int[groups.size()];  String key = null;  
    	Enumeration groupsi = groups.keys();  
    	for (int i = 0; groupsi.hasMoreElements(); ++i)  
    	{    
    		key = groupsi.nextElement().toString();   
    		clientCache = (HashMap)groups.get(key);   
    		// Estimates are 66 per peer entry, 36 per group and 386 per item; e.g. groups of 3 and
    		// 5 peers give 528 + 72 = 600 before items are added.
    		totalSize += (clientCache.size() * 66);   
    		groupSizes[i] = clientCache.size(); 
    		}  
    	Arrays.sort(groupSizes);   
    	groupNum = groups.size();   
    	indexSize += ( groupNum * 36);    
    	grandTotal += totalSize;  
    	grandTotal += indexSize;    

    	// With no groups a single 0 is printed as both the largest and the smallest group size.
    	if (groupSizes.length == 0){
    		groupSizes = new int[1];
    		}  
    	buf.append("总的文件数：" + groupNum + " 大小: " + 
    			Long.toString(grandTotal) + " 最大: " + groupSizes[(groupSizes.length - 1)] + 
    			" 最小: " + groupSizes[0]);
		buf.append("\n");
    	
    	itemNum = items.size();   
    	indexSize = (itemNum * 386);   
    	buf.append("总文件索引数：" + itemNum + " 大小: " + Long.toString(indexSize));   
    	buf.append("\n");   
    	grandTotal += indexSize;   
    	buf.append("总大小是: " + grandTotal + "\n");    
    	
    	buf.append("接收次数:" + receiveCount + "\n");    
    	buf.append("开始接收时间:" + new Date(startTime) + "\n");    
    	buf.append("已接收时间:" + (System.currentTimeMillis() - startTime) / 1000);
    }
    
    protected final void removeEntry(String followingNodeid) {
        try {
            Iterator itr = groups.keySet().iterator();
            ArrayList entries = new ArrayList();
            HashMap hm = null; Object key = null;
            while (itr.hasNext()) {
                key = itr.next(); hm = (HashMap) groups.get(key);
                if (hm != null) {
                    hm.remove(followingNodeid);
                }
                // Groups left with no peers are collected and removed after the scan, not during
                // it.
                if (hm.size() == 0) {
                    entries.add(key);
                }
            }
            for (int i = 0; i < entries.size(); ++i) {
                groups.remove(entries.get(i).toString());
            }
        } catch (Exception ex) {
        	// An exception ends the removal and is only logged, so some groups may already have
        	// lost the peer.
        	ServerConfig.logInfo("在resourcelib中移走数据时出错: " + ex.getMessage());
        }
    }
    
    // registers the files reported by a peer and updates the receive statistics
    static void addFiles(ResourceCache cache, PeerInfo pi, ArrayList files) {
    	String nodeId = pi.getPeerId();
    	for (int i = 0; i < files.size(); i++) {
    		byte[] data = (byte[]) files.get(i);
    		Md5FileInfo info = new Md5FileInfo(data);
    		String name = info.getName();
    		HashMap clientCache;
    		// Each peer appears once per group, mapped to 0; the first Md5FileInfo seen for a name
    		// is kept and later ones are ignored.
    		if ((clientCache = (HashMap) cache.groups.get(name)) == null) {
    			HashMap created = new HashMap();
    			created.put(nodeId, 0);
    			cache.groups.put(name, created);
    		} else if (!clientCache.containsKey(nodeId)) {
    			clientCache.put(nodeId, 0);
    		}
    		if (!cache.items.containsKey(name)) {
    			cache.items.put(name, info);
    		}
    	}
    	// startTime is reset at the first batch, so receive time is measured from then rather than
    	// from construction.
    	if (!cache.started) {
    		cache.started = true;
    		cache.startTime = System.currentTimeMillis();
    	}
    	cache.receiveCount += 1;
    }
}
