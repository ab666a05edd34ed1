/*
 * Base for a session that ties a Context source to a download task (sender), a listener, a target
 * file and a progress BitSet. The constructor loads an optional whitelist of ids from
 * filterid.txt. When that whitelist holds any keys, filterIds drops every id not in it before the
 * id reaches the source or the listener. load restores the target path and progress from a
 * per-channel .dat cache file, or discards both and starts over. send, sendKey, sendAll,
 * sendMessage and the notifications in the id methods are skipped while sender is null, and close
 * and deleteFile both clear it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.BitSet;
import java.util.Properties;
import java.util.Vector;

public abstract class AbstractSyncSession 
{
    public static int STATE_NEW = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_DONE = 3;
    /**
     * Fixed event code that notifyChange passes to listener.onTagged.
     */
    private static int EVENT_CODE = 4;
    
    protected AbstractDownloadTask sender;    
    protected Context source;
    protected File target;
    /**
     * Progress bitmap read from the cache file by load; null means no saved progress, and the
     * reset path in load sets it back to null.
     */
    protected BitSet progressMap;
    protected boolean enabled;
    protected MessageDispatcher2 dispatcher;
    protected ProgressListener listener;
    /**
     * Ids allowed through filterIds and sendIfAllowed; when empty, no filtering is applied.
     */
    private Properties filterProps;
    
    public AbstractSyncSession(MessageDispatcher2 dispatcher, Context source, ProgressListener listener){
        this.progressMap = null;
        this.sender = null;
        this.enabled = true;
        this.filterProps = new Properties();
        this.dispatcher = dispatcher;
        this.source = source;
        this.listener = listener;
        
        // filterid.txt is resolved against the working directory; a missing or unreadable file is
        // swallowed here and leaves filterProps empty, which turns filtering off.
        File f = new File("filterid.txt");
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            this.filterProps.load(fis);
            fis.close();
        } catch (IOException ex) {
        }
    }
    
    /**
     * Hands raw bytes to the current download task; they are dropped when no task is attached.
     */
    public final void send(byte[] data) {
        if(this.sender != null){
            this.sender.onData(data);
        }
    }
    
    public final File getTarget() {
        return this.target;
    }
    
    public abstract void release();
    
    /**
     * Reports the source's channel and current state under EVENT_CODE; this does not check sender,
     * so listener and source must be set.
     */
    public final void notifyChange(){
        this.listener.onTagged(this.source.getChannel(), EVENT_CODE, this.source.getState());
    }
    
    /**
     * Shuts the task down and clears it, so a second call returns at once.
     */
    public void close(){
        if(this.sender == null)
            return;
        
        this.sender.shutdown();
        this.sender = null;
    }
    
    protected final void sendKey(String key){
        if(this.sender == null)
            return;
        this.listener.onEvent(key, this.sender);
    }
    
    public final void addPipe(AbstractDownloadTask pt){
        this.listener.onEventObject(pt);
    }
    
    /**
     * Ids are filtered before the null and empty checks, so a list whose ids all fall outside
     * filterProps is not reported.
     */
    protected final void sendAll(String[] keys){
        
        keys = this.filterIds(keys);
        
        if(this.sender == null || keys == null || keys.length == 0)
            return;
        this.listener.onList(keys);
    }
    
    public final void sendMessage(String msg){
        if(this.sender == null)
            return;
        this.sender.sendMessage(msg);
    }
    
    /**
     * Restores from cacheDir/<channel without its first colon>.dat, which holds three serialized
     * objects in order: target path String, progress BitSet, and full file length as a String. The
     * early return keeps the restored state only when the target exists, its name starts with the
     * adjusted channel, it is non-empty and free space exceeds the bytes still missing. Any
     * exception or failed check falls through to the reset below.
     */
    public void load(){
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        String channel = this.source.getChannel();
        
        File f = null;
        
        try{
            File cacheDir = LocalFileStore.getCacheDir();
            // Only the first colon is removed: channel "a:b:c" gives cache file "ab:c.dat".
            channel = channel.replaceFirst(":", "");
            f = new File(cacheDir, channel + ".dat");
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
        
            String path = (String)ois.readObject();
            BitSet bset = (BitSet)ois.readObject();
            String fileLen = (String)ois.readObject();
            
            this.target = new File(path);
            if(!this.target.exists()){
                // A missing target is handled like a corrupt cache: the throw jumps to the catch,
                // which closes both streams and deletes the cache file.
                throw new IOException(); //验证文件是否存在
            }
            ois.close();
            fis.close();
            // progressMap is set before the checks below, but the reset path nulls it again when
            // they fail.
            this.progressMap = bset;

            // Free space must exceed the remaining bytes: with fileLen "1000" and 400 bytes on
            // disk, more than 600 bytes must be free. A non-numeric fileLen throws
            // NumberFormatException, which is handled like any other failure.
            if(this.target.exists() && this.target.getName().startsWith(channel) 
                    && this.target.length() > 0L 
                    && this.target.getFreeSpace() > (Long.parseLong(fileLen) - this.target.length())){
                return;
            }
        }catch(Exception ex){
            try {
                if(ois != null)
                    ois.close();
            } catch (IOException e) {
            }
            try {
                if(fis != null)
                    fis.close();
            } catch (IOException e) {
            }
            if(f != null)
                f.delete();
        }

        //全部重新来过
        if(f != null)
            f.delete();
        // Reset: drop progress, let the subclass release its resources, and delete the old target
        // and cache file. The target is then recreated empty, but only if a path was read before
        // the failure; otherwise target stays null and nothing is created.
        this.progressMap = null;
        this.release();
        if(this.target != null && this.target.exists())
            this.target.delete();
        if(f != null)
            f.delete();

        try {
            if(this.target != null)
                this.target.createNewFile();
        } catch (IOException ex) {
        }
    }
    
    public final Context getSource(){
        return this.source;
    }
    
    /**
     * Stops and detaches the task, then deletes the channel's cache file using the same name rule
     * as load. Returns true whether or not the delete succeeded, and leaves the target file in
     * place.
     */
    protected boolean deleteFile(){
        if(this.sender != null){
            this.sender.shutdown();
            this.sender = null;
        }
        String channel = this.source.getChannel();
        File cacheDir = LocalFileStore.getCacheDir();
        channel = channel.replaceFirst(":", "");
        File f = new File(cacheDir, channel + ".dat");
        f.delete();
        
        return true;
    }
    
    //Filter Ids
    private String[] filterIds(String[] ids){
        if(this.filterProps.size() <= 0)
            return ids;
        
        Vector v = new Vector();
        
        int i;
        String id;
        for(i = 0;i < ids.length;i++){
            id = ids[i];
            
            if(this.filterProps.containsKey(id)){
                v.add(id);
            }
        }
        
        String[] strs = new String[v.size()];
        v.copyInto(strs);
        
        return strs;
    }
    
    //过滤并登记ID后，将ID数组传给监听者
    public final void sendFiltered(String[] ids){
        ids = this.filterIds(ids);
        
        Vector v = new Vector();
        int i;
        boolean ok;
        for(i = 0;i < ids.length;i++){
            if(ok = this.source.addId(ids[i])){
                v.add(ids[i]);
            }
        }
        
        ids = new String[v.size()];
        v.copyInto(ids);
        
        if(this.sender != null && ids.length > 0){
            this.notifyChange();
            this.sendAll(ids);
        }
    }
    
    //删除ID
    public final void notifyFiltered(String id){
        boolean ok;
        if(ok = this.source.removeId(id)){
            if(this.sender != null){
                this.notifyChange();
            }
        }
    }
    
    //根据Filter属性，发送checkSend通知
    public final void sendIfAllowed(String id){
        if(!this.source.hasId(id))
            return;
        
        if(this.filterProps.size() > 0 && !this.filterProps.containsKey(id))
            return;
        
        boolean ok;
        if(ok = this.source.updateId(id)){
            if(this.sender != null){
                this.notifyChange();
            }
        }
        
        if(this.sender != null){
            this.sender.addTask(id);
        }
    }
}
