package unnamed;

import java.util.Arrays;

/**
 * Streamed parser for the EBML container format. Iterates the top-level EBML
 * header window and dispatches each recognised element to an inline reader,
 * with one-shot flags that detect duplicate occurrences.
 */
public final class StreamParser extends VarLengthReader {
	/**
	 * One-shot flags: each is set on the first occurrence of its element, so a later occurrence of
	 * the same ID takes the SyncUtil.sync() path instead of being read again.
	 */
	private boolean blockAFlag = false;
	private boolean blockBFlag = false;
	private boolean blockCFlag = false;
	private boolean blockDFlag = false;
	private boolean magicSeen = false;
	private boolean blockEFlag = false;
	private boolean blockFFlag = false;
	private long windowLength = 0L;

	public StreamParser(final RandomAccessReader reader, final ProtocolRegistry handle) {
		super(reader, handle);
	}

	/**
	 * Any failure, checked or not, leaves through rethrow unchanged and is not wrapped.
	 */
	public final void parse() {
		try {
			/*
			 * Read the EBML root element ID and validate it, read its length
			 * and note the payload start and end offsets.
			 */
			byte[] cursor;
			if ((cursor = readBytes(source)) == null)
				throw new EbmlHeaderException(source.getPath(), source.getPosition());
			// The root ID must match byte for byte; any other first element throws
			// EbmlHeaderException at the current position.
			if (!Arrays.equals(EbmlHeaderBox.ID_BYTES, cursor))
				throw new EbmlHeaderException(source.getPath(), source.getPosition());

			windowLength = readLength(source);
			/* Payload spans [windowStart, windowEnd). */
			final long windowStart = source.getPosition();
			// Example: if the payload starts at offset 5 and the length is 35, the window is [5,
			// 40).
			final long windowEnd = windowStart + windowLength;

			/*
			 * Iterate sub-elements until the end of the header window, or until
			 * no further element ID can be read. Each branch consumes one element
			 * and returns the next element ID.
			 */
			cursor = readBytes(source);
			// The loop stops when a reader returns null (its skip threw StreamException) or when
			// the position reaches windowEnd.
			while (null != cursor && source.getPosition() < windowEnd) {
				if (Arrays.equals(EbmlVersionElement.ebmlVersionId, cursor)) {
					cursor = readBlockA(cursor);
				} else if (Arrays.equals(EbmlReadVersionElement.ebmlReadVersionId, cursor)) {
					cursor = readBlockB(cursor);
				} else if (Arrays.equals(EbmlMaxIdLengthElement.ID_BYTES, cursor)) {
					cursor = readBlockC(cursor);
				} else if (Arrays.equals(MaxSizeLengthElement.idBytes, cursor)) {
					cursor = readBlockD(cursor);
				} else if (Arrays.equals(DocTypeTag.tagBytes, cursor)) {
					/*
					 * The doctype element is length-prefixed: read the length,
					 * then verify the payload is the expected "matroska" magic
					 * string. On a repeat occurrence, only SyncUtil.sync() is
					 * called.
					 */
					if (magicSeen) {
						// With the flag already set, the length is not read and cursor keeps the
						// same ID.
						SyncUtil.sync();
					} else {
						magicSeen = true;
						final long magicLength = readLength(source);
						final byte[] expectedMagic = new byte[] { 0x6D, 0x61, 0x74, 0x72, 0x6F, 0x73, 0x6B, 0x61 };
						// The length is checked against the 8 expected bytes before any payload is
						// read, so a wrong length throws without consuming anything.
						if (magicLength != expectedMagic.length)
							throw new NotMatroskaException(source.getPath(), source.getPosition());
						final byte[] magicBytes = new byte[expectedMagic.length];
						source.read(magicBytes);
						if (!Arrays.equals(expectedMagic, magicBytes))
							throw new NotMatroskaException(source.getPath(), source.getPosition());
						cursor = readBytes(source);
					}
				} else if (Arrays.equals(DocTypeVersionAttribute.VERSION_BYTES, cursor)) {
					cursor = readBlockE(cursor);
				} else if (Arrays.equals(DocTypeReadVersionOption.tagBytes, cursor)) {
					cursor = readBlockF(cursor);
				} else if (Arrays.equals(SnsConfig.HEADER_MARK, cursor) || Arrays.equals(Crc32Attribute.payload, cursor)) {
					/* Two IDs handled by the same read. */
					cursor = readBlock(cursor);
				} else {
					// Unlisted IDs end the parse with an exception; they are not skipped.
					throw new UnsupportedElementException(source.getPath(), source.getPosition());
				}
			}

			/* Seek past whatever is left of the header window. */
			source.seekTo(windowStart + windowLength);
		} catch (Throwable thrown) {
			// rethrow always throws; the throw here only tells the compiler that this path does
			// not continue.
			throw rethrow(thrown);
		}
	}

	/**
	 * Consumes the element's length and payload without keeping the value. Returns the next ID, or
	 * null if the skip fails, which ends the loop in parse. On a repeat, the ID that was passed in
	 * is returned unchanged.
	 */
	private byte[] readBlockA(byte[] idBytes) throws DecodeException {
		if (blockAFlag) {
			SyncUtil.sync();
		} else {
			blockAFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	private byte[] readBlockB(byte[] idBytes) throws DecodeException {
		if (blockBFlag) {
			SyncUtil.sync();
		} else {
			blockBFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	private byte[] readBlockC(byte[] idBytes) throws DecodeException {
		if (blockCFlag) {
			SyncUtil.sync();
		} else {
			blockCFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	private byte[] readBlockD(byte[] idBytes) throws DecodeException {
		if (blockDFlag) {
			SyncUtil.sync();
		} else {
			blockDFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	private byte[] readBlockE(byte[] idBytes) throws DecodeException {
		if (blockEFlag) {
			SyncUtil.sync();
		} else {
			blockEFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	private byte[] readBlockF(byte[] idBytes) throws DecodeException {
		if (blockFFlag) {
			SyncUtil.sync();
		} else {
			blockFFlag = true;
			final long length = readLength(source);
			try {
				source.skip(length);
			} catch (StreamException e) {
				return null;
			}
			idBytes = readBytes(source);
		}
		return idBytes;
	}

	/* Rethrows any throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
