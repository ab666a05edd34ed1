package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads fields at fixed byte offsets 0, 4, 8, 10 and 14 from the start of the file.
 */
public final class RmFileHeader {
    public RmFileHeader(String fileName,byte[] temp) {
        super();
        final byte[] buffer = temp;
        Object file = null;
        try {
            File f = new File(fileName);
            file = new RandomAccessFile(f, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        long value = 0;
        // If the file cannot be opened, both getters return 0.
        if (file != null) {
            // buffer is passed as scratch space to every read; the offsets imply four-byte ints
            // and a two-byte short at 8.
            value = EbmlByteReader.readInt((RandomAccessFile) file, 0, buffer);
            if (value != EbmlByteReader.fourCC('.', 'R', 'M', 'F')) {
                try {
                    ((RandomAccessFile) file).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            long hsize = EbmlByteReader.readInt((RandomAccessFile) file, 4, buffer);
            if (hsize < 0) {
                try {
                    ((RandomAccessFile) file).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            int version = EbmlByteReader.readShort((RandomAccessFile) file, 8,
                    buffer);
            if (version != 0 && version != 1) {
                try {
                    ((RandomAccessFile) file).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            long fourcc = EbmlByteReader.readInt((RandomAccessFile) file, 10,
                    buffer);
            if (fourcc != 0 && fourcc != 1) {
                try {
                    ((RandomAccessFile) file).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            long filesize = EbmlByteReader.readInt((RandomAccessFile) file, 14,
                    buffer);
            if (filesize < 0) {
                try {
                    ((RandomAccessFile) file).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            // The file is closed before the fields are assigned.
            try {
                ((RandomAccessFile) file).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // duration comes from the value at offset 14, and length from the value at offset 4.
            this.duration = filesize;
            this.length = hsize;
        }
    }
    
    public final long getDuration() {
        return this.duration;
    }
    
    public final long getLength() {
        return this.length;
    }
    
    private long duration;
    private long length;
    
}
