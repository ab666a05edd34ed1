package unnamed;

import java.net.InetSocketAddress;
import java.util.Arrays;

public final class AddressCheckTask extends AbstractTask {
	
	public AddressCheckTask(SessionContext session, PeerInfo param) {
		super(session, param, 1);
	}

	/**
	 * Connects straight to the peer over TCP: to its private address when both sit behind the same
	 * public address, or when its private and public hosts are one; else to its public address.
	 * Nothing is tried when that address is this peer's own. A hello (0x0302) tells the far side
	 * who the session is from; the task then waits up to 5 s for the session to be taken.
	 */
	@Override
	public final void checkAddress() {
	    PeerInfo self = session.getRequest();
	    byte[] srcToken = self.getPublicTcpAddress().getAddressBytes();
	    byte[] destToken = peer.getPublicTcpAddress().getAddressBytes();
	    
	    InetSocketAddress address = peer.getPublicTcpAddress().getSocketAddress();
	    
	    InetSocketAddress src = self.getPublicTcpAddress().getSocketAddress();
	    InetSocketAddress internal = self.getPrivateTcpAddress().getSocketAddress();
	    
	    if (Arrays.equals(srcToken, destToken)) {
	        address = peer.getPrivateTcpAddress().getSocketAddress();
	    } else {
	        if (peer.getPublicTcpAddress().getHostAddress2().equals(peer.getPrivateTcpAddress().getHostAddress2())) {
	            address = peer.getPrivateTcpAddress().getSocketAddress();
	        }
	    }
	    
	    if (address.equals(src) || address.equals(internal)) {
	        return;
	    } else {
	        TcpSession t = new TcpSession();
	        t.setRemoteAddress(address);
	        
	        t.setHandler(session.getPrimaryChannel().getConnection());
	        // queued before the start, so it goes out as soon as the session connects
	        try {
	            t.send(StunMessageFactory.createSimpleRequest(session.getHandlerKey(), peer.getPeerId()));
	        } catch (Exception e) {
	            ServerConfig.logInfo("TCP直连失败 " + address + " " + e);
	        }
	        t.start();
	        
	        while (!done) {
	            await(5000);
	            done = true;
	        }
	        
	        // A session the peer answered on was taken (it has the peer's id): it stays open.
	        if (t.getPeerId() == null) {
	            t.close();
	        }
	    }
	}

	@Override
	public final void onPeerReady() {
	}

	@Override
	public final void onInitiate() {
	}

	@Override
	public final void onPeerAddress(InetSocketAddress address) {
	}

	@Override
	public final void onTcpAddress(InetSocketAddress address) {
	}

	@Override
	public final void onConfirmed(InetSocketAddress address) {
	}

	@Override
	public final void onFinish() {
	}

}
