/*
 * Detects the format of a path or in-memory buffer and reads timing values from it. probeFormat
 * returns 1 when the first four bytes match a fixed pattern. Failing that, it returns 2 if a
 * TransferSession opens over a throwaway reader, and -1 otherwise. open caches one reader and
 * session in static fields and reuses them while the same source is asked for. The static queries
 * read that cached session, so open must run first; release closes the file and clears the cache.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public final class RmfParser {
	
	private RmfParser(){
	
	}
	public static int probeFormat(String URL,byte[] userBuf){
		int res = checkRmfHeader(URL,userBuf);
		if (-1 == res) {
            // header check didn't match, so try a full probe
            res = probeContainer(URL,userBuf);
        }
		return res;
	}
	
	private static int checkRmfHeader(String URL,byte[] userBuf){
		 final byte[] rmfPat={'.', 'R', 'M', 'F'};
    	 final int P2LEN = rmfPat.length;
    	 
    	 byte[] buffer= new byte[4];
    	
    	 if (null != userBuf) {
    		 // A supplied buffer takes priority over the path, and only its first four bytes are
    		 // compared.
    		 System.arraycopy(userBuf, 0, buffer, 0, P2LEN);
    		 return matchBytes(rmfPat,buffer);
		} else {
			FileInputStream io_stream = null;
			try {
				File inRmfFile = new File(URL);
				io_stream = new FileInputStream(inRmfFile);
				// If the file yields fewer than four bytes, the unread slots stay zero and the
				// pattern cannot match.
				io_stream.read(buffer);
				return matchBytes(rmfPat,buffer);
			} catch (FileNotFoundException fnfE) {
				return -1;
			}catch (IOException e) {
				return -1;
			} 
			finally{
				if(null != io_stream)
					try {
						io_stream.close();
					} catch (IOException e) {
		
					}
			}
		}
	}
	
	private static int matchBytes(byte[] checkBytes,byte[] buf){
   	 if (Arrays.equals(buf, checkBytes)) {
			return 1;
		} else {
			return -1;
		}
   }
	
	private static int probeContainer(String URL,byte[] userBuf){
	    RandomAccessReader local_IncomingStream = null;
		try {
			// The session is built only to see whether it parses. Any caught exception means the
			// format is not recognised, and the reader is closed either way.
			local_IncomingStream = new RandomAccessReader(URL,userBuf);
			new TransferSession(local_IncomingStream,false);
		} catch (MediaException me){
			return -1;
		} 
		catch(FileNotFoundException e){
			return -1;
		}catch(IOException ioE){
			return -1;
		}
		catch (StreamException e) {
           return -1;
		}
		finally {
			if (null != local_IncomingStream) {
				try {
					local_IncomingStream.close();
				} catch (IOException e) {
				}
			}
		}
	    
		return 2;
   }
	 
	public static void release(){
			try {
				instance=null;
				currentPath=null;
				currentData=null;
				currentReader=null;
				if(null != currentFile)
					currentFile.close();
				currentFile=null;
			} catch (IOException e) {
				e.printStackTrace();
			}
   }
	    
    private static RmfParser instance = null;
	    
    private static String currentPath =null;
    private static RandomAccessReader currentFile=null;
    private static TransferSession currentReader=null;
    private static byte[] currentData=null;
    
    /**
     * A session that fails with MediaException or StreamException still produces an instance but
     * leaves currentReader null, so the queries then report -1. Only a missing file makes this
     * return null.
     */
    public static RmfParser open(String stringUrl,byte[] userBuf) throws IOException {
		if( instance == null){
			try{
				currentFile=new RandomAccessReader(stringUrl,userBuf);
				currentReader= new TransferSession(currentFile, false);
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				currentFile=null;
				return null;
		    } 
			catch (MediaException e1) {
			e1.printStackTrace();
			} 
			catch (StreamException e) {
				e.printStackTrace();
			}
			instance = new RmfParser();
			
			currentPath = stringUrl;
			if(userBuf!=null){
			    // Copying the buffer keeps the cached data from tracking later changes by the
			    // caller.
			    currentData = new byte[userBuf.length];
			    for(int i=0;i<userBuf.length;i++)
				    currentData[i] = userBuf[i];
			}
		}else{
			// reopen when another source is requested
			if((currentPath.compareTo(stringUrl)!=0)||(currentData==null&&userBuf!=null)){
				release();
		         try{
		        	 currentFile=new RandomAccessReader(stringUrl,userBuf);
		        	 currentReader= new TransferSession(currentFile, false);
		         }catch (FileNotFoundException e) {
		        	 e.printStackTrace();
		             return null;
		         } catch (MediaException e) {
		        	 e.printStackTrace();
		         } catch (StreamException e) {
		        	 e.printStackTrace();
		          }
		       
				instance = new RmfParser();
				currentPath=stringUrl;
				if(userBuf!=null){
				    currentData = new byte[userBuf.length];
				    for(int i=0;i<userBuf.length;i++)
				        currentData[i] = userBuf[i];
				}
			}
		}

		return instance;
    }
	    
	/**
	 * Returns the cached session's start value, or -1 when no session is open.
	 */
	public static long getDuration(){
		if(null==currentReader)
		      return (long)-1 ;
		return currentReader.getStart();
	}

	public long getBitrate(){
		if(null==currentReader)
                  return -1;
		long fileLength =currentReader.getConnection().length();
		if(0 == getDuration())
			  return 0;
		// File length in bits times 1000, divided by the duration value: 1,000,000 bytes with a
		// duration of 8000 gives 8,000,000 × 1000 / 8000 = 1,000,000.
		return (fileLength<<3)*1000/getDuration();
    }
	    
	    
	/**
	 * Opens or reuses the cached session and returns its end value. It gives -1 when no session
	 * exists and 0 if open throws IOException.
	 */
	public static long readTimeLength(String stringUrl,byte[] userBuf)
	{
		long lengthMS = 0;
		try {
			RmfParser.open(stringUrl, userBuf);
            lengthMS = null==currentReader ? -1 : currentReader.getEnd();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lengthMS;
	}

	/**
	 * Same pattern as readTimeLength, but returns the session's length value.
	 */
	public static long readFrameCount(String stringUrl,byte[] userBuf)
	{
		long playTime = 0;
		try {
			RmfParser.open(stringUrl, userBuf);
            playTime = null==currentReader ? -1 : currentReader.getLength();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return playTime;
	}
}
