/*
 * Wraps one file opened read-write through RandomAccessFile and appends frames to its end. Each
 * frame is listed in files as time, offset and length. write is synchronized and opens the file
 * itself when raf is still null. close releases the handle.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//用随机文件存取器维护的文件
public final class RandomFileHolder 
{
   private File file;
   private RandomAccessFile raf;
   ArrayList files = new ArrayList();
   
   public RandomFileHolder(File file){
       this.file = file;
       
       try {
        // A failure to open is only printed, which leaves raf null until the next write tries
        // again.
        this.raf = new RandomAccessFile(file, "rw");
    } catch (FileNotFoundException ex) {
        ex.printStackTrace();
    }
   }
   
   public final File getFile(){
       return this.file;
   }
   
   /** Appends a frame and lists it as {Float time, Long offset, Integer length}. */
   public final synchronized void write(float time, byte[] data) throws IOException {
       if (this.raf == null) {
           this.raf = new RandomAccessFile(this.file, "rw");
       }
       // Offsets come from the current file length: writes of 10 and 6 bytes to an empty file are
       // listed at offsets 0 and 10.
       long pos = this.raf.length();
       this.raf.seek(pos);
       this.raf.write(data);
       this.files.add(new Object[] {Float.valueOf(time), Long.valueOf(pos), Integer.valueOf(data.length)});
   }

   //文件不再使用时，关闭流
   public final void close(){
       try {
        if (this.raf != null) {
            this.raf.close();
        }
    } catch (IOException ex) {
        ex.printStackTrace();
    }
   }
}
