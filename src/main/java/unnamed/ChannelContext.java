/*
 * Describes one configured channel: its file, names, URL, MD5 or resource ID, timing, sync sources
 * and parameters.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

/**
 * 配置文件中的一个节目
 *
 */
public interface ChannelContext {
    /**
     * 频宽文件
     */
    public File getFile();

    /**
     * 显示名称
     */
    public String getName();

    /**
     * LiveChannel uses this URL as its channel key.
     */
    public String getUrl();

    /**
     * 返回MD5值或者资源ID
     */
    public String getMd5();

    /**
     * 播放列表中的信息
     */
    public String getDisplayName();

    /**
     * 超时时间
     */
    public long getTimeout();

    /**
     * 源
     */
    public SyncSource[] getSources();

    /**
     * 开始时间
     */
    public long getStartTime();

    public String getAddress();

    public boolean isSyncEnabled();

    public HashMap getParams();

    public void setBlockIndex(int index);
}
