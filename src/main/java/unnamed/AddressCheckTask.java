package unnamed;

import java.net.InetSocketAddress;
import java.util.Arrays;

public final class AddressCheckTask extends PunchConnectionBase {
	
	public AddressCheckTask(SessionContext session, PeerInfo param) {
		super(session, param, 1);
	}

	@Override
	public final void checkAddress() {
	    byte[] srcToken = session.getLocalPeer().getExternalEndpoint().getToken();
	    byte[] destToken = peer.getExternalEndpoint().getToken();
	    
	    InetSocketAddress address = peer.getExternalEndpoint().getAddress();
	    
	    InetSocketAddress src = session.getLocalPeer().getExternalEndpoint().getAddress();
	    InetSocketAddress internal = session.getLocalPeer().getInternalEndpoint().getAddress();
	    
	    if (Arrays.equals(srcToken, destToken)) {
	        address = peer.getInternalEndpoint().getAddress();
	    } else {
	        if (peer.getExternalEndpoint().getHost().equals(peer.getInternalEndpoint().getHost())) {
	            address = peer.getInternalEndpoint().getAddress();
	        }
	    }
	    
	    if (address.equals(src) || address.equals(internal)) {
	        return;
	    } else {
	        TcpSession t = new TcpSession();
	        t.setAddress(address);
	        
	        t.setListener(peer.getListener());
	        t.setConfig(session.getContext().getConfig());
	        t.start();
	        
	        while (!done) {
	            synchronized (lock) {
	                try {
	                    lock.wait(5000);
	                } catch (InterruptedException e) {
	                }
	            }
	            done = true;
	        }
	        
	        if (stopRequested) {
	            t.stop();
	        }
	    }
	}

	@Override
	public final void onReady() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onAddressAdded(InetSocketAddress address) {
	}

	@Override
	public final void onAddressRemoved(InetSocketAddress address) {
	}

	@Override
	public final void onAddressChanged(InetSocketAddress address) {
	}

	@Override
	public final void onClosed() {
	}

}
