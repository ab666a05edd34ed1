/*
 * Opens a media stream on a RandomAccessReader and runs the Matroska parser over it, giving it
 * this session. The session holds timeout, start, end, length and counter values for the parser
 * and for callers. Each parse first runs StreamParser from the reader's current position, so the
 * Matroska parser begins after the stream header.
 */
package unnamed;

import java.util.ArrayList;

public final class TransferSession
{
   private long timeout;
   
   private long start;
   
   private long end;
   
   private long length;
   
   /**
    * Shared by every parse; each one moves its position.
    */
   private RandomAccessReader connection;
   
   private long counter;
   
   public TransferSession(RandomAccessReader connection, boolean full)
      throws MediaException, StreamException
   {
      // Before any parsing, timeout starts at 1,000,000 and the other values at 0.
      this.timeout = 1000000L;
      this.start = 0L;
      this.end = 0L;
      this.length = 0L;
      this.counter = 0L;
      
      final ArrayList indexes = new ArrayList();
      final ArrayList elements = new ArrayList();
      
      this.connection = connection;
      final ProtocolRegistry env = ProtocolRegistry.instance;
      final VarLengthReader streamParser = new VarLengthReader(this.connection, env);
      
      // Both branches parse the header first, so the Matroska parser starts from the position
      // after it. full only chooses between parse and parseHeaders.
      if (full)
      {
         final int ret = initialize();
         final long pos = this.connection.getPosition();
         final MatroskaParser parser = new MatroskaParser(this.connection, env);
         parser.parse(this);
      }
      else
      {
         final int ret = initialize();
         final long pos = this.connection.getPosition();
         final MatroskaParser parser = new MatroskaParser(this.connection, env);
         parser.parseHeaders(this);
      }
   }
   
   /**
    * Runs StreamParser from the reader's current position and always returns 0; the reader is left
    * after what the parser consumed.
    */
   private int initialize()
   {
      final ProtocolRegistry env = ProtocolRegistry.instance;
      final StreamParser parser = new StreamParser(this.connection, env);
      parser.parse();
      return 0;
   }
   
   public long getTimeout()
   {
      return this.timeout;
   }
   
   public long getStart()
   {
      return this.start;
   }
   
   public long getEnd()
   {
      return this.end;
   }
   
   public long getLength()
   {
      return this.length;
   }
   
   public void setLength(long length)
   {
      this.length = length;
   }
   
   public void setTimeout(long newTimeout)
   {
      this.timeout = newTimeout;
   }
   
   public void setStart(long s)
   {
      this.start = s;
   }
   
   public RandomAccessReader getConnection()
   {
      return this.connection;
   }
   
   public void setEnd(long t)
   {
      this.end = t;
   }
   
   public long readLongAt(long offset)
      throws DecodeException,
             SegmentNotFoundException, StreamException
   {
      try
      {
         // Rewinds to the start so initialize parses the header again before the lookup; a failed
         // seek is ignored and parsing goes on from wherever the reader is.
         this.connection.seekTo(0L);
      }
      catch (StreamException e3)
      {
         // ignored
      }
      this.initialize();
      final ProtocolRegistry env = ProtocolRegistry.instance;
      final MatroskaParser parser = new MatroskaParser(this.connection, env);
      // Returns what findOffset gives for offset, from a new parser positioned after the header.
      return parser.findOffset(offset);
   }

   public long[] readLongArray(long n) throws DecodeException,
         SegmentNotFoundException, StreamException
   {
      try
      {
         // Same rewind and header pass as readLongAt, then asks findRange for n.
         this.connection.seekTo(0L);
      }
      catch (StreamException e3)
      {
         // ignored
      }
      this.initialize();
      final ProtocolRegistry env = ProtocolRegistry.instance;
      final MatroskaParser parser = new MatroskaParser(this.connection, env);
      return parser.findRange(n);
   }
   
   public long getCounter()
   {
      return this.counter;
   }
   
   public void setCounter(long cc)
   {
      this.counter = cc;
   }
}
