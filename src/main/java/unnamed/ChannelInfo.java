/*
 * Describes one channel (name, md5, snsId, push flag, ip, port and an array of SyncSource rules)
 * and converts it to and from a HashMap keyed "channel", "md5", "snsid", "ispush", "ip", "port"
 * and "syn". equals compares only md5, while matches compares every one of those fields and the
 * rules regardless of order. extra is left out of clone, toMap, matches and equals.
 */
package unnamed;

import java.util.HashMap;

//频道信息
public class ChannelInfo 
{
    String channel; //频道名
    String md5;
    private String extra;
    String snsId;
    boolean push; //本节点是否推送数据
    
    String ip; //IP
    int port; //Port
    
    SyncSource[] syncRules; //同步规则数组
    
    public ChannelInfo(){
        
    }
    
    /**
     * Each rule is rebuilt from its string array, so the copy holds its own SyncSource objects;
     * extra is not copied.
     */
    public final ChannelInfo clone(){
        ChannelInfo ci = new ChannelInfo();
        ci.channel = this.channel;
        ci.md5 = this.md5;
        ci.snsId = this.snsId;
        ci.push = this.push;
        ci.ip = this.ip;
        ci.port = this.port;
        if(this.syncRules != null){
            ci.syncRules = new SyncSource[this.syncRules.length];
            for(int i = 0;i < ci.syncRules.length;i++){
                ci.syncRules[i] = new SyncSource(this.syncRules[i].toStringArray());
            }
        }
        return ci;
    }
    
    public final void setIp(String ip){
        this.ip = ip;
    }
    
    public final String getIp(){
        return this.ip;
    }
    
    public final int getPort(){
        return this.port;
    }
    
    public final void setPort(int port){
        this.port = port;
    }
    
    /**
     * pi's md5, channel and snsId must be non-null, since equals is called on them. A null rule
     * array on either side counts as empty, so null rules here match pi's null or empty rules.
     */
    public final boolean matches(ChannelInfo pi){
        if(!pi.md5.equals(this.md5))
            return false;
        if(!pi.channel.equals(this.channel))
            return false;
        if(pi.push != this.push)
            return false;
        if(!pi.snsId.equals(this.snsId))
            return false;
        // A null ip on pi never matches, even when this.ip is also null.
        if(!(pi.ip != null && pi.ip.equals(this.ip))){
            return false;
        }
        if(pi.port != this.port){
            return false;
        }
        SyncSource[] arr1 = pi.syncRules;
        if(arr1 == null)
            arr1 = new SyncSource[0];
        //比较
        if(this.syncRules == null && arr1.length == 0){
            return true;
        }
        if(this.syncRules == null && arr1.length > 0){
            return false;
        }
        if(this.syncRules != null && this.syncRules.length != arr1.length){
            return false;
        }
        // Lengths are equal at this point; each rule of pi needs some matching rule here, and one
        // rule here can satisfy several. For example, pi's [A, A] matches this [A, B].
        for(int i = 0;i < arr1.length;i++){
            SyncSource ss = arr1[i];
            boolean ok = false;
            for(int j = 0;j < this.syncRules.length;j++){
                if(ok = ss.matches(this.syncRules[j])){
                    break;
                }
            }
            if(!ok){
                return false;
            }
        }
        
        return true;
    }

    public final boolean isPush() {
        return push;
    }

    public final void setPush(boolean push) {
        this.push = push;
    }
    
    /**
     * "ispush" must be present, since unboxing null throws; a missing "port" leaves 0 and a
     * missing "syn" leaves syncRules null.
     */
    public ChannelInfo(HashMap map){
        this.channel = (String)map.get("channel");
        this.md5 = (String)map.get("md5");
        this.snsId = (String)map.get("snsid");
        this.push = (Boolean)map.get("ispush");
        this.ip = (String)map.get("ip");
        Integer port;
        if((port = (Integer)map.get("port")) != null){
            this.port = port;
        }
        //syn
        String[][] arr = (String[][])map.get("syn");
        if(arr != null){
            this.syncRules = new SyncSource[arr.length];
            for(int i = 0;i < this.syncRules.length;i++){
                this.syncRules[i] = new SyncSource(arr[i]);
            }
        }
    }
    
    public final SyncSource[] getSyncRules(){
        return this.syncRules;
    }
    
    public final void setChannel(String arg){
        this.channel = arg;
    }
    
    public final void setMd5(String arg){
        this.md5 = arg;
    }
    
    public final void setSyncRules(SyncSource[] syncRules){
        this.syncRules = syncRules;
    }

    public final void setSnsId(String arg){
        this.snsId = arg;
    }
    
    public final String getChannel(){
        return this.channel;
    }
    
    public final String getMd5(){
        return this.md5;
    }
    
    public final String getExtra(){
        return this.extra;
    }
    
    public final void setExtra(String arg){
        this.extra = arg;
    }
    
    public final String getSnsId(){
        return this.snsId;
    }
    
    /**
     * An instance whose md5 is null is not equal to anything, not even itself.
     */
    public final boolean equals(Object obj){
        if(!(obj instanceof ChannelInfo))
            return false;
        ChannelInfo pi = (ChannelInfo)obj;
        if(pi.md5!=null && this.md5!=null){
            return pi.md5.equals(this.md5);
        }
        return false;
    }
    
    /**
     * "port" is always written as an Integer, while "syn" is written only for a non-empty rule
     * array; the map constructor therefore reads an empty array back as null rules.
     */
    public final HashMap toMap(){
        HashMap map = new HashMap();
        
        map.put("md5", this.md5);
        map.put("channel", this.channel);
        map.put("snsid", this.snsId);
        map.put("ispush", this.push);
        
        //ip,port
        map.put("ip", this.ip);
        map.put("port", this.port);
        
        //syn
        if(this.syncRules != null && this.syncRules.length > 0){
            String[][] arr = new String[this.syncRules.length][];
            for(int i = 0;i < this.syncRules.length;i++){
                arr[i] = this.syncRules[i].toStringArray();
            }
            map.put("syn", arr);
        }
        
        return map;
    }
    
}
