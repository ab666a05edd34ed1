/*
 * Pairs a sequence number with a byte array; the constructor stores nothing.
 */
package unnamed;

final class ChunkHolder {
	int sequence;
	byte[] data;

	ChunkHolder(LiveClientSender sender) {
	}
}
