/*
 * Drives the caller side of a call invitation as one shared handler. handleText resolves the
 * callee's name, and handleObject event 5 checks the lookup reply and then either connects
 * directly or asks the client for a session. onSpeedReport, handleFlag and onStart2 then choose a
 * direct path, a keep-alive or a relay before sendInvite sends the invite. Acks arriving as event
 * 8 hand off to AvCallSession or end the attempt; failures and refusals return control to
 * InviteWaitHandler. The single connectThread watcher and the inviting, ringing and peerId fields
 * carry state between these callbacks.
 */
package unnamed;

import java.util.Arrays;

public final class InviteSession extends MessageHandler3 {

    private static InviteSession instance = null;
    private AvManager client;
    /**
     * Current watcher from createPacket. Every step cancels the previous watcher before storing a
     * new one, and handleObject compares its flags with lookup replies.
     */
    private TimeoutWatcher connectThread;
    private RelayManager peerLookup;
    /**
     * Callee taken from the lookup reply. It must be set before onStart2, sendInvite or a ringing
     * onClose run, because they read its peer id directly.
     */
    private PeerInfo peerInfo;

    private byte[] connectIdBytes = "connectId".getBytes();
    /**
     * True from the start of handleText until stopInvite. It blocks a second invite and gates
     * onStart2, onSpeedReport and handleFlag.
     */
    private boolean inviting = false;
    /**
     * Set by a ringing ack. It makes onClose send a cancel to the callee instead of only reporting
     * a local cancel.
     */
    private boolean ringing = false;
    private String targetUser;
    /**
     * Relay id chosen in onStart2. When set, outgoing invite, accept and cancel messages carry it
     * via setPeerId, and handleError also matches it; it is cleared at each new invite and in
     * onClose.
     */
    private String peerId = null;

    private InviteSession(AvManager client) {
        this.client = client;
        peerLookup = new RelayManager(client);
    }

    /**
     * Creates the instance on the first call; the client passed on later calls is ignored.
     */
    public static InviteSession getInstance(AvManager client) {
        if (instance == null) {
            instance = new InviteSession(client);
        }
        return instance;
    }

    @Override
    public final void handleText(String target) {
    	System.err.println(" 开始解析用户对应的IP： " + target + "  " + client.getPlayback() + " 启动了吗? " + inviting);
        if (LoginController.getInstance(client).getUserName().equals(target)) {
            handleString(AppEvent.CODE_SELF_CALL, "不能自己呼叫自己！");
            return;
        }
        // A repeat request during an invite is dropped silently.
        if (inviting) {
            return;
        }
        peerId = null;
        inviting = true;
        ringing = false;
        targetUser = target;
        byte[] ipAddr;
        // Only a byte[] result counts as found. Anything else, null included, is reported as an
        // unknown user, which also resets the handler.
        Object lookupResult = client.getSession().getAddressBook().resolveUserName(targetUser);
        if (lookupResult instanceof byte[]) {
            ipAddr = (byte[]) lookupResult;
            if (connectThread != null) {
                connectThread.cancel();
            }
            // The lookup gets a 10 000 ms watcher, and handleObject accepts the reply only if its
            // first element equals this watcher's flags.
            connectThread = createPacket(ipAddr, 10000, client.getCurrentChannel());
            connectThread.start();
        } else {
            handleString(AppEvent.CODE_NO_USER, "找不到这样的用户，请重试！");
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void onClose() {
        stopInvite();
        if (ringing) {
            handleString(AppEvent.CODE_CALLER_HANGUP, "主叫方挂断");
    
            System.err.println(" 在响玲时我取消了 ");
            PeerInfo localPeerInfo = client.getSession().getConnectionHandler().getRequest();
            // If the callee is already ringing, a cancel call message is sent to it, routed
            // through the relay when peerId is set.
            char status = TYPE_CANCEL;
            String src = client.getSession().getConnectionHandler().getHandlerKey();
            String callId = peerInfo.getPeerId();
            Message msg;
            try {
                msg = StunMessageFactory.createCallMessage(localPeerInfo, targetUser, status, src, callId);
                if (peerId != null) {
                    msg.setPeerId(peerId);
                }
                client.forwardRequest(callId, msg);
            } catch (AppException e) {
            	// With ringing cleared, the re-entered onClose takes the plain cancel branch and
            	// cannot recurse again.
            	ringing = false;
            	onClose();
            }
            ringing = false;
        } else {
            handleString(AppEvent.CODE_CANCEL, "取消呼叫");
        }

        peerId = null;
        // Every close ends by handing control back to InviteWaitHandler.
        dispatchTo(client, InviteWaitHandler.getInstance(client));
    }

    private void stopInvite() {
    	System.err.println(" 停止邀请了");
        if (connectThread != null) {
            connectThread.cancel();
        }
        inviting = false;
    }

    @Override
    public final void handleString(int mainType, String desc) {
        // 传递给客户端，由客户端 进行UI等的处理。
    	
        client.notifyTask(mainType, desc);
        // 如果找不到这个用户，不会再继续等待和侦听对方的反馈了。
        // 只能是关闭，然后返回初始状态。

        if (mainType == AppEvent.CODE_NO_USER) {
            stopInvite();
            dispatchTo(client, InviteWaitHandler.getInstance(client));
            return;
        }
        // A vanished peer ends the attempt in the same way as an unknown user; all other codes,
        // such as CODE_CALLING, are only forwarded to the client.
        if (mainType == AppEvent.CODE_PEER_GONE) {
            stopInvite();
            dispatchTo(client, InviteWaitHandler.getInstance(client));
            return;
        }
    }

    private void sendInvite() {
        try {
            if (connectThread != null) {
                connectThread.cancel();
            }
            // A 15 000 ms watcher covers the wait for a reply to this invite.
            connectThread = createPacket(connectIdBytes, 15 * 1000, client.getCurrentChannel());
            connectThread.start();
            handleString(AppEvent.CODE_CALLING, "正在呼叫...");
            PeerInfo localPeerInfo = client.getSession().getConnectionHandler().getRequest();
            String src = LoginController.getInstance(client).getUserName();
            String target = targetUser;
            String sourceId = client.getSession().getConnectionHandler().getHandlerKey();
            String dest = peerInfo.getPeerId();
            // NullFieldException is an AppException, so a missing local key or peer id closes the
            // session through the catch below.
            if (sourceId == null || dest == null) {
				throw new NullFieldException();
			}

			InviteBindingMessage binding = new InviteBindingMessage();
			binding.addAttribute(new SipInviteMessage(localPeerInfo, src, target));
			UniqueId uniqueId = UniqueId.create();
			InviteBindingMessage addressed = (InviteBindingMessage) StunMessageFactory
					.build(sourceId, dest, binding);
			addressed.setTransactionId(uniqueId.getBytes());
			Message msg = addressed;
            System.err.println(" 发送邀请出去了: " + peerInfo.getPeerId() + "  ");
            if (peerId != null) {
                msg.setPeerId(peerId);
            }

            client.forwardRequest(peerInfo.getPeerId(), msg);
        } catch (AppException e) {
        	onClose();
        }
    }

    @Override
    public final void handleObject(int eventIndex, Object eventObj) {
        // Event 5 is a lookup reply: an Object[] holding the tag bytes, the callee's PeerInfo and
        // its user name.
        if (eventIndex == 5) {
    	    if (connectThread != null) {
                connectThread.cancel();
            }
            Object[] vals = (Object[]) eventObj;
            // A reply whose tag differs from the current watcher's flags, such as one from an
            // earlier lookup, is ignored.
            if (!Arrays.equals((byte[]) vals[0], connectThread.flags)) {
                return;
            }
            System.err.println(" 解析成功正在连接了.... ");
            peerInfo = (PeerInfo) vals[1];
            String name;
            // A reply for a different user is handled as an unknown user, which ends the attempt.
            if (!(name = (String) vals[2]).equals(targetUser)) {
                handleString(AppEvent.CODE_NO_USER, "被邀请的人不是我要邀请的:我邀请的人是:" + targetUser + " 返回的人是: " + name);
                return;
            }
            client.getSession().getPeerList().addPeer(peerInfo);
            // A non-null sink means a connection to the callee already exists, so the direct path
            // is tried. Otherwise a 15 000 ms watcher starts and the client is asked for a session
            // to the peer.
            PacketSink peerSink = client.getSession().getConnectionHandler().lookupByRequest(1, peerInfo);
            handleString(AppEvent.STATUS_CONNECTING, "正在连接，请稍候...");
            if (peerSink != null) {
            	System.err.println(" 在这里测试速度直正的发送邀请");
                startDirectConnect();
            } else {
                if (connectThread != null) {
                    connectThread.cancel();
                }
                connectThread = createPacket(connectIdBytes, 15000, client.getCurrentChannel());
                connectThread.start();
                client.sendToSession(peerInfo.getPeerId());
            }
        } else if (eventIndex == 6) {
            handleString(AppEvent.CODE_NO_USER, "找不到这样的用户，请重试！");
        } else if (eventIndex == 8) {
            if (connectThread != null) {
                connectThread.cancel();
            }
            // Event 8 is the callee's ack, and its status sits in the attribute with type 0x7007.
            Message msg = (Message) eventObj;
            SipAckAttribute ackAttr = (SipAckAttribute) msg.getAttribute('\u7007');
            char ackStatus = ackAttr.getSequence();
            // On accept, the accept message goes out while targetUser and peerId are still set.
            // The invite then stops, and AvCallSession takes over with the peer ids, the relay id
            // as pendingTarget, and the call start.
            if (ackStatus == ACK_ACCEPT) {
                sendRequest(msg.getPeerId());
                stopInvite();
                dispatchTo(client, AvCallSession.getInstance(client));
                AvCallSession.getInstance(client).setPeerIds(msg.getPeerId(), ackAttr.getValue());
                System.err.println(" 收到接受的消息了: " + msg.getPayloadText());
                AvCallSession.getInstance(client).pendingTarget = peerId;
                AvCallSession.getInstance(client).startCall();
            } else if (ackStatus == ACK_BUSY) {
                stopInvite();
                handleString(AppEvent.STATUS_INFO, "占线！");
                dispatchTo(client, InviteWaitHandler.getInstance(client));
            } else if (ackStatus == ACK_NO_ANSWER) {
                stopInvite();
                handleString(AppEvent.STATUS_INFO, "无人接听！");
                dispatchTo(client, InviteWaitHandler.getInstance(client));
            } else if (ackStatus == ACK_HANGUP) {
                stopInvite();
                handleString(AppEvent.STATUS_INFO, "被叫方挂断！");
                dispatchTo(client, InviteWaitHandler.getInstance(client));
            } else if (ackStatus == ACK_NOT_LOGGED_IN) {
                stopInvite();
                handleString(AppEvent.STATUS_INFO, "未登录！");
                dispatchTo(client, InviteWaitHandler.getInstance(client));
            } else if (ackStatus == ACK_RINGING) {
                // Ringing keeps the invite alive and only sets the flag, so a later close sends a
                // cancel.
                ringing = true;
                handleString(AppEvent.STATUS_INFO, "正在响铃！");
            } else {
                // An unknown ack status is reported with code -1 and leaves the state unchanged.
                handleString(-1, "在call状态，收到被call的ack消息！");
                return;
            }
        } else {
            // Any other event index is reported with code -2 and otherwise ignored.
            handleString(-2, "收到网络消息，不知如何处理！类型:" + eventIndex + "  " + eventObj);
        }
    }

    /**
     * Sends an ACK_ACCEPT call message from this node's handler key to destId; a build failure
     * closes the session.
     */
    private void sendRequest(String destId) {
        PeerInfo localPeerInfo = client.getSession().getConnectionHandler().getRequest();
        char status = ACK_ACCEPT;
        String src = client.getSession().getConnectionHandler().getHandlerKey();
        Message msg;
        try {
            msg = StunMessageFactory.createCallMessage(localPeerInfo, targetUser, status, src, destId);
            if (peerId != null) {
                msg.setPeerId(peerId);
            }
            client.forwardRequest(destId, msg);
        } catch (AppException e) {
            onClose();
        }
    }

    private void startDirectConnect() {
        if (connectThread != null) {
            connectThread.cancel();
        }
        // The direct path waits up to 5 000 ms, and forwardStatus hands the callee's id to the
        // relay manager.
        connectThread = createPacket(connectIdBytes, 5 * 1000, client.getCurrentChannel());
        connectThread.start();
        peerLookup.forwardStatus(peerInfo.getPeerId());
    }

    @Override
    public final void onStart2() {
        // Runs only during an invite. The relay chosen for the callee must already have a sink;
        // otherwise the session closes and the connection failure is reported after the close
        // notice.
        if (!inviting) {
            return;
        }
        PeerInfo relayInfo;
        if ((relayInfo = peerLookup.pickRelay(peerInfo.getPeerId())) != null) {
            PacketSink relaySink = client.getSession().getConnectionHandler().lookupByRequest(1, relayInfo);
            if (relaySink == null) {
            	System.err.println(" 我和中继没有连接关系呀");
            	onClose();
            	handleString(AppEvent.CODE_CONNECT_FAILED, "连接失败！");
            	return;
            }
            // The relay id is stored before sendInvite so that the invite carries it.
            peerId = relayInfo.getPeerId();
            sendInvite();
        } else {
            onClose();
        	System.err.println(" 找不到中继呀呀呀.....");
            handleString(AppEvent.CODE_CONNECT_FAILED, "连接失败！");
        }
    }

    protected final void onSpeedReport(String peerId, int speedKbps) {
    	System.err.println(" 收到数速度了: " + peerId + "  " + speedKbps + "  " +  inviting);
        // Here peerId is the parameter, not the relay field. The report counts only for the
        // resolved callee, only while this handler is the client's getPlayback(), and only during
        // an invite.
        if (peerInfo != null && peerId.equals(peerInfo.getPeerId()) && client.getPlayback() == this && inviting) {
            if (connectThread != null) {
                connectThread.cancel();
            }
            // The threshold is strict: 11 kbps sends the invite now, while 10 kbps or less takes
            // the keep-alive path.
            if (speedKbps > 10) {
                sendInvite();
            } else {
                sendKeepAlive();
            }
        }
    }

    private void sendKeepAlive() {
        if (connectThread != null) {
            connectThread.cancel();
        }
        byte[] keepAliveData;
        (keepAliveData = new byte[1])[0] = 0;
        // The watcher is tagged with a single zero byte and runs for 10 000 ms while the relay
        // manager holds the callee as a pending node.
        connectThread = createPacket(keepAliveData, 10 * 1000, client.getCurrentChannel());
        connectThread.start();
        peerLookup.addPendingNode(peerInfo);
    }

    @Override
    public final void handleFlag(String objId, boolean flag) {
        // Uses the same guard as onSpeedReport: true starts the direct path, and false falls back
        // to sendKeepAlive.
        if (peerInfo != null && objId.equals(peerInfo.getPeerId()) && client.getPlayback() == this && inviting) {
            if (flag) {
                if (connectThread != null) {
                    connectThread.cancel();
                }
                startDirectConnect();
            } else {
                // 找另一个中继。
            	System.err.println("连接失败 找中继服务点====== " + objId);
                sendKeepAlive();
            }
        }
    }

    @Override
    public final void handleError(String peerId) {
        // Errors for peers other than the callee or the chosen relay are ignored.
        if ((peerInfo == null || !peerId.equals(peerInfo.getPeerId())) && (this.peerId == null || !this.peerId.equals(peerId))) {
            return;
        }
        // onClose reports its own cancel or hangup first, and the peer-closed notice follows it.
        onClose();
        client.notifyTask(AppEvent.CODE_PEER_CLOSED, "通话方关闭连接!");
    }

    @Override
    public final String toString() {
        return "Invite";
    }
}
