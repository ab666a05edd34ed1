package unnamed;

/**
 * Whether a text is a dotted IPv4 address (four numbers 0-255).
 */
final class IpUtil {
	private IpUtil() {
	}

	static boolean isValidIp(String ip) {
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
				return false;
			}
		}
		return true;
	}
}
