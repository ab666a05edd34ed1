package unnamed;

/**
 * What the STUN exchange found: the NAT type as text (label) and this peer's public UDP
 * endpoint as the STUN peer saw it (null when none answered). With no exchange the type is
 * "unknown", as a PeerInfo's name starts.
 */
public final class StunReport {

	private String label = "unknown";

	private HostEndpoint endpoint;

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final HostEndpoint getEndpoint() {
		return this.endpoint;
	}

	public final void setEndpoint(HostEndpoint endpoint) {
		this.endpoint = endpoint;
	}
}
