package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.swing.event.EventListenerList;

public final class PeerRouter implements PeerListener {
   private SessionContext context;
   private RequestPool peerTable;
   private EventListenerList listeners;
   private TokenCache routeTable;
   private long localId;

   private static int prefixLength = 4;

   private static int typeNone = 0;
   private static int typeAccepted = 1;
   private static int defaultTtl = 3;

   public PeerRouter(SessionContext context) {
      this.listeners = new EventListenerList();
      this.localId = 0L;
      this.context = context;
      this.peerTable = new RequestPool();
      this.routeTable = new TokenCache(context);
      this.localId = (new Random()).nextLong();
   }

   public final void resetRoutes() {
      this.routeTable.loadRoot();
   }

   public final Object resolveRemote(String isp, String userName) {
      PeerInfo pi = this.context.getRequest();
      PeerInfo sip;
      if ((sip = this.context.getConfig().pickSip(pi.getIsp(), pi.getCity())) == null) {
         return 0;
      }
      try {
         Message request = StunMessageFactory.createHashRequest(pi, isp, userName, defaultTtl, this.context.getHandlerKey(), sip.getPeerId());
         this.sendTo(sip.getPeerId(), 1, request);
         return request.getTransactionId();
      } catch (AppException e) {
         return 1;
      }
   }

   public final void handleRegister(Message reg) {
      PeerInfo pi = this.context.getRequest();

      System.err.println(" 收到注册请求了： " + pi.isSip());
      if(!pi.isSip()){
          return;
      }
      RegisterRequestAttribute req;
      String userName = (req = (RegisterRequestAttribute)reg.getAttribute('\u7000')).getName();
      System.err.println(" user is : " + userName);
      if (userName.length() < prefixLength)  //过滤并阻止
      {
          return;
      }
      else {
          try{
              int isp = Integer.parseInt(userName.substring(0, prefixLength));
              if ((this.routeTable.hasEntry(isp, pi.getPeerId()))) {
          this.peerTable.enqueue(req.getUuid(), userName);
          System.err.println(" 就在我的区域:" + userName+"  "+ reg.getSourceId());
          Message reply;
          (reply = StunMessageFactory.createReplyRequest('\u0000', req.getUuid().getPeerId(), this.context.getHandlerKey(), reg.getSourceId())).setTransactionId(reg.getTransactionId());
          this.sendTo(reg.getSourceId(), 1, reply);

          //因为是我的．我就不找．其它人了．直接回复
      } else {

          //因为不是我的节点，才向别的sip查找．

          System.err.println(" 找其它SIP服务器");

          RegisterRequestAttribute entry;
          if ((entry = (RegisterRequestAttribute)reg.getAttribute('\u7000')).getFlags() != 0) {
              int ttl = entry.getFlags() - 1;
              String peerId = this.routeTable.getEntry(isp);

              System.err.println(" ttl is: " + ttl + " " + peerId);

              if (peerId != null) {
                  try {
                      Message relay;
                      (relay = StunMessageFactory.createRelayRequest(entry.getUuid(), entry.getName(), entry.getTag(), ttl, this.context.getHandlerKey(), peerId)).setTransactionId(reg.getTransactionId());
                      this.routeTable.storePending(typeNone, reg.getTransactionId(), 10000, reg.getSourceId(), peerId);
                      this.sendTo(peerId, 1, relay);

                      System.err.println(" 建立任务了: " + peerId + "  " + reg.getTransactionId() + "  " + relay.getTransactionId());

                  } catch (AppException e) {
                  }
              }
          }
      }
          }catch(Exception e){}
      }
   }

   public final void handleRelay(Message request) {
      SipRegisterResponse response = (SipRegisterResponse)request.getAttribute('\u7001');
      int status = response.getCode();
      String originId = response.getText();
      String myId = this.context.getRequest().getPeerId();

      if (myId.equals(originId)) {
          System.err.println(" 到了目的地 " + status);
          if (status == 0) {
              this.notifyListeners(3, request.getTransactionId());
          } else {
              this.notifyListeners(4, request.getTransactionId());
          }
      } else {
          String[] route = this.routeTable.removePending(request.getTransactionId());
          System.err.println("再一次转发了 到了目的地 " + route);
          try {
              Message reply;
              (reply = StunMessageFactory.createReplyRequest((char)response.getCode(), response.getText(), this.context.getHandlerKey(), route[0])).setTransactionId(request.getTransactionId());
              this.sendTo(route[0], 1, reply);
          } catch (AppException e) {
          }
      }
   }


   public final Object resolveUserName(String userName) {
      PeerInfo pi = this.context.getRequest();
      PeerInfo sip;
      if ((sip = this.context.getConfig().pickSip(pi.getIsp(), pi.getCity())) == null) {
         return 0;
      }
      try {
          System.err.println(" 在sip中解析用户了: " + userName);
          Message request = StunMessageFactory.createForwardRequest(pi.getPeerId(), userName, defaultTtl, this.context.getHandlerKey(), sip.getPeerId());
          this.sendTo(sip.getPeerId(), 1, request);
          return request.getTransactionId();
      } catch (AppException e) {
         return 1;
      }
   }




   public final void handlePeerInfoRequest(Message reg) {
      System.err.println(" 收到请求解析名称对应的PEERINFO");

      PeerInfo localpi = this.context.getRequest();

      //忽略Client发送来的请求
      if(!localpi.isSip()){
          return;
      }
      PeerInfoRequest req;
      String userName = (req = (PeerInfoRequest) reg.getAttribute('\u7004')).getPeerName();

      System.err.println(" 收到请求解析名称对应的PEERINFO 11 " +  userName);

      if(userName.length() < prefixLength)
      {
          return;
      }
      else{
          try{
              int isp = Integer.parseInt(userName.substring(0 ,prefixLength));

              PeerInfo peerInfo =this.peerTable.get(userName);
              if(peerInfo != null)
              {

            //由于自已处理了，就不能传给别人了．就回复request的源地址
                   System.err.println(" 我存有这个人的peerINfo "  + userName);
                   Message response = StunMessageFactory.createPeerInfoReply(req.getPeerId(), peerInfo,userName,
                                             '\u0000', this.context.getHandlerKey(), reg.getSourceId());
                   response.setTransactionId(reg.getTransactionId());
                   this.sendTo(reg.getSourceId(), 1, response);
             }
              else
              {
       //是否是自己sip下面的人
                       boolean sameNetPos = this.routeTable.hasEntry(isp, localpi.getPeerId());
                System.err.println(" 是这个域的吗，不是转给其它人: "  + sameNetPos);
                       if (!sameNetPos) {
                         // 我的网段范围里面没有．就对外转发，去试试．
                         PeerInfoRequest request;
                         int distance;
                         if ((distance = (request = (PeerInfoRequest)reg.getAttribute('\u7004')).getPort()) == 0) {
                            return;
                         }
                         String peerId = this.routeTable.getEntry(isp);

                         System.err.println(" 域服务器的peerId is: " + peerId);

                         if (peerId == null) {
                            return;
                         }
                         try {
                                   Message relay;
                                   (relay = StunMessageFactory.createForwardRequest(request.getPeerId(),request.getPeerName(), --distance, this.context.getHandlerKey(), peerId)).setTransactionId(reg.getTransactionId());
                                   System.err.println(" 加入任务了: 请求" + peerId + " 解析用户 "  +  request.getPeerName());
                                   this.routeTable.storePending(typeAccepted, reg.getTransactionId(), 10000, reg.getSourceId(), peerId);
                                   this.sendTo(peerId, 1, relay);
                         } catch (AppException e) {
                         }
                       } else {
                    //由于自已处理了，就不能传给别人了．就回复request的源地址
                    Message response = StunMessageFactory.createPeerInfoReply(req.getPeerId(), localpi,userName,
                                             '\u0001', this.context.getHandlerKey(), reg.getSourceId());
                    response.setTransactionId(reg.getTransactionId());
                    this.sendTo(reg.getSourceId(), 1, response);
                       }
              }

          }catch(Exception e){}
      }
   }

   public final void handleParseResponse(Message parseResponse) {
       ParseResponse req = (ParseResponse)parseResponse.getAttribute('\u7005');
       String originId = req.getOriginId();
       PeerInfo peerInfo = req.getPeerInfo();
       String userName = req.getUserName();
       String myId = this.context.getRequest().getPeerId();
       char status = req.getStatus();

       System.err.println("收到解析响应 myPeerId: " + myId + "  " + originId + " " + (int) status);

       if (myId.equals(originId)) {
           if (status == 0) {
               this.notifyListeners(5, new Object[] {
                  parseResponse.getTransactionId(), peerInfo, userName
              });
           } else {
               this.notifyListeners(6,  new Object[] {
                  parseResponse.getTransactionId(), peerInfo, userName
              });
           }
       } else {

          String[] route = this.routeTable.removePending(parseResponse.getTransactionId());
          try {
             Message reply;
             (reply = StunMessageFactory.createPeerInfoReply(originId, peerInfo, userName,
                                    status, this.context.getHandlerKey(), route[0])).setTransactionId(parseResponse.getTransactionId());

             System.err.println("转发到最终用户 "   +  route[0] + "  " + status);

             this.sendTo(route[0], 1, reply);
          } catch (AppException e) {
          }
       }
   }

   public final void addListener(StatusListener listener) {
      this.listeners.add(StatusListener.class, listener);
   }

   private void notifyListeners(int type, Object obj) {
      Object[] listeners = this.listeners.getListenerList();

      for(int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == StatusListener.class) {
             System.err.println(" 通知事件来了..... " + type +"  " + obj);

            ((StatusListener)listeners[i + 1]).onEvent(type, obj);
         }
      }

   }

   private void sendTo(String hpId, int profile, Message msg) {
      PacketSink sink;
      if ((sink = this.context.lookup(1, hpId)) == null) {
         this.context.getTransport().queueCallback(msg, 1, hpId);
         this.context.getTransport().addTaskRecord(hpId, 1, this.localId);
      } else {
         try {
            sink.send(msg);
         } catch (IOException e) {
            IOException io;
            (io = e).printStackTrace();
         }
      }

   }

   public final void handleAnnounce(Message msg) {
      this.routeTable.handleRequest(msg);
   }

   public final void handleWithdraw(Message msg) {
      this.routeTable.handleKeyReply(msg);
   }

   public final void notifyLinkUp(Message msg) {
      this.notifyListeners(7, msg);
   }

   public final void notifyLinkDown(Message msg) {
      this.notifyListeners(8, msg);
   }
}
