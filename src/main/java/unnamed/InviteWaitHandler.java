/*
 * Handles messages while the session waits for an incoming call, using one shared instance.
 * Triples and texts go to dispatchTo with LoginController or InviteSession, and the message is
 * then replayed to that handler. Names go straight to LoginController. An object of type 7 carries
 * an invite: if its callee is the logged-in user, RingCall takes over and starts ringing;
 * otherwise an error status is reported. Status strings go to session.notifyTask.
 */
package unnamed;

/**
 * 等待来话状态下的消息处理
 */
public final class InviteWaitHandler extends MessageHandler3 {
    private AvManager session = null;

    private static InviteWaitHandler instance = null;

    private InviteWaitHandler(AvManager session) {
        this.session = session;
    }

    /**
     * The instance is built on the first call; later calls return it and ignore their session
     * argument.
     */
    public static InviteWaitHandler getInstance(AvManager session) {
        if (instance == null) {
            instance = new InviteWaitHandler(session);
        }
        return instance;
    }

    /**
     * 收到三元组信息
     */
    @Override
    public final void handleTriple(String key, String nonce, String name) {
        // dispatchTo runs before the triple is forwarded, so LoginController handles it after the
        // handler change.
        dispatchTo(session, LoginController.getInstance(session));
        LoginController.getInstance(session).handleTriple(key, nonce, name);
    }

    /**
     * 登录名
     * @param userName String
     */
    @Override
    public final void handleName(String userName) {
    	LoginController.getInstance(session).handleName(userName);
    }

    /**
     * 状态信息，字符串
     */
    @Override
    public final void handleText(String text) {
        dispatchTo(session, InviteSession.getInstance(session));
        InviteSession.getInstance(session).handleText(text);
    }

    /**
     * 状态信息，自定义对象
     */
    @Override
    public final void handleObject(int messageType, Object message) {
        // Only type 7 is handled; any other type does nothing.
        switch (messageType) {
        case 7:
            // 收到邀请，转入响铃状态
            System.err.println(" 收到了邀请了邀请了 转入响声状态");

            Message msg = (Message) message;
            SipInviteMessage inviteMsg = (SipInviteMessage) msg.getAttribute('\u7006');
            PeerInfo peer = inviteMsg.getTarget();

            // 这是邀请人
            String invitingUser = inviteMsg.getUser();
            // 这是被邀请人
            String ringingUser = inviteMsg.getCallId();
            String myUserName = LoginController.getInstance(session)
                .getUserName();
            System.err.println(" myloingUser is: " + myUserName
                    + " 被邀请人: " + ringingUser
                    + " 邀请人: " + invitingUser 
                    + " 邀请人PEER： "
                    + peer.getPublicUdpAddress());         

            // 被邀请人不是我时，报告后直接返回
            if (!myUserName.equals(ringingUser)) {
                // Goes through handleString, so the error reaches session.notifyTask as
                // STATUS_ERROR.
                handleString(STATUS_ERROR, "邀请的人不是我");
            }
            else {
                // 切换到响铃对象
                dispatchTo(session, RingCall.getInstance(session));
                // 启动来话响铃对象
                RingCall.getInstance(session).startRing(msg, peer,
                        invitingUser);
            }
            break;
        }
    }

    /**
     * 状态信息，自定义格式字符串
     */
    @Override
    public final void handleString(int messageType, String text) {
        session.notifyTask(messageType, text);
    }

    @Override
    public final String toString() {
        return "PhoneWait";
    }

}
