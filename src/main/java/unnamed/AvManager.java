/*
 * Bridges the main message session and a swappable MessageHandler3 playback handler for video
 * phone playback and calls. On construction it registers itself with the session, its address book
 * and its transport, so packet, status and result callbacks arrive here and are forwarded to the
 * current playback handler. It tracks a current channel plus a list of channels used before; most
 * channel events are forwarded only when they name the current channel, and while the handler is a
 * call-type session the current channel is not switched. Channel registration, state lookups and
 * error reports go through the storage held by StorageSingleton.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

/**
 * 音视频电话管理类
 */
public final class AvManager extends AvManagerBase
        implements ResponseListener, StatusListener, ResultListener
{
    /**
     * 构造函数
     * @param session 主会话
     * @param zone 播放管理器
     */
    public AvManager(MessageDispatcher2 session, PlayManager zone)
    {
        // The first handler comes from AvCloseHandler; setPlayback replaces it later.
        this.playback = AvCloseHandler.getInstance(this);
        this.knownChannels = new ArrayList();
        this.sessionToken = 0; 

        this.session = session;

        Random random = new Random();

        // Random per-instance token, sent with every session request in sendToSession.
        this.sessionToken = random.nextLong();

        session.register(this);
        session.getAddressBook().addListener(this);
        session.getConnectionHandler().getTransport().addTransferListener(this);

        this.deviceChecker = zone;
    }
    
    /**
     * 取得主会话引用
     */
    public final MessageDispatcher2 getSession()
    {
        return this.session;
    }
    
	/**
	 * 设置任务监听器
	 * @param sl 任务监听器
	 */
    public final void setStatusListener(TaskListener2 sl)
    {
    	this.statusListener = sl;
    }

    /**
     * 取得播放处理器
     */
    public final MessageHandler3 getPlayback()
    {
        return this.playback;
    }

	/**
	 * 播放指定地址，通话中的处理器不切换当前通道
	 */
    public final void playChannel(SnsUrl req, final int channel)
    {
        /*--------------------------------------------
        记录之前使用的通道
         --------------------------------------------*/
        if (!this.knownChannels.contains(this.currentChannel))
        {
            this.knownChannels.add(Integer.valueOf(this.currentChannel));
        }
        
        String path = req.getName();

        // While the handler is AvCallSession, InviteSession or RingCall, the current channel stays
        // put, but the text is still forwarded.
        if (!(this.playback instanceof AvCallSession) &&
            !(this.playback instanceof InviteSession) &&
            !(this.playback instanceof RingCall))
        {
            this.currentChannel = channel;
        }
        
        this.playback.handleText(path);
    }

    /**
     * 处理播放就绪状态
     */
    public final void handleReady(final int channel)
    {
        // Events naming any other channel are ignored; the int, boolean, open and close handlers
        // follow the same rule.
        if (this.currentChannel != channel)
            return;

        this.playback.onReady();
    }

    /**
     * 向当前通道转发整数参数
     */
    public final void handleInt(final int channel, int param)
    {
        if (this.currentChannel != channel)
            return;

        this.playback.handleInt(param);
    }

	/**
	 * 向当前通道转发布尔参数
	 */
    public final void handleBoolean(final int channel, boolean playing)
    {
        if (this.currentChannel != channel)
            return;

        this.playback.handleBoolean(playing);
    }

    public final void forwardBytes(final int channel, byte[] data)
    {
        // Unlike its siblings this is not filtered by channel; the channel is passed on to the
        // handler.
        this.playback.handleBytes(channel, data);
    }

    /**
     * 注册通道
     * @param channel 通道
     */
    public final void registerChannel(final int channel)
    {
        // contains receives a boxed Integer, so Integer equality prevents duplicate entries.
        if (!this.knownChannels.contains(channel))
        {
            this.knownChannels.add(Integer.valueOf(channel));
        }

        String strRange = LoginController.getInstance(this).getAccount();
        String nodeid = LoginController.getInstance(this).getUserName();
        
        // 任一登录信息缺失时两者都使用 "unknown"
        if (strRange == null || nodeid == null)
        {
            strRange = "unknown";
            nodeid = "unknown";
        }

        // The channel is registered under the account and user name, or under "unknown" for both.
        StorageSingleton.getInstance().getStorage().registerChannel(channel, strRange,
            nodeid);
    }

    /**
     * 取得当前通道
     */
    public final int getCurrentChannel()
    {
        return this.currentChannel;
    }

    /**
     * 设置播放处理器
     *
     * @param playback MessageHandler实例对象
     *
     */
    public final void setPlayback(MessageHandler3 playback)
    {
        this.playback = playback;
    }

    /**
     * 记录之前使用的通道并转发三个字符串参数
     */
    public final void playTriple(String ufid, String additionalField,
                                  String invalidField, final int channel)
    {
        if (!this.knownChannels.contains(this.currentChannel))
        {
            this.knownChannels.add(Integer.valueOf(this.currentChannel));
        }

        if (!(this.playback instanceof AvCallSession) &&
            !(this.playback instanceof InviteSession) &&
            !(this.playback instanceof RingCall))
        {
            this.currentChannel = channel;
        }

        this.playback.handleTriple(ufid, additionalField, invalidField);
    }

    /**
     * 向播放处理器转发名称
     */
    public final void handleName(String name)
    {
        this.playback.handleName(name);
    }

	/**
	 * 关闭指定通道
	 */
    public final void handleClose(final int channel)
    {
        if (this.currentChannel != channel)
            return;

        this.playback.onClose();
    }

    /**
     * 试图关闭当前的通道
     */
    public final void closeCurrent()
    {
        this.handleClose(this.currentChannel);
    }

    /**
     * 打开指定通道
     */
    public final void handleOpen(final int channel)
    {
        if (this.currentChannel != channel)
            return;

        this.playback.onOpen();
    }

    /**
     * 没有就绪的通道时提示用户，否则转发事件
     */
    @Override
    public final void onEvent(final int channel, Object param)
    {
        int value = this.findActiveChannel();
        
        // -1 means neither the current channel nor any recorded one reports state 1.
        if (value == -1)
        {
            // The event is dropped after the user is told; the dialog is modal, so this call
            // blocks until it is dismissed.
            JOptionPane.showMessageDialog(null,"打开您的视频电话机","SNS",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The original channel is forwarded, not the active one found above.
        this.playback.handleObject(channel, param);
    }

    /*
     * 查找处于活动状态的播放通道
     */
    private int findActiveChannel()
    {
        int value = 0;

        try
        {
            // If this lookup throws, value stays 0 and the search moves on to the recorded
            // channels.
            value = StorageSingleton.getInstance().getStorage().getChannelState(this.
                currentChannel);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

        /*--------------------------------------------
        先检查当前通道，再检查已记录的通道
         --------------------------------------------*/
        if (value == 1)
            return this.currentChannel;

        // Recorded channels are tried in insertion order: current 3 in state 0 and recorded [1, 2]
        // with only 2 in state 1 returns 2.
        for (int i = 0; i < this.knownChannels.size(); i++)
        {
            value = StorageSingleton.getInstance().getStorage().getChannelState( ( (
                Integer) this.knownChannels.
                get(i)).intValue());

            if (value == 1)
                return ( (Integer) this.knownChannels.get(i)).intValue();
        }

        return -1;
    }

    /**
     * 将消息发送到对应节点，需要中转时先重新封装
     */
    public final void forwardRequest(String fromNode, Message packet)
    {
    	PacketSink context = null;
        
        try
        {
            // A packet with a call id is rewrapped with this node's id and sent to the call id's
            // connection instead of fromNode's.
            if (packet.hasCallId())
            {
                String nodeid = session.getContext().getValue();
                String strRange = packet.getCallId();

                packet = StunMessageFactory.build(nodeid, strRange, packet);

                context = this.session.getConnectionHandler().lookup(
                                        1, strRange);
            }
            else
            {
                context = this.session.getConnectionHandler().lookup(
                                        1, fromNode);
            }

            // Without a connection the packet is dropped silently.
            if (context != null)
            {
                context.send(packet);
            }
        }
        catch (IOException ex)
        {
        	ex.printStackTrace();
        }
        catch (NullFieldException ex1)
        {
        	ex1.printStackTrace();
        }
    }

    /**
     * 发出任务通知
     * @param status 状态码
     * @param playUrl 播放地址
     */
    public final void notifyTask(int status, String playUrl)
    {
    	// Without a listener the notification is discarded; with one it carries the current
    	// channel.
    	if(this.statusListener != null)
    	{
    		this.statusListener.onTaskEvent(status,playUrl,this.currentChannel);
    	}
    }

    /**
     * 响应媒体流的数据的回调方法，跳过前 6 个字节的头部
     */
    @Override
    public final void onResponse(Message packet)
    {
        byte[] payload;
        // Only the 0x7008 attribute is handled; packets without it are ignored.
        PhoneDataPacket opt = (PhoneDataPacket)packet.getAttribute('\u7008');

        if(opt == null)
        	return ; 

        payload = opt.getData();

        // Payloads shorter than the 6-byte header are dropped.
        if (payload == null || payload.length < 6)
        	return ;
        
        byte[] bytes = new byte[4];

        System.arraycopy(payload, 2, bytes, 0, 4);

        // A 10-byte payload yields 4 data bytes taken from indexes 6 to 9; exactly 6 bytes yields
        // an empty array.
        byte[] data = new byte[payload.length - 6];

        System.arraycopy(payload, 6, data, 0, data.length);

        this.playback.handleRawBytes(data);
    }

    @Override
    public final void onRequest(Message packet)
    {
        // Only the 0x7009 attribute is handled; its payload goes to the handler together with its
        // timestamp.
        AvHeaderPacket opt = (AvHeaderPacket)packet.getAttribute('\u7009');

        if(opt == null)
        	return ; 

        byte[] audioData = opt.getPayload();

        int timestap =  opt.getTimestamp();

        
        this.playback.handleIndexedBytes(timestap, audioData);
    }

    @Override
    public final String toString()
    {
        return "avManager 播放电话 ";
    }

    /**
     * 向指定节点发起会话请求
     * @param fromNode 目标节点
     */
    public final void sendToSession(String fromNode)
    {
        this.session.getConnectionHandler().getTransport().addTaskRecord(fromNode, 1,
                                          this.sessionToken);
    }

    /**
     * 结果返回处理回调方法
     */
    @Override
    public final void onPeerResult(PeerInfo peer, int status, PacketSink context)
    {
        // Because context is checked non-null here, handleFlag always receives true.
        if (context == null || status != 1)
        {
            return;
        }

        this.playback.handleFlag(peer.getPeerId(), context != null);
    }

    /**
     * 对于此类的根据路径返回的结果处理
     */
    @Override
    public final void onPathResult(String resourcePath, int status, PacketSink context)
    {
        // Only status 1 reaches the handler, which gets the resource path.
        if (status != 1)
        {
            return;
        }

        this.playback.handleError(resourcePath);
    }

    /**
     * 判断播放设备是否就绪
     */
    public final boolean isDeviceReady()
    {
        return this.deviceChecker.isReady();
    }

    public final boolean isPlaybackActive()
    {
        return this.playback.isActive();
    }

    /**
     * 以状态码 100 报告当前通道的错误
     */
    public final void reportError(String originNodeId)
    {
        // Status 100 is reported together with the current channel.
        StorageSingleton.getInstance().getStorage().reportStatus(100,
            originNodeId, this.currentChannel);
    }

    private MessageHandler3 playback;
    private TaskListener2 statusListener;

    /**
     * 封装会话
     */
    private MessageDispatcher2 session;

    /**
     * Starts at 0 and changes only in playChannel and playTriple.
     */
    private int currentChannel;
    /**
     * Raw list of Integer channel numbers, searched by findActiveChannel after the current
     * channel.
     */
    private ArrayList knownChannels;
    private long sessionToken;
    /**
     * Supplies the readiness answer returned by isDeviceReady.
     */
    private PlayManager deviceChecker;
}
