/*
 * Reads a chain of INDX blocks from the file at filePath, starting at the reader's index offset,
 * and decodes every value through EbmlByteReader with fileKey. Each block becomes an ItemHolder of
 * LongPair(timestamp, data offset) entries. A block holds a 4-byte tag, a 4-byte block size, a
 * 2-byte version, a 4-byte count, 2 ignored bytes and a 4-byte next offset, which makes a 20-byte
 * header before the entries. Any failed check closes the file and returns null, which drops blocks
 * already read. A successful result is cached, so the file is read only once per instance.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * IndexReader
 */
public final
class IndexReader {
  /**
   * Null until a read succeeds. A null result from readIndex leaves it null, so the next call
   * tries again.
   */
  private ArrayList entries;
  private String filePath;
  private byte[] fileKey;
  

  public IndexReader(String filepath, byte[] key)
  {
    filePath = "";
    fileKey = null;
    filePath = filepath;
    fileKey = key;
  }

  public final
  ArrayList getIndexEntries(RandomAccessMediaReader reader)
  {
    // Later calls return the cached list and ignore the reader they are given.
    if (entries != null) return entries;
    ArrayList newlist = new ArrayList();
    long offset = reader.getIndexOffset();
    String string = filePath;
    // newlist is filled in place and returned as the result.
    entries = readIndex(newlist, reader, offset);
    return entries;
  }

  private
  ArrayList readIndex(ArrayList list, RandomAccessMediaReader reader, long offset)
  {
    // A negative offset means there is no index, so null is returned.
    if (offset < 0L) return null;
    File file = new File(filePath);
    if (!file.exists()) return null;
    RandomAccessFile randomAccessFile = null;
    try {
      randomAccessFile = new RandomAccessFile(file,"r");
    } catch (FileNotFoundException fileNotFoundException) {
      fileNotFoundException.printStackTrace();
    }
    // Opening the file failed and its stack trace is printed, so there is nothing to read.
    if (null == randomAccessFile) return null;
    ArrayList result = list;

    // walk the chain of INDX blocks
    long current = offset;
    // The chain ends when next is 0.
    while (current > 0L) {
      long tag = EbmlByteReader.readInt(randomAccessFile,current,fileKey);
      long indxTag = EbmlByteReader.fourCC('I', 'N', 'D', 'X');
      if (tag != indxTag) {
        System.out.println("Index Header is not INDX");
        try {
          randomAccessFile.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return null;
      }
      // This size covers the whole block, header included, because entries run up to current +
      // headerSize. A size under 20 gives an empty holder.
      long headerSize = EbmlByteReader.readInt(randomAccessFile,current + 4L,fileKey);
      if (headerSize < 0L) {
        System.out.println("Index Header size is less than 0");
        try {
          randomAccessFile.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return null;
      }
      // Only versions 0 and 1 are accepted.
      int version = EbmlByteReader.readShort(randomAccessFile,current + 4L + 4L,fileKey);
      if ((version != 0) && (version != 1)) {
        System.out.println("Object version wrong INDX");
        try {
          randomAccessFile.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return null;
      }
      // The count must not be negative, but the entry loop below is bounded by headerSize, not by
      // this count.
      long indexCount = EbmlByteReader.readInt(randomAccessFile,current + 4L + 4L + 2L,fileKey);
      if (indexCount < 0L) {
        System.out.println("number of index is less than 0");
        try {
          randomAccessFile.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return null;
      }
      // These two bytes at block offset 14 are read and discarded.
      EbmlByteReader.readShort(randomAccessFile,current + 4L + 4L + 2L + 4L,fileKey);
      // The block at offset 16 says where the next block is. 0 ends the chain.
      long next = EbmlByteReader.readInt(randomAccessFile,current + 4L + 4L + 2L + 4L + 2L,fileKey);
      if (next < 0L) {
        System.out.println("Next index offset is less than 0");
        try {
          randomAccessFile.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return null;
      }
      ItemHolder holder = new ItemHolder();
      ArrayList items = new ArrayList();
      // Each entry is 14 bytes: 2 skipped, 4 timestamp, 4 data offset, 4 skipped. They run to the
      // end of the block, headerSize bytes from its start.
      long entryPos = current + 4L + 4L + 2L + 4L + 2L + 4L;
      // Every timestamp must lie between 0 and the reader's start time, inclusive.
      long startTime = reader.getStartTime();
      while (true) {
        // Example: with headerSize 48, entries sit at current+20 and current+34, and the loop
        // stops at current+48.
        if (entryPos >= current + headerSize) {
          holder.setItems(items);
          result.add(holder);
          break;
        }
        long timePos = entryPos + 2L;
        long timestamp = EbmlByteReader.readInt(randomAccessFile,timePos,fileKey);
        if ((timestamp < 0L) || (timestamp > startTime)) {
          System.out.println("time stamp error in index header ");
          try {
            randomAccessFile.close();
          } catch (IOException ioException) {
            ioException.printStackTrace();
          }
          return null;
        }
        long dataPos = timePos + 4L;
        long dataOffset = EbmlByteReader.readInt(randomAccessFile,dataPos,fileKey);
        // An entry's data must lie before the index block that points to it.
        if (dataOffset >= current) {
          System.out.println("data offset error in index header");
          try {
            randomAccessFile.close();
          } catch (IOException ioException) {
            ioException.printStackTrace();
          }
          return null;
        }
        // This skips the data offset and the 4 trailing bytes of the entry.
        entryPos = dataPos + 4L + 4L;
        LongPair pair = new LongPair();
        pair.setSecond(dataOffset);
        pair.setFirst(timestamp);
        items.add(pair);
      }
      // The next block is read only after this one is fully checked and added.
      current = next;
    }
    try {
      randomAccessFile.close();
    } catch (IOException ioException) {
      ioException.printStackTrace();
    }
    // The returned list is the same one that was passed in, now holding one holder per block.
    return result;
  }
}
