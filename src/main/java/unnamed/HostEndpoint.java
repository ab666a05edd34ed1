package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Endpoint descriptor pairing a host string or address with a port number,
 * backed by an {@link java.net.InetSocketAddress}.
 */
public final class HostEndpoint {
	/** Backing socket address; may be null if construction was degenerate. */
	private InetSocketAddress address;

	/**
	 * Creates an endpoint from a host string (e.g., "192.168.1.1" or
	 * "example.com") and a port number.
	 */
	public HostEndpoint(final String host, final int port) {
		address = null;
		// InetSocketAddress tries to resolve the host name. A port outside 0–65535 throws
		// IllegalArgumentException.
		address = new InetSocketAddress(host, port);
	}

	/**
	 * Creates an endpoint from a raw IP address and a port.
	 * If the {@link java.net.InetAddress} factory rejects the bytes,
	 * constructs a string with each byte interpreted as an unsigned octet.
	 */
	public HostEndpoint(final byte[] bytes, final int port) {
		this.address = null;
		try {
			// getByAddress accepts 4 or 16 bytes. The fallback reads exactly bytes[0..3]; for
			// example, a byte of -64 is masked to 192.
			this.address = new InetSocketAddress(InetAddress.getByAddress(bytes), port);
		} catch (UnknownHostException e) {
			/*
			 * Fall back to manually constructing the string. Each byte is
			 * masked with 0xFF to present it as an unsigned value.
			 */
			this.address = new InetSocketAddress(
					(bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "."
					+ (bytes[2] & 0xFF) + "."
					+ (bytes[3] & 0xFF), port);
		}
	}

	public HostEndpoint(final InetAddress host, final int port) {
		address = null;
		address = new InetSocketAddress(host, port);
	}

	/**
	 * Returns the raw IP address bytes, or {@code null} if the backing
	 * socket address is absent.
	 */
	public final byte[] getAddressBytes() {
		if (address == null) {
			return null;
		}
		return address.getAddress().getAddress();
	}

	/**
	 * Returns the port number as a {@code char}, or {@code 0} if the
	 * backing socket address is absent.
	 */
	public final char getPort() {
		if (this.address == null) {
			return '\0';
		}
		return (char) this.address.getPort();
	}

	/** Returns the backing socket address. */
	public final InetSocketAddress getSocketAddress() {
		return this.address;
	}

	/**
	 * Returns a human-readable representation of the socket address.
	 */
	public final String toString() {
		return this.address.toString();
	}

	/**
	 * Two endpoints are equal if both their socket addresses are null, or
	 * if the backing socket addresses are equal.
	 */
	public final boolean equals(final Object crc) {
		if (!(crc instanceof HostEndpoint)) {
			return false;
		}
		final HostEndpoint other = (HostEndpoint) crc;
		if (other.address == null && address == null) {
			return true;
		}
		return address.equals(other.address);
	}

	/** Returns a hash code consistent with {@link #equals(Object)}. */
	public final int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

	/**
	 * Returns the host address as a string via
	 * {@link InetAddress#getHostAddress()}.
	 */
	public final String getHostAddress2() {
		return address.getAddress().getHostAddress();
	}
}
