/*
 * Reads positions from a media file's index. The constructor opens the file read-only, copies the
 * header bytes, and builds a PropChunkParser and an IndexReader over the same path and header. The
 * getters pass on parser values. readEntries turns a start value into a [start, end] pair across
 * all index tracks, and getValueAt finds the single entry nearest at or before a value. Both get
 * per-track lists of LongPair entries from the IndexReader, passing in this reader, and return a
 * sentinel when it has none.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.TreeSet;

public final class RandomAccessMediaReader extends FileInfoSource {
   private String path = null;
   private RandomAccessFile file = null;
   private byte[] headerBytes = null;
   private PropChunkParser index = null;
   private IndexReader trackReader = null;

   static {
      byte[] V3 = new byte[]{86, 73, 68, 79, 82, 86, 52, 48};
      byte[] V2 = new byte[]{86, 73, 68, 79, 82, 86, 57, 48};
      byte[] V1 = new byte[]{86, 73, 68, 79, 82, 86, 49, 48};
   }

   /**
    * If the file cannot be opened, the error is printed and file stays null while the parsers are
    * still built. The header is copied element by element, but the two parsers receive the
    * caller's own array.
    */
   public RandomAccessMediaReader(String path, byte[] headerBytes) {
      new TreeSet();
      this.trackReader = null;

      try {
         File file = new File(path);
         this.file = new RandomAccessFile(file, "r");
      } catch (FileNotFoundException e) {
         FileNotFoundException f1;
         (f1 = e).printStackTrace();
         this.file = null;
      }

      this.path = path;
      if (headerBytes != null) {
         this.headerBytes = new byte[headerBytes.length];

         for(int i = 0; i < headerBytes.length; ++i) {
            this.headerBytes[i] = headerBytes[i];
         }
      }

      this.index = new PropChunkParser(path, headerBytes);
      this.trackReader = new IndexReader(path, headerBytes);
   }

   public final void reset() {
      this.path = null;
      this.headerBytes = null;
      if (this.file != null) {
         try {
            this.file.close();
         } catch (IOException e) {
        	IOException f1;
        	(f1 = e).printStackTrace();
         }

         this.file = null;
      }

   }

   /**
    * The getters in this group return -2 when no parser exists; in every other case they return
    * the parser's value unchanged.
    */
   public final long getIndexOffset() {
      return this.index == null ? -2L : this.index.getIndexOffset();
   }

   public final long getOffset() {
      return this.index == null ? -2L : this.index.getPropOffset();
   }

   public final long getStartTime() {
      return this.index == null ? -2L : this.index.getStartOffset();
   }

   public final long getCount() {
      return this.index == null ? -2L : this.index.getDataLength();
   }

   /**
    * Returns null when there are no index entries. Otherwise each track adds one bound per list:
    * the entry nearest at or before milliSec, and the entry nearest at or after milliSec plus the
    * offset. The start is the smallest of the first bounds, capped at getCount(). The end is the
    * largest of the second bounds, raised to at least start plus the product below.
    */
   public final long[] readEntries(long milliSec) {
      ArrayList indexEntryHolders;
      ArrayList startValue;
      ArrayList endValue;
      if ((indexEntryHolders = this.trackReader.getIndexEntries(this)) == null) {
         return null;
      } else {
         startValue = new ArrayList();
         endValue = new ArrayList();
         long start = milliSec;
         long end = this.getOffset();
         long value;

         // An offset between 1 and 4999 is doubled before the window is formed. For example,
         // milliSec 10000 and offset 3000 give a window end of 16000; offset 6000 gives 16000 as
         // well.
         if (end > 0L && end < 5000L) {
            value = end * 2L;
         } else {
            value = end;
         }

         value += milliSec;

         for(int i = 0; i < indexEntryHolders.size(); ++i) {
            this.collectTrackBounds(indexEntryHolders, startValue, endValue, start, value, i);
         }

         long count = this.getCount();
         long result = minValue(startValue, count);
         long value1 = maxValue(endValue, 0L);
         // The arithmetic is done in floating point: end offset 8000 and getOffset() 3000 give
         // 8000 / 1000 / 8 * 3000 = 3000, so the end is at least start + 3000.
         double index = (this.index == null ? -2L : this.index.getEndOffset()) / 1000.0F / 8.0F * this.getOffset();
         if (value1 < result + index) {
            value1 = result + (long)index;
         }

         long[] results = new long[]{ result, value1 };
         return results;
      }
   }

   /**
    * Returns -8 when there are no index entries. The same difference holder is shared across
    * tracks and only ever shrinks, so a track's result is taken only when it lowers the smallest
    * difference seen so far.
    */
   public final long getValueAt(long value) {
      ArrayList indexEntryList;
      if ((indexEntryList = this.trackReader.getIndexEntries(this)) == null) {
         return -8L;
      } else {
         String path = this.path;
         ArrayList indexes = indexEntryList;

         RandomAccessMediaReader reader = this;
         long result = 0L;
         long[] difference = new long[1];
         difference[0] = Long.MAX_VALUE;
         long length =  reader.getCount();
         long minValue = Long.MAX_VALUE;

         for(int i = 0; i < indexes.size(); ++i) {
            ItemHolder holder;
            ArrayList tracks;
            // The last index of the track's list is passed as the search's upper bound.
            int low = (tracks = (holder = (ItemHolder)indexes.get(i)).getItems()).size() - 1;
            long newValue = reader.findSegment(value, difference, tracks, 0, low, length, path);
            if (difference[0] < minValue) {
               minValue = difference[0];
               result = newValue;
            }
         }

         return result;
      }
   }

   /**
    * A recursive binary search over the pairs by their second value, which assumes the list is
    * sorted by it. It returns the first value of the entry whose second value is the largest not
    * above value, and lowers diffHolder[0] to value minus that second value. For seconds [0, 1000,
    * 2000] and value 1500, the range (0,2) narrows to (1,2). 2000 is above 1500, so the difference
    * is 500 and entry 1 is returned.
    */
   private long findSegment(long value, long[] diffHolder, ArrayList indexes, int low, int high, long max, String path) {
      if (indexes.size() == 0) {
         return 0L;
      } else if (low == high) {
         LongPair index;
         long difference;
         if ((difference = value - (index = (LongPair)indexes.get(low)).getSecond()) >= 0L) {
            if (difference < diffHolder[0]) {
               diffHolder[0] = difference;
            }

            return index.getFirst();
         } else {
            return 0L;
         }
      } else {
         int midpoint = (low + high) / 2;
         long result;
         LongPair first;
         if ((result = (first = (LongPair)indexes.get(midpoint)).getSecond()) > value) {
            return this.findSegment(value, diffHolder, indexes, low, midpoint, max, path);
         } else if (result < value) {
            // Two adjacent entries remain, so the upper one is taken if it does not pass value,
            // and the midpoint otherwise.
            if (high - low < 2) {
               LongPair second;
               long a1;
               if ((a1 = (second = (LongPair)indexes.get(high)).getSecond()) <= value) {
                  result = value - a1;
                  if (result < diffHolder[0]) {
                     diffHolder[0] = result;
                  }

                  return second.getFirst();
               } else {
                  result = value - result;
                  if (result < diffHolder[0]) {
                     diffHolder[0] = result;
                  }

                  return first.getFirst();
               }
            } else {
               return this.findSegment(value, diffHolder, indexes, midpoint, high, max, path);
            }
         } else {
            // An exact match makes the difference 0, so no later track can replace this result.
            diffHolder[0] = 0L;
            return first.getFirst();
         }
      }
   }

   /**
    * Starts from 0 whatever the second argument is, so an empty list, or one with only negative
    * values, yields 0.
    */
   private static long maxValue(ArrayList values, long defaultValue) {
      long result = 0L;

      for(int i = 0; i < values.size(); ++i) {
         if (result < (Long)values.get(i)) {
            result = (Long)values.get(i);
         }
      }

      return result;
   }

   /**
    * Starts from the given default, so an empty list returns it; readEntries passes getCount() as
    * that default.
    */
   private static long minValue(ArrayList values, long defaultValue) {
      long result = defaultValue;

      for(int i = 0; i < values.size(); ++i) {
         if (result > (Long)values.get(i)) {
            result = (Long)values.get(i);
         }
      }

      return result;
   }

   /**
    * Adds one start and one end bound to the lists for the track at index. If no entry lies at or
    * before startOffset, the start bound stays getCount(). If no entry lies at or after endOffset,
    * the end bound stays header size + 18. For pairs (0,100), (5000,900) and (12000,2000), with
    * offsets 3000 and 8000, the bounds are 100 and 2000.
    */
   private void collectTrackBounds(ArrayList tracks, ArrayList startTimes, ArrayList endTimes, long startOffset, long endOffset, int index) {
      long endValue = this.getCount();
      long startValue = (this.index == null ? -2L : this.index.getHeaderSize()) + 18L;
      ArrayList valueList = new ArrayList();
      // The Long.MAX_VALUE sentinels make the first qualifying entry win, and later entries
      // replace it only when strictly nearer.
      valueList.add(0, new Long(Long.MAX_VALUE));
      ArrayList datumList = new ArrayList();
      datumList.add(0, new Long(Long.MAX_VALUE));
      ItemHolder holder;
      ArrayList results = (holder = (ItemHolder)tracks.get(index)).getItems();

      for(int j = 0; j < results.size(); ++j) {
         LongPair pair;
         long first = (pair = (LongPair)results.get(j)).getFirst();
         long second = pair.getSecond();
         long diff;
         // 记录不早于结束位置的最近一项
         if (first >= endOffset && (diff = first - endOffset) < (Long)valueList.get(0)) {
            startValue = second;
            valueList.set(0, new Long(diff));
         }

         // 记录不晚于开始位置的最近一项
         if (first <= startOffset && (diff = startOffset - first) < (Long)datumList.get(0)) {
            endValue = second;
            datumList.set(0, new Long(diff));
         }
      }

      // A track with no entries adds nothing, so it cannot pull the overall start down to the
      // defaults.
      if (results.size() > 0) {
         startTimes.add(new Long(endValue));
         endTimes.add(new Long(startValue));
      }

   }
}
