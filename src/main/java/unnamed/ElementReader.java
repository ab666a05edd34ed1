package unnamed;

import java.util.Arrays;

/**
 * Reads the children of one track entry, dispatching on each element ID until the byte limit is
 * reached.
 */
public final class ElementReader extends VarLengthReader {


	/**
	 * Bytes this reader may consume, counted from the position when readAll starts.
	 */
	private long limit = 0;
	private final TrackEntryElement source2;

	public ElementReader(RandomAccessReader input, ProtocolRegistry output,
			long limit, TrackEntryElement source) {
		super(input, output);

		this.limit = limit;
		this.source2 = source;
	}

	// reads the child elements within the limit; each element is handled once
	public final void readAll() throws TrackNumberException,
			MissingTagException, DuplicateTrackException,
			UnsupportedElementException, DecodeException, ZeroLengthException,
			DuplicateTrackTypeException, DuplicateCodecException,
			TrackNumberNotFoundException {
		// The limit counts from the position at entry; a handler returning null ends the loop.
		final long offset = source.getPosition();
		byte thisElement[] = this.readBytes(this.source);
		while (thisElement != null && source.getPosition() < (offset + this.limit)) {
			// Each handler returns the element ID to dispatch next.
			if (Arrays.equals(TrackNumberField.trackNumberTag, thisElement))
				thisElement = readTagU();
			else if (Arrays.equals(TrackUidAttribute.TRACK_UID_TAG,
					thisElement))
				thisElement = readTagD(thisElement);
			else if (Arrays.equals(TrackTypeDescriptor.payload,
					thisElement))
				thisElement = readTagG();
			else if (Arrays.equals(FlagEnabledElement.ID,
					thisElement))
				thisElement = readTagH(thisElement);
			else if (Arrays.equals(FlagDefaultElement.DEFAULT_FLAG,
					thisElement))
				thisElement = readTagF(thisElement);
			else if (Arrays.equals(ForcedFlagElement.idBytes, thisElement))
				thisElement = readTagE(thisElement);
			else if (Arrays.equals(FlagLacingElement.DATA, thisElement))
				thisElement = readTagJ(thisElement);
			else if (Arrays.equals(MinCacheConfig.signature,
					thisElement))
				thisElement = readTagO(thisElement);
			else if (Arrays.equals(MaxCacheTag.typeId, thisElement))
				thisElement = readTagA(thisElement);
			else if (Arrays.equals(DefaultDurationBox.BYTES,
					thisElement))
				thisElement = readTagI(thisElement);
			else if (Arrays.equals(TrackTimeCodeScaleElement.DATA,
					thisElement))
				thisElement = readTagC(thisElement);
			else if (Arrays.equals(NameElement.NAME_TAG, thisElement))
				thisElement = readTagK(thisElement);
			else if (Arrays.equals(LanguageOption.tagBytes, thisElement))
				thisElement = readTagL(thisElement);
			else if (Arrays.equals(CodecIdAttribute.codecBytes,
					thisElement))
				thisElement = readTagR();
			else if (Arrays.equals(CodecPrivateTag.MAGIC, thisElement))
				thisElement = readCodecPrivate(thisElement);
			else if (Arrays.equals(CodecNameOption.magicBytes,
					thisElement))
				thisElement = readTagS(thisElement);
			else if (Arrays
					.equals(AttachmentLinkElement.LINK_BYTES, thisElement))
				thisElement = readTagM(thisElement);
			else if (Arrays.equals(VideoTag.typeId, thisElement))
				thisElement = readSeekEntry(thisElement);
			else if (Arrays.equals(AudioTag.typeId, thisElement))
				thisElement = readAudio(thisElement);
			else if (Arrays.equals(
					ContentEncodingsBox.CONTENT_ENCODING_DATA, thisElement))
				thisElement = readTagX(thisElement);
			else if (Arrays.equals(
					MaxBlockAdditionIdElement.idBytes, thisElement))
				thisElement = readTagY(thisElement);
			else if (Arrays.equals(CodecDecodeAllMessage.tagBytes,
					thisElement))
				thisElement = readTagZ(thisElement);
			else if (Arrays.equals(SnsConfig.HEADER_MARK, thisElement)
					|| Arrays.equals(Crc32Attribute.payload,
							thisElement))
				thisElement = readBlock(thisElement);
			else
				throw new UnsupportedElementException(source.getPath(),
						source.getPosition());
		}
		// Checked in this order, so only the first of the three missing elements is reported.
		if (!seenTagU)
			throw new TrackNumberException(source.getPath(),
					source.getPosition());
		else if (!seenTagG)
			throw new TrackNumberNotFoundException(source.getPath(),
					source.getPosition());
		else if (!seenTagR)
			throw new MissingTagException(source.getPath(),
					source.getPosition());
	}

	private boolean seenTagD = false;

	/**
	 * On first sight skips the element body and returns the following ID; on a repeat calls
	 * SyncUtil.sync and returns the given ID unchanged, reading nothing. The other optional
	 * handlers below follow the same pattern.
	 */
	private byte[] readTagD(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagD) {
			SyncUtil.sync();
		} else {
			this.seenTagD = true;
			{
				// The size is read before skipping, so the skip lands on the start of the next
				// element ID.
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					// A failed skip returns null, which stops the loop in readAll without an
					// exception.
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagF = false;

	private byte[] readTagF(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagF) {
			SyncUtil.sync();
		} else {
			this.seenTagF = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagG = false;

	private byte[] readTagG() throws DecodeException,
			DuplicateTrackTypeException {

		// Unlike the optional elements, a second occurrence is an error here rather than a sync.
		if (this.seenTagG) {
			throw new DuplicateTrackTypeException(this.source.getPath(),
					this.source.getPosition());
		}

		this.seenTagG = true;
		{
			final long length = this.readLength(this.source);
			try {
				this.source.skip(length);
			} catch (StreamException e) {
				return null;
			}
		}
		return this.readBytes(this.source);
	}

	private boolean seenTagH = false;

	private byte[] readTagH(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagH) {
			SyncUtil.sync();
		} else {
			this.seenTagH = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagE = false;

	private byte[] readTagE(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagE) {
			SyncUtil.sync();
		} else {
			this.seenTagE = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagJ = false;

	private byte[] readTagJ(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagJ) {
			SyncUtil.sync();
		} else {
			this.seenTagJ = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagU = false;

	private byte[] readTagU() throws DuplicateTrackException,
			DecodeException, ZeroLengthException {

		if (this.seenTagU) {
			throw new DuplicateTrackException(this.source.getPath(),
					this.source.getPosition());
		}

		this.seenTagU = true;
		{
			final long length = this.readLength(this.source);
			// Offset is taken after the size, so offset + length is the element end even though
			// the value is read below.
			final long offset = this.source.getPosition();
			// The value is read as a second variable-length number and must be nonzero.
			if (0L == this.readLength(this.source)) {
				throw new ZeroLengthException(this.source.getPath(),
						this.source.getPosition());
			}
			try {
				// An absolute seek rather than a skip, because the read above has already consumed
				// part of the body.
				this.source.seekTo(length + offset);
			} catch (StreamException e) {
				return null;
			}
		}
		return this.readBytes(this.source);
	}

	private boolean seenTagO = false;

	private byte[] readTagO(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagO) {
			SyncUtil.sync();
		} else {
			this.seenTagO = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagA = false;

	private byte[] readTagA(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagA) {
			SyncUtil.sync();
		} else {
			this.seenTagA = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagI = false;

	private byte[] readTagI(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagI) {
			SyncUtil.sync();
		} else {
			this.seenTagI = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagC = false;

	private byte[] readTagC(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagC) {
			SyncUtil.sync();
		} else {
			this.seenTagC = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagK = false;

	private byte[] readTagK(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagK) {
			SyncUtil.sync();
		} else {
			this.seenTagK = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagL = false;

	private byte[] readTagL(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagL) {
			SyncUtil.sync();
		} else {
			this.seenTagL = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagR = false;

	private byte[] readTagR() throws DecodeException,
			DuplicateCodecException {

		if (this.seenTagR) {
			throw new DuplicateCodecException(this.source.getPath(),
					this.source.getPosition());
		}

		this.seenTagR = true;
		{
			final long length = this.readLength(this.source);
			try {
				this.source.skip(length);
			} catch (StreamException e) {
				return null;
			}
		}
		return this.readBytes(this.source);
	}

	private boolean seenTagS = false;

	private byte[] readTagS(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagS) {
			SyncUtil.sync();
		} else {
			this.seenTagS = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagM = false;

	private byte[] readTagM(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagM) {
			SyncUtil.sync();
		} else {
			this.seenTagM = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagX = false;

	private byte[] readTagX(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagX) {
			SyncUtil.sync();
		} else {
			this.seenTagX = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagY = false;

	private byte[] readTagY(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagY) {
			SyncUtil.sync();
		} else {
			this.seenTagY = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenCodecPrivate = false;

	/**
	 * Selected by CodecPrivateTag.MAGIC in readAll; same skip-once pattern as the other optional
	 * handlers.
	 */
	private byte[] readCodecPrivate(byte[] codecPrivate)
			throws DecodeException {

		byte[] result = codecPrivate;
		if (this.seenCodecPrivate) {
			SyncUtil.sync();
		} else {
			this.seenCodecPrivate = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenTagZ = false;

	private byte[] readTagZ(byte[] nextElement) throws DecodeException {

		byte[] result = nextElement;
		if (this.seenTagZ) {
			SyncUtil.sync();
		} else {
			this.seenTagZ = true;
			{
				final long length = this.readLength(this.source);
				try {
					this.source.skip(length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenSeekEntry = false;

	/**
	 * Parses the body with SeekEntryParser instead of skipping it.
	 */
	private byte[] readSeekEntry(byte[] nextElement)
			throws UnsupportedElementException, DecodeException {

		byte[] result = nextElement;
		if (this.seenSeekEntry) {
			SyncUtil.sync();
		} else {
			this.seenSeekEntry = true;
			{
				final long length = this.readLength(this.source);
				final long offset = this.source.getPosition();
				final VideoTag test = new VideoTag();
				// The VideoTag is registered on the track entry before the nested parse runs.
				this.source2.setTrackList(test);
				final SeekEntryParser seekEntryPath = new SeekEntryParser(
						this.source, this.sink, length, test);
				seekEntryPath.parse();
				try {
					// Seeking to offset + length places the reader at the element end however much
					// the nested parser consumed.
					this.source.seekTo(offset + length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

	private boolean seenAudio = false;

	/**
	 * Streams the body through a ProtocolReader limited to the element size.
	 */
	private byte[] readAudio(byte[] nextElement)
			throws UnsupportedElementException, DecodeException {

		byte[] result = nextElement;
		if (this.seenAudio) {
			SyncUtil.sync();
		} else {
			this.seenAudio = true;
			{
				final long length = this.readLength(this.source);
				final long offset = this.source.getPosition();
				final ProtocolReader audioPath = new ProtocolReader(
						this.source, this.sink, length);
				audioPath.pumpStream();
				try {
					// Same absolute seek as readSeekEntry, so the position never depends on what
					// pumpStream read.
					this.source.seekTo(offset + length);
				} catch (StreamException e) {
					return null;
				}
			}
			result = this.readBytes(this.source);
		}
		return result;
	}

}
