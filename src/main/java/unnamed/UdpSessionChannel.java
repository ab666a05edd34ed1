/*
 * UDP session over a DatagramChannel. The constructor takes the default reactor, a timeout from
 * session.udptimeout (default 60000 ms) and a random id that only toString shows. read drains
 * waiting datagrams and drops those from blacklisted IPs. It decodes each datagram with
 * SnsMessageCodec and hands it to the dispatcher. write fills in a missing destination from the
 * message's peer id and sends one datagram. Both cast the current thread to BufferedThread and
 * reuse its buffer, so they must run on such threads after openChannel.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Random;

import lombok.SneakyThrows;

public final class UdpSessionChannel  extends DownloadTask  {
  private long sessionId = 0;

  public UdpSessionChannel() {
    reactor = ReactorRegistry.getDefaultReactor();
    this.setTimeout (SessionConfig.getIntProperty(
        "session.udptimeout", 60 * 1000));
    sessionId = new Random().nextLong();
  }

   

  @Override
  public SocketAddress getRemoteAddress() {
    // With an open channel the socket's connected address is returned, which is null when it is
    // not connected; otherwise the superclass answers.
    if (isOpen() && channel != null) {
      return ( (DatagramChannel) channel).socket().getRemoteSocketAddress();
    }
    else {
      return super.getRemoteAddress();
    }
  }

  @Override
  public SocketAddress getLocalAddress() {
    if (isOpen() && channel != null) {
      return ( (DatagramChannel) channel).socket().getLocalSocketAddress();
    }
    else {
      return super.getLocalAddress();
    }
  }

  @Override
  @SneakyThrows
  public void read() throws IOException {
    // receive returns null only when a non-blocking channel has nothing waiting, which ends the
    // drain.
    for (; ; ) {
      SocketAddress sender = null;
      try {
        BufferedThread thread = (BufferedThread) Thread.currentThread();
        ByteBuffer buffer = thread.getBuffer();
        buffer.clear();
        sender = ( (DatagramChannel) channel).receive(buffer);

        if (sender == null) {
          break;
        }
        String cmpStr = ( (InetSocketAddress) sender).getAddress().
            getHostAddress();
        // A blacklisted sender ends the whole drain, not just this datagram; later datagrams wait
        // for the next read.
        if (ServerConfig.blackIpMap.containsKey(cmpStr)) {
           break;
        }
        // Switches the buffer from being filled to being read before decoding.
        buffer.flip();
        Message msg = parsePacket(buffer, sender);
        // An undecodable packet ends read with an IOException when the session has a peer id and
        // remote address; with no peer id it is only logged.
        if (msg == null) {
          if (this.getPeerId() == null) {
            ServerConfig.logInfo((Object) (" 来自某个点的可能攻击: " + sender));
            if (this.getPeerId() != null && getRemoteAddress() != null) {
              throw new NullPointerException();
            }
          }
          else if (this.getPeerId() != null && getRemoteAddress() != null) {
            throw new IOException("消息是空的在UDP " + this.getPeerId());
          }
        }

        getDispatcher().dispatch(this, msg);
      }
      catch (IOException ex) {
        throw ex;
      }
      catch (NullPointerException ex) {
        throw ex;
      }
      catch (Exception ex) { // other errors are ignored and receiving goes on
      }
    }
  }

  /**
   * Returns true without sending when no destination can be found or the message fails to encode.
   * It returns false only when send reports zero bytes.
   */
  @Override
  @SneakyThrows
  public boolean write(final Message msg) throws IOException {
    SocketAddress destAddr = msg.getSocketAddress();
    boolean tryAgain=true;
    if (destAddr == null ||
         ( (InetSocketAddress) destAddr).getAddress().isAnyLocalAddress()) {
      // no usable address: look up the peer's contact address by its id
      PeerIdAttribute sender = (PeerIdAttribute) msg.getAttribute('\u8034');
      String packetSender = sender == null ? null : sender.getPeerId();
      if (packetSender != null) {
        SocketAddress contactAddr = getDispatcher().resolve(packetSender);

        if (contactAddr==null || ( (InetSocketAddress) contactAddr).getAddress().isAnyLocalAddress()) {
          tryAgain=false;
        }
        else {
          msg.setSocketAddress(contactAddr);
        }
      }
      else {
        tryAgain=false;
      }
   }
    if (tryAgain== false)
      return true;
    BufferedThread thread = (BufferedThread) Thread.currentThread();
    ByteBuffer buf = thread.getBuffer();
    // Clears the thread's buffer, the same one read uses, before encoding into it.
    buf.clear();
    try {
      msg.writeTo(buf);
      buf.flip();
    }
    catch (AppException ex) {
      return true;
    }
    try {
      int sent =
          ( (DatagramChannel) channel).send(buf, msg.getSocketAddress());

      // A datagram is sent whole or not at all, so 0 means a non-blocking channel had no room and
      // the caller may retry.
      if (sent != 0) {
        return true;
      }
      return false;
    }
    catch (IOException ex) {
      throw ex;
    }
    catch (NullPointerException ex) {
      throw new IOException(ex.getMessage());
    }
    catch (Exception ex) {
      throw new IOException(ex.getMessage());
    }
  }

  /**
   * Returns null when decoding throws AppException or NullPointerException. Otherwise it records
   * the sender address and resets the sequence to 0.
   */
  private static Message parsePacket(ByteBuffer buffer, SocketAddress sender) {
    Message msg = null;
    try {
       msg = SnsMessageCodec.decode(buffer);

      msg.setSocketAddress(sender);

      msg.setSequence(0);
    }
    catch (AppException ex) {
      ex.printStackTrace();
    }
    catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    return msg;
  }

  @Override
  public void openChannel() throws IOException {
    // Does nothing while a channel already exists.
    if (channel != null) {
      return;
    }
    try {
      channel = DatagramChannel.open();
      DatagramSocket socket = ( (DatagramChannel) channel).socket();
      int recvBufferSize;

      recvBufferSize = SessionConfig.getRecvBufferSize();
      // Buffer sizes are applied only when configured above zero, leaving the OS defaults
      // otherwise.
      if (recvBufferSize > 0) {
        socket.setReceiveBufferSize(recvBufferSize);
      }

      int sendBufferSize = SessionConfig.getSendBufferSize();
      if (sendBufferSize > 0) {
        socket.setSendBufferSize(sendBufferSize);

      }
      boolean reuseAddress = SessionConfig.getBoolProperty("session.reuseAddress", true);
      socket.setReuseAddress(reuseAddress);
 
      ( (DatagramChannel) channel).socket().bind(getLocalAddress());
      // Connects only when a remote address is known; a connected channel exchanges datagrams with
      // that address alone.
      if (getRemoteAddress() != null) {
        ( (DatagramChannel) channel).connect(getRemoteAddress());
      }
    }
    catch (IOException ex) {
      // Closes and clears the channel before rethrowing, so a later call starts from scratch.
      closeChannel();
      throw ex;
    }
  }

  @Override
  public void closeChannel() {
    Sockets.closeQuietly(channel);
    channel = null;
    reactor = null;
  }

  @Override
  public String toString() {
    return "datagramsessionchannel: remoteAdd:" + getRemoteAddress() +
        " destPeerId: " + getPeerId() + "  " + sessionId;
  }
}
