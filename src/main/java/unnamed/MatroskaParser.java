/*
 * Scans a length-prefixed element stream from source, where each element is an ID from readBytes,
 * a size from readLength, then a body; unknown elements go to readBlock. parse and parseHeaders
 * first require SegmentElement.EMPTY_MARKER, then dispatch on each top-level ID. That builds a
 * SegmentElement tree with one SegmentInfo2 entry point and one TracksBox, and pushes track
 * values, a timeout and a start value into the TransferSession. findOffset and findRange instead
 * skip to the first run of ClusterOption.tagBytes elements and walk it against a limit. The flags
 * below carry state between helpers and are never reset, so a second parse on one instance treats
 * SegmentInfo2 and tracks as repeats.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class MatroskaParser extends VarLengthReader {
   /**
    * Set by the first readSegmentInfo; a later SegmentInfo2 element then ends the scan with null.
    */
   private boolean segmentInfoRead = false;
   /**
    * Set once readTracks has parsed one TracksBox; any later tracks element is skipped by its
    * size.
    */
   private boolean tagsRead = false;
   /**
    * True once parse has met a ClusterOption.tagBytes element.
    */
   private boolean hasBlocks = false;
   /**
    * Guards the one-time read of the bytes in front of the first ClusterOption element.
    */
   private boolean cuesRead = false;
   /**
    * Set by parse at the first other element that follows a ClusterOption one.
    */
   private boolean hasClusters = false;
   /**
    * Position just past the latest ClusterOption element that parse stepped over.
    */
   private long lastPosition = 0L;
   /**
    * Root built fresh by each entry method; it receives the TracksBox children and the
    * SegmentInfo2 entry point.
    */
   private SegmentElement segmentInfo = null;
   /**
    * Set when readVoid found a positive start value, so parse does not overwrite it with the value
    * computed from the timecode scale.
    */
   private boolean durationKnown = false;
   /**
    * inCluster, inSegmentInfo and inTags record that readCluster, readSegmentInfo and readTracks
    * have each run at least once; parseHeaders stops when all three are set.
    */
   private boolean inCluster = false;
   private boolean inSegmentInfo = false;
   private boolean inTags = false;

   /**
    * source, sink and the readBytes, readLength and readBlock helpers used below are inherited.
    */
   public MatroskaParser(RandomAccessReader reader, ProtocolRegistry registry) {
      super(reader, registry);
   }

   /**
    * Reads every element after the segment header, then publishes results to session. Any failure,
    * checked or not, reaches the caller unchanged through sneakyThrow, though the method declares
    * no exceptions.
    */
   public final void parse(TransferSession session) {
      try {
         byte id[];
         if ((id = readBytes(source)) == null)
            throw new SegmentNotFoundException(source.getPath(), source.getPosition());
         if (!Arrays.equals(SegmentElement.EMPTY_MARKER, id))
            throw new SegmentNotFoundException(source.getPath(), source.getPosition());
         source.getPosition();
         segmentInfo = new SegmentElement();
         long position = 0L;
         position = source.getPosition();
         position = source.getPosition();
         // A MediaException from the segment size is swallowed, and scanning goes on from the
         // current position.
         try {
            readLength(source);
         } catch (MediaException ex) {
         }
         position = source.getPosition();
         position = source.getPosition();
         id = readBytes(source);
         // HEADER_MARK is recognised only as the first element after the segment header; only
         // there is readVoid called.
         if (Arrays.equals(SnsConfig.HEADER_MARK, id))
            id = readVoid(id, session);
         // Each branch consumes one element and returns the next ID. A null ID ends the scan,
         // which is also how a failed seek or a repeated SegmentInfo2 stops it.
         while (null != id) {
            if (Arrays.equals(SegmentInfo2.EMPTY, id)) {
               id = readSegmentInfo(id);
               continue;
            }
            if (Arrays.equals(TracksBox.tracksBytes, id)) {
               id = readTracks(id);
               continue;
            }
            if (Arrays.equals(SeekHeadElement.SEEK_HEAD_ID, id)) {
               id = readCluster(id, session);
               continue;
            }
            // ClusterOption elements are never parsed here; parse steps over each body by its
            // size.
            if (Arrays.equals(ClusterOption.tagBytes, id)) {
               hasBlocks = true;
               long current = source.getPosition();
               if (!cuesRead) {
                  cuesRead = true;
                  // reads everything in front of the first cluster once
                  byte header[] = new byte[((int) current) - id.length];
                  // header spans byte 0 up to the ID's start: an ID of length 4 ending at 1004
                  // gives 1000 bytes. Seeking back to current keeps the size read below aligned.
                  try {
                     source.seekTo(0L);
                     source.read(header);
                     source.seekTo(current);
                  } catch (StreamException ex) {
                  }
               }
               long size = readLength(source);
               source.skip(size);
               lastPosition = source.getPosition();
               id = readBytes(source);
            } else {
               // hasClusters records that some other element followed the ClusterOption run.
               if (hasBlocks && !hasClusters)
                  hasClusters = true;
               Arrays.equals(CuesElement.ID_BYTES, id);
               id = readBlock(id);
            }
         }
         // In this class only readTracks calls addChild, so each child is a TracksBox. Positive
         // values from later track entries overwrite earlier ones in the session.
         ArrayList children = segmentInfo.getChildren();
         for (int j = 0; j < children.size(); j++) {
            TracksBox tracksbox = (TracksBox) children.get(j);
            ArrayList tracks = tracksbox.getTracks();
            for (int k = 0; k < tracks.size(); k++) {
               TrackEntryElement entry;
               long length = (entry = (TrackEntryElement) tracks.get(k)).getTrackList().getVideoInfo().getPixelWidth();
               long end = entry.getTrackList().getCodecInfo().getPixelHeight();
               if (length > 0L)
                  session.setLength(length);
               if (end > 0L)
                  session.setEnd(end);
            }
         }
         // Without a start from readVoid, start is scale times progress divided by a million:
         // scale 1000000 and progress 2500 give 2500.
         float progress = segmentInfo.getProgress();
         long scale = segmentInfo.getEntryPoint().getBody().getTimecodeScale();
         session.setTimeout(scale);
         if (!durationKnown)
            session.setStart((long) (((float) scale * progress) / 1000000F));
         if (!hasClusters)
            source.length();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Walks the children of a SEEK_HEAD_ID element, sending SeekEntryTag.MAGIC children to
    * readSeekEntry and others to readBlock. It then seeks to the element's end and returns the
    * following ID, or null if that seek fails.
    */
   private byte[] readCluster(byte id[], TransferSession session)
           throws DecodeException {
      inCluster = true;
      long start;
      // start is where the element's ID began. The subtraction is exact because the ID just
      // matched SEEK_HEAD_ID: a 4-byte ID ending at 104 gives 100.
      start = (source.getPosition() - SeekHeadElement.SEEK_HEAD_ID.length);
      long size = readLength(source);
      long dataStart = source.getPosition();
      id = readBytes(source);
      // The bound is tested after each ID read, so the loop stops once an ID read reaches the
      // element's end.
      while (null != id && source.getPosition() < dataStart + size) {
         if (Arrays.equals(id, SeekEntryTag.MAGIC))
            id = readSeekEntry(id, session, start);
         else
            id = readBlock(id);
      }
      // Seeking to dataStart + size realigns on the next element however far the children were
      // read.
      try {
         source.seekTo(dataStart + size);
      } catch (StreamException ex) {
         return null;
      }
      id = readBytes(source);
      return id;
   }

   /**
    * Reads one seek entry. If its seekBytes child holds CuesElement.ID_BYTES and is followed by a
    * seekTagBytes position, that position plus segmentStart goes to session.setCounter. Only the
    * first seekBytes child is examined, since the loop breaks after it either way.
    */
   private byte[] readSeekEntry(byte id[], TransferSession session,
                                long segmentStart) throws DecodeException {
      long size = readLength(source);
      long dataStart = source.getPosition();
      id = readBytes(source);
      while (null != id && source.getPosition() < dataStart + size) {
         if (Arrays.equals(id, SeekSettings.seekBytes)) {
            long idLength = readLength(source);
            // The ID must fit in CuesElement.ID_BYTES, which is 0 to 4 bytes; otherwise the entry
            // is abandoned, but the end seek below still runs.
            if (idLength < 0L || idLength > CuesElement.ID_BYTES.length)
               break;
            byte seekId[] = new byte[(int) idLength];
            source.read(seekId);
            if (Arrays.equals(seekId, CuesElement.ID_BYTES)) {
               id = readBytes(source);
               if (Arrays.equals(id, SeekPositionMessage.seekTagBytes)) {
                  long positionLength = readLength(source);
                  // At most 8 bytes fit a long; a longer field abandons the entry.
                  if (positionLength < 0L || positionLength > 8L)
                     break;
                  byte positionBytes[] = new byte[(int) positionLength];
                  source.read(positionBytes);
                  // Stored positions are relative to segmentStart: 5000 with segmentStart 100
                  // gives counter 5100.
                  long position = ByteConverter.bytesToLong(positionBytes);
                  session.setCounter(position + segmentStart);
               }
            }
            break;
         }
         id = readBlock(id);
      }
      try {
         source.seekTo(dataStart + size);
      } catch (StreamException ex) {
         return null;
      }
      id = readBytes(source);
      return id;
   }

   /**
    * Reads a HEADER_MARK body. When it starts with SNS_PREFIX and has room for 8 more bytes, those
    * bytes as a long become the session start if positive, and durationKnown is set. Unlike the
    * other readers, a seek failure here propagates instead of returning null.
    */
   private byte[] readVoid(byte id[],
                           TransferSession session) throws DecodeException, StreamException {
      long dataStart;
      long size = readLength(source);
      dataStart = source.getPosition();
      id = new byte[SnsConfig.SNS_PREFIX.length];
      source.read(id);
      // size must cover the prefix plus the 8-byte value; a shorter body is left alone even if the
      // prefix matched.
      if (Arrays.equals(SnsConfig.SNS_PREFIX, id)
              && size >= SnsConfig.SNS_PREFIX.length + 8L) {
         long value;
         byte valueBytes[] = new byte[8];
         source.seekTo(dataStart + SnsConfig.SNS_PREFIX.length);
         source.read(valueBytes);
         if ((value = ByteConverter.bytesToLong(valueBytes)) > 0L) {
            session.setStart(value);
            durationKnown = true;
         }
      }
      // Always realigns to the element's end, since the prefix read may run past a short body.
      source.seekTo(dataStart + size);
      id = readBytes(source);
      return id;
   }

   /**
    * Parses the first tracks element into a new TracksBox through SessionLoop and skips any later
    * one by its size. Returns the next ID, or null on a failed seek.
    */
   private byte[] readTracks(byte id[]) throws MediaException {
      inTags = true;
      if (tagsRead) {
         SyncUtil.sync();
         long skipSize = readLength(source);
         try {
            source.seekTo(source.getPosition() + skipSize);
         } catch (StreamException ex) {
            return null;
         }
         id = readBytes(source);
      } else {
         tagsRead = true;
         long size = readLength(source);
         long dataStart = source.getPosition();
         TracksBox tracksbox = new TracksBox();
         segmentInfo.addChild(tracksbox);
         (new SessionLoop(source, sink, size, tracksbox)).process();
         try {
            source.seekTo(dataStart + size);
         } catch (StreamException ex) {
            return null;
         }
         id = readBytes(source);
      }
      return id;
   }

   /**
    * Reads the one allowed SegmentInfo2 through TimedBlockReader as the segment's entry point. A
    * repeat is reported on stderr and returns null, which ends the caller's scan; inSegmentInfo is
    * set even then.
    */
   private byte[] readSegmentInfo(byte id[])
           throws UnsupportedElementException, DecodeException {
      inSegmentInfo = true;
      if (segmentInfoRead) {
         System.err.println(
                 "Error: SegmentInfo element should occur only once");
         return null;
      }
      segmentInfoRead = true;
      long size = readLength(source);
      long dataStart = source.getPosition();
      SegmentInfo2 segmentinfo = new SegmentInfo2();
      segmentInfo.setEntryPoint(segmentinfo);
      (new TimedBlockReader(source, sink, size, segmentinfo)).readBlocks();
      try {
         source.seekTo(dataStart + size);
      } catch (StreamException ex) {
         return null;
      }
      id = readBytes(source);
      return id;
   }

   /**
    * Checks the segment header as parse does, then passes top-level elements to readBlock up to
    * the first ClusterOption one. Returns findLastTimecode's result from there, or 0 when no
    * ClusterOption element appears.
    */
   public final long findOffset(long limit)
           throws DecodeException, SegmentNotFoundException {
      byte id[];
      if ((id = readBytes(source)) == null)
         throw new SegmentNotFoundException(source.getPath(), source.getPosition());
      if (!Arrays.equals(SegmentElement.EMPTY_MARKER, id))
         throw new SegmentNotFoundException(source.getPath(), source.getPosition());
      segmentInfo = new SegmentElement();
      try {
         readLength(source);
      } catch (MediaException ex) {
      }
      for (id = readBytes(source); null != id; id = readBlock(id))
         if (Arrays.equals(ClusterOption.tagBytes, id))
            return findLastTimecode(limit);
      return 0L;
   }

   /**
    * The caller has already read the first ID, so each pass starts at the size. It returns the
    * leading value of the first ClusterOption body starting at or past limit, or of the last one
    * in the run: bodies at 1000, 5000 and 9000 with limit 6000 return the value read at 9000.
    */
   private long findLastTimecode(long limit) throws DecodeException {
      byte id[] = null;
      long timecode = 0L;
      long position = 0L;
      do {
         long size = readLength(source);
         position = source.getPosition();
         ValueReader valuereader = new ValueReader(source, sink, size);
         timecode = valuereader.readLongValue();
         try {
            source.seekTo(position + size);
         } catch (StreamException ex) {
            id = null;
            // continue jumps to the loop test, where the null ID ends the walk with the value just
            // read.
            continue;
         }
         id = readBytes(source);
      } while (null != id && Arrays.equals(ClusterOption.tagBytes, id)
              && position < limit);
      return timecode;
   }

   /**
    * Same header check and scan as findOffset, handing the first ClusterOption element to
    * findClusterRange; returns null when none appears.
    */
   public final long[] findRange(long limit)
           throws DecodeException, SegmentNotFoundException {
      byte id[];
      if ((id = readBytes(source)) == null)
         throw new SegmentNotFoundException(source.getPath(), source.getPosition());
      if (!Arrays.equals(SegmentElement.EMPTY_MARKER, id))
         throw new SegmentNotFoundException(source.getPath(), source.getPosition());
      segmentInfo = new SegmentElement();
      try {
         readLength(source);
      } catch (MediaException ex) {
      }
      for (id = readBytes(source); null != id; id = readBlock(id))
         if (Arrays.equals(ClusterOption.tagBytes, id))
            return findClusterRange(limit);
      return null;
   }

   /**
    * Unlike findLastTimecode, this compares each body's leading value, not its position, against
    * limit. It returns the body starts of the last element below limit and of the first at or
    * above it: values 0, 4000 and 8000 at bodies 1000, 5000 and 9000 with limit 6000 give {5000,
    * 9000}. If no value reaches limit, both entries are the last body start; if the first already
    * does, the first entry stays 0.
    */
   private long[] findClusterRange(long limit) throws DecodeException {
      byte id[] = null;
      long range[] = new long[2];
      long position = 0L;
      long previous = 0L;
      do {
         long size = readLength(source);
         position = source.getPosition();
         ValueReader valuereader = new ValueReader(source, sink, size);
         long timecode;
         if ((timecode = valuereader.readLongValue()) < limit)
            previous = position;
         else
            break;
         try {
            source.seekTo(position + size);
         } catch (StreamException ex) {
            id = null;
            continue;
         }
         id = readBytes(source);
      } while (null != id && Arrays.equals(ClusterOption.tagBytes, id));
      range[0] = previous;
      range[1] = position;
      return range;
   }

   // stops as soon as seek head, segment info and tracks have all been read
   public final void parseHeaders(TransferSession session) {
      // The dispatch matches parse, except that ClusterOption elements go to readBlock with the
      // rest, so hasBlocks and hasClusters stay false. The handling after the loop is the same as
      // in parse.
      try {
         byte id[];
         if ((id = readBytes(source)) == null)
            throw new SegmentNotFoundException(source.getPath(), source.getPosition());
         if (!Arrays.equals(SegmentElement.EMPTY_MARKER, id))
            throw new SegmentNotFoundException(source.getPath(), source.getPosition());
         source.getPosition();
         segmentInfo = new SegmentElement();
         source.getPosition();
         source.getPosition();
         try {
            readLength(source);
         } catch (MediaException ex) {
         }
         source.getPosition();
         source.getPosition();
         id = readBytes(source);
         if (Arrays.equals(SnsConfig.HEADER_MARK, id))
            id = readVoid(id, session);
         while (null != id) {
            if (Arrays.equals(SegmentInfo2.EMPTY, id)) {
               id = readSegmentInfo(id);
               continue;
            }
            if (Arrays.equals(TracksBox.tracksBytes, id)) {
               id = readTracks(id);
               continue;
            }
            if (Arrays.equals(SeekHeadElement.SEEK_HEAD_ID, id)) {
               id = readCluster(id, session);
               continue;
            }
            // This test runs only for IDs outside the three header kinds, so the element after the
            // last header has its ID consumed but not its body.
            if (inCluster && inSegmentInfo && inTags)
               break;
            id = readBlock(id);
         }
         ArrayList children = segmentInfo.getChildren();
         for (int j = 0; j < children.size(); j++) {
            TracksBox tracksbox = (TracksBox) children.get(j);
            ArrayList tracks = tracksbox.getTracks();
            for (int k = 0; k < tracks.size(); k++) {
               TrackEntryElement entry;
               long length = (entry = (TrackEntryElement) tracks.get(k)).getTrackList().getVideoInfo().getPixelWidth();
               long end = entry.getTrackList().getCodecInfo().getPixelHeight();
               if (length > 0L)
                  session.setLength(length);
               if (end > 0L)
                  session.setEnd(end);
            }
         }
         float progress = segmentInfo.getProgress();
         long scale = segmentInfo.getEntryPoint().getBody().getTimecodeScale();
         session.setTimeout(scale);
         if (!durationKnown)
            session.setStart((long) (((float) scale * progress) / 1000000F));
         if (!hasClusters)
            source.length();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased and checks nothing, so the original throwable is thrown as it is.
      // The RuntimeException return type only lets callers write throw sneakyThrow(...); the
      // method never returns.
      throw (T) thrown;
   }
}
