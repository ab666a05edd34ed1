/*
 * Keeps, for each target peer ID, a list of candidate relay peers reported through onData, and
 * picks one on request. The constructor registers with the session's chat and data handlers and
 * starts a RelayWorker given this manager. pickRelay copies the target's list under its lock,
 * keeps the candidates the connection handler can reach and scores them in chooseBestRelay.
 * releaseRelay drops a target's list and asks the data handler to find relays again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 中继管理，维护各目标节点可用的中继，并为目标点选择中继。
 */
public final class RelayManager implements DataListener,ProgressListener2{
    
    AvManager app;
    /**
     * Holds at most 50 nodes; addPendingNode drops any beyond that.
     */
    ArrayBlockingQueue pendingNodes = new ArrayBlockingQueue(50);
    
    /**
     * 该对象维护了远程目标点ID及其可用的中继列表的映射.
     * 键为目标节点ID，值为PeerInfo对象的列表.
     * 由于它需要在两个线程间共享，所以使用Hashtable.
     */
    Hashtable relaysByTarget = new Hashtable();
    
    /** 
     * 保存应用的门户参数。
     * <p>
     * 并注册监听，使RelayManager能收到相关事件的消息，然后启动工作线程.
     * 
     * @param app 应用的门户参数.
     * @see AvManager
     */
    public RelayManager(AvManager app){
        this.app = app;
        this.app.getSession().getChatHandler().addListener(this);
        this.app.getSession().getDataHandler().addListener(this);
        
        RelayWorker w = new RelayWorker(this);
        w.start();
    }
    
    /** 
     * 为目标点选择一个最佳的中继。
     * <p>
     * 根据网络类型、地址等属性，分析哪个作为中继效果最佳.
     * 
     * @param targetPeerId 目标节点ID.
     * @return 选中的中继，没有可用的中继时为null.
     */
    protected final PeerInfo pickRelay(String targetPeerId){
        
    	// Null if no type 1 data has arrived for this target, or if releaseRelay removed its list.
    	ArrayList relays = (ArrayList) relaysByTarget.get(targetPeerId);
        
        if (relays==null){
            return null;
        }
        synchronized (relays){
            // Works on a copy so that onData can keep adding while the candidates are probed.
            relays = new ArrayList(relays);
        }
        
        final RelayManager self = this;
        
        //探测各中继，然后使用匹配得分最高的.
        int total = relays.size();
        ArrayList feasibleRelays=new ArrayList();
        for (int i=0;i<total;i++){
            PeerInfo p  = (PeerInfo) relays.get(i);
            // A candidate counts only if the connection handler returns a sink for it; the others
            // are left out.
            PacketSink sink = self.app.getSession().getConnectionHandler().lookupByRequest(1,p);
            
            ServerConfig.logDebug((Object) ("\u6d4b\u8bd5\uff1a\u53ef\u4ee5\u4f5c\u4e3a\u76ee\u6807\u70b9\u7684\u4e2d\u7ee7\u5982\u4e0b\uff1a \u5e8f\u53f7\uff1a"
                    + i + " \u4e2d\u7ee7\u70b9ID\uff1a" + p.getPeerId() + " \u4e2d\u7ee7\u70b9IP\uff1a " + p.getPublicTcpAddress()
                    + " \u76ee\u6807\u70b9ID\uff1a " + targetPeerId + "  " + sink));
            //排除这个固定ID的节点
            if (p.getPeerId().equals("166C3AC8773A479AB669E4081BE6FE10D59FFE7E88214A3C83E5B6D0B8FDECB803")){
            	continue;
            }
            
            if (null!=sink){
                feasibleRelays.add(p);
            }
        }
        
        PeerInfo sinks = chooseBestRelay(feasibleRelays);
        System.err.println(" \u8fd4\u56de\u73b0\u6709\u7684\u4e2d\u7ee7\u4e86\u662f\u5417: " + sinks + "  " + feasibleRelays.size());
        return sinks;
    }
    
    /** 
     * 选择一个最佳的中继。
     * 
     * @param relays 可选择的中继列表.
     */
    private PeerInfo chooseBestRelay(ArrayList relays){
        PeerInfo selected=null;
        
        // The local peer, compared against each candidate.
        PeerInfo me=this.app.getSession().getConnectionHandler().getRequest();
        
        int total=relays.size();
        //根据一些规则进行比较，各规则的得分如下：
        int maxScore=-1,score=0;
        // Scores add up to at most 15: public 5, same network number 4, same ISP 3, same city 2,
        // relay 1. A public peer with the same ISP (8) beats a relay on the same network and in
        // the same city (7). Only a strictly higher score replaces the choice, so ties keep the
        // earlier candidate; an empty list returns null.
        for (int i=0;i<total;i++){
            PeerInfo p = (PeerInfo) relays.get(i);
            score = 0;
            
            //1、公网者优于NAT
            if (p.getNetType()==NodeType.PUBLIC){
                score+=5;
            }
            
            //2、同网段者优于异网段
            if (me.getInetNum()==p.getInetNum()){
                score+=4;
            }
            
            //3、同运营商者优于异运营商
            if (me.getIsp().equals(p.getIsp())){
                score+=3;
            }
            
            //4、同区域者优于异区域
            if (me.getCity().equals(p.getCity())){
                score+=2;
            }
            
            //5、中继节点优于其它节点
            if (p.isRelay()){
                score+=1;
            }
            
            if (score>maxScore){
                maxScore=score;
                selected=p;
            }
        }
        
        return selected;
    }
    
    /** 
     * 将节点放入待处理队列，队列已满时不加入.
     * 
     * @param peer 待处理的节点.
     */
    protected final void addPendingNode(PeerInfo peer){
        // When the queue is full, offer returns false instead of blocking, and the result is not
        // checked.
        pendingNodes.offer(peer);
    }
    
    /**
     * 移除该节点作为目标点时的中继列表，并重新请求该节点的数据.
     * 
     * @param peer 目标节点.
     */
    void releaseRelay(PeerInfo peer){
        // Also clears the removed list, so a caller still holding it sees it empty.
        ArrayList relays = (ArrayList) this.relaysByTarget.remove(peer.getPeerId());
        if (relays!=null){
            synchronized (relays){
                relays.clear();
            }
        }
        // Requests type 1 data for this peer again; it comes back through onData.
        this.app.getSession().getDataHandler().findRelay(peer,1);
    }
    
    /**
     * 作为数据的监听者，实现onData方法
     * 将各个节点返回的数据添加.
     * 
     * @param objs 为被加入(修改)的数据.
     * @param target 为目标节点ID.
     * @param type 只处理类型1.
     */
    @Override
    public final void onData(ArrayList objs,String target,int type) {
        if (type!=1){
            return;
        }
        
        
        // Type 1 data for a target is merged into its list, which is created on first arrival; a
        // peer already present by equals is not added twice.
        ArrayList peers = (ArrayList) this.relaysByTarget.get(target);
        if (peers==null){
            peers = new ArrayList();
            this.relaysByTarget.put(target,peers);
        }

        synchronized (peers){
            for (int i=0;i<objs.size();i++){
                PeerInfo peer = (PeerInfo) objs.get(i);
                if (!peers.contains(peer)){
                    peers.add(peer);
                }
            }
        }
        
    }
    
    /** 
     * 收到速度回应.
     * 
     * @param sessionId 为节点的SESSION ID.
     * @param value 取得的速度.
     * 
     */
    @Override
    public final void onProgress(String sessionId,int value) {
        System.err.println(" \u6536\u5230\u901f\u5ea6\u56de\u5e94: " + sessionId + "  " + value);
        // Passes the value to this app's InviteSession instance, keyed by session ID.
        InviteSession.getInstance(this.app).onSpeedReport(sessionId,value);
    }
    
    /**
     * 继续去转发这个状态 .
     */
    public final void forwardStatus(String status){
        this.app.getSession().getChatHandler().testSpeed(status);
    }


}
