/*
 * Lazily creates one shared instance whose ServerOwner storage is a NativeListPhoneBridge. The
 * click listeners reach media opening through getInstance().getStorage().
 */
package unnamed;

public final class StorageSingleton {
	private static StorageSingleton bridge;
	private ServerOwner storage;

	public static StorageSingleton getInstance() {
		if (bridge == null) {
			bridge = new StorageSingleton();
		}
		return bridge;
	}

	private StorageSingleton() {
		this.storage = null;
		this.storage = new NativeListPhoneBridge();
	}

	public final ServerOwner getStorage() {
		ServerOwner storage;
		storage = this.storage;
		return storage;
	}
}
