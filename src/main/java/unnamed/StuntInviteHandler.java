/*
 * Handles STUNT connection invites carried in the 0x7012 ConnectTypeAttribute2 of a message. The
 * invited peer hands the inviter to its transport. A peer with stuntServer set relays the invite
 * to the invitee over a TCP link, else a UDP link. While ttl is above zero it also copies the
 * invite to the peers from getOfflinePeers(). Every invite built here passes through keepStage so
 * the punch stage travels in the attribute's mode field.
 */
package unnamed;

import java.io.IOException;

/**
 * 处理INVITE
 */
public final class StuntInviteHandler extends ProtocolBase {

  /**
   * 构造器
   * @param context SessionContext
   */
  public StuntInviteHandler(SessionContext context) {
    super(context);
  }

  /**
   * 以自己的信息生成邀请并发送给fromId
   * @param inviteId String
   * @param kind int
   * @param fromId String
   */
  public final void relayInvite(String inviteId, int kind, String fromId, int stage) {
    // Builds the invite from this peer's own request record and sends or queues it to fromId. An
    // AppException drops it silently.
    try {
      Message msg = StunMessageFactory.createMappedRequest(connection.getRequest(),
          fromId, connection.getHandlerKey(), fromId, kind, defaultType, inviteId);
      sendOrQueue(fromId, keepStage(msg, stage));
    }
    catch (AppException ignore) {}
  }


  /**
   * 处理INVITE消息
   * @param msg Message
   */
  public final void handleInvite(Message msg) {

    // 我收到了被邀请人的信息，这个消息包括邀请人的信息
    ConnectTypeAttribute2 connectType2 = (ConnectTypeAttribute2)msg.getAttribute('\u7012');

    PeerInfo inviter = connectType2.getAddress();  // 邀请人的信息

    byte connectType = connectType2.getKind();
    String inviteId = connectType2.getToName(); // 本次邀请的被邀请人
    String fromId = connectType2.getFromName(); // 主动邀请inviteId的ID
    int ttl = connectType2.getLevel();
    int stage = connectType2.getMode();

    String myId = connection.getRequest().getPeerId();

    // 假设我就是要被邀请的人
    if (myId.equals(inviteId)) {
      ServerConfig.logInfo(" 我就是要被连接的人,我收到了stunt服务器转发来的邀请： "
                       + "ttl: " + ttl + " 邀请的人是: " + inviter.getPublicTcpAddress() + "  " + inviter.getPeerId());
      // 给邀请人发包，让他来连接我.
      // A later stage goes to the running punch task; the first invite starts one as the one
      // invited (session type 3).
      if (stage > 0) {
        connection.getTransport().dispatchTask(inviter, connectType, stage);
      } else {
        connection.getTransport().retryTask(inviter, connectType);
      }
    }
    // 我是服务器收到INVITE
    else if (stuntServer) {
      // A TCP sink for the invitee ends the handling: the invite goes out with ttl reduced by one
      // and is not forwarded further.
      PacketSink sink = connection.lookup(1, inviteId); // 看被邀请的人是不是在和我TCP连接

      ServerConfig.logInfo(" 我是STUNT服务器收到了INVITE： "
                           + "被邀请的人在吗: " + inviteId + "  ttl: " + ttl+ "  " +sink);
      if (sink != null) { // 被邀请的人在和我是TCP连接
        try {
          ServerConfig.logInfo(" 我是STUNT服务器收到了INVITE： "
                               + "被邀请的人在与我是TCP连接，我向他转发有人要连接它: " + inviteId + "  ttl: " + ttl + " 邀请的人是: " + inviter.getPublicTcpAddress()+ "  " +inviter.getPeerId());
          sendTo(inviteId, keepStage(StunMessageFactory.createMappedRequest(inviter, fromId,
              connection.getHandlerKey(), inviteId, connectType, --ttl, inviteId), stage));
        } catch (AppException e) {
        }
        return;
      }
      // 看被邀请的人是否和我是UDP连接
      sink = connection.lookup(0, inviteId);

      // Unlike the TCP case, this branch does not return, so an invite delivered over UDP is still
      // forwarded below when ttl is above zero. Send failures are ignored.
      if(sink != null) {
        ServerConfig.logInfo(" 我是STUNT服务器收到了INVITE： "
                             + "被邀请的人在与我是UDP连接，我向他转发有人要连接它: " + inviteId + "  ttl: " + ttl + " 邀请的人是: " + inviter.getPublicTcpAddress()+ "  " +inviter.getPeerId());

        try {
          sink.send(keepStage(StunMessageFactory.createMappedRequest(inviter, fromId,
              connection.getHandlerKey(), inviteId, connectType, ttl - 1, inviteId), stage));
        }
        catch (IOException ex) {
        }
        catch (AppException ex) {
        }
      }

      // Forwarded copies carry ttl minus one. An invite arriving with ttl 2 is forwarded with 1,
      // then with 0, and a server receiving 0 only tries its own TCP and UDP links.
      if (ttl > 0) { // 向其他stunt转发
        ServerConfig.logInfo("我本身并没有和被邀请人连接，向其它stunt转发: " +
                             "邀请人: " + inviter.getPublicTcpAddress()+ "  " +inviter.getPeerId() + " 被邀请人: " + inviteId);
        --ttl;
        forwardInvite(inviter, fromId, inviteId, ttl, stage);
      }
    }
  }

  /**
   * 转发消息
   * @param inviter PeerInfo
   * @param fromId String
   * @param inviteId String
   * @param ttl int
   */
  private void forwardInvite(PeerInfo inviter, String fromId, String inviteId,
                             int ttl, int stage) {
    // Sends one copy to each listed peer except this peer itself, addressed by that peer's id and
    // with kind 1. A failure to build one copy skips only that peer.
    PeerInfo[] peers = connection.getConfig().getOfflinePeers();
    String myId = connection.getRequest().getPeerId();
    for (int i = 0; i < peers.length; ++i) {
      if (peers[i].getPeerId().equals(myId)) { // 我自己
        continue;
      }
      Message msg = null;
      try {	
        msg = keepStage(StunMessageFactory.createMappedRequest(inviter, fromId,
            connection.getHandlerKey(), peers[i].getPeerId(), 1, ttl, inviteId), stage);
        ServerConfig.logInfo("转发邀请: 转发者消息:" + peers[i].getPeerId() + "  " + peers[i].getPublicTcpAddress());
        sendOrQueue(peers[i].getPeerId(), msg);
      }
      catch (AppException ex) {
      }
    }
  }

  /**
   * Puts the punch stage (MessageRouter.STAGE_*) in the mode byte of the invite's 0x7012.
   */
  private static Message keepStage(Message msg, int stage) throws AppException {
    // Adds a new 0x7012 attribute that copies kind, address, names and level from the current one
    // and puts stage in the mode field.
    ConnectTypeAttribute2 a = (ConnectTypeAttribute2) msg.getAttribute('\u7012');
    msg.addAttribute(new ConnectTypeAttribute2(a.getKind(), a.getAddress(), a.getFromName(),
        a.getToName(), a.getLevel(), stage));
    return msg;
  }
}
