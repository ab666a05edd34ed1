/*
 * Reads big-endian 16-bit and 32-bit values at a file position. The caller may pass a buffer that
 * is treated as a copy of the file's bytes from position 0. readShort and readInt use the buffered
 * helpers when a buffer is given, and otherwise seek and read the file directly. A value that runs
 * past the buffer's end takes its front bytes from the buffer and reads the rest from the file.
 * Every I/O failure prints its stack trace and yields -1.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class EbmlByteReader {
    private EbmlByteReader() {
        super();
    }

    /**
     * Takes bytes from data while the position lies inside it and reads only the rest from the
     * file. Example with a 10-byte buffer: position 8 comes wholly from data[8..9], position 9
     * uses data[9] plus the file byte at 10, and position 10 or beyond reads both bytes from the
     * file.
     */
    private static int readShortBuffered(final RandomAccessFile in, final long filePos, final byte[] data) {
        if (filePos < data.length - 1) {
            final byte[] src = new byte[2];
            src[0] = data[(int) filePos];
            src[1] = data[(int) filePos + 1];
            return bytesToShort(src);
        }
        if (filePos < data.length) {
            try {
                final byte[] src = new byte[2];
                src[0] = data[(int) filePos];
                final byte[] tail = new byte[1];
                // The seek skips past the buffered byte, so the file read supplies only the second
                // byte.
                in.seek(filePos + 1L);
                in.read(tail, 0, tail.length);
                src[1] = tail[0];
                return bytesToShort(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                final byte[] src = new byte[2];
                in.seek(filePos);
                in.read(src, 0, src.length);
                return bytesToShort(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * A null buffer skips buffering entirely and reads both bytes at filePos.
     */
    public static int readShort(final RandomAccessFile in, final long filePos, final byte[] data) {
        if (data != null) {
            return readShortBuffered(in, filePos, data);
        }
        try {
            final byte[] src = new byte[2];
            in.seek(filePos);
            in.read(src, 0, src.length);
            return bytesToShort(src);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * There are five cases, by how many of the four bytes the buffer holds: four, three, two, one
     * or none. The missing bytes are read from the file, starting just after the last buffered
     * byte. Example with a 10-byte buffer: position 8 fails the first two tests (8 < 7, 8 < 8), so
     * it takes data[8] and data[9] plus two file bytes from position 10.
     */
    private static long readIntBuffered(final RandomAccessFile in, final long filePos, final byte[] data) {
        if (filePos < data.length - 3) {
            final byte[] src = new byte[4];
            src[0] = data[(int) filePos];
            src[1] = data[(int) filePos + 1];
            src[2] = data[(int) filePos + 2];
            src[3] = data[(int) filePos + 3];
            return bytesToUnsignedInt(src);
        }
        if (filePos < data.length - 2) {
            try {
                final byte[] src = new byte[4];
                src[0] = data[(int) filePos];
                src[1] = data[(int) filePos + 1];
                src[2] = data[(int) filePos + 2];
                final byte[] tail = new byte[1];
                in.seek(filePos + 3L);
                in.read(tail, 0, tail.length);
                src[3] = tail[0];
                return bytesToUnsignedInt(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (filePos < data.length - 1) {
            try {
                final byte[] src = new byte[4];
                src[0] = data[(int) filePos];
                src[1] = data[(int) filePos + 1];
                final byte[] tail = new byte[2];
                in.seek(filePos + 2L);
                in.read(tail, 0, tail.length);
                src[2] = tail[0];
                src[3] = tail[1];
                return bytesToUnsignedInt(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (filePos < data.length) {
            try {
                final byte[] src = new byte[4];
                src[0] = data[(int) filePos];
                final byte[] tail = new byte[3];
                in.seek(filePos + 1L);
                in.read(tail, 0, tail.length);
                src[1] = tail[0];
                src[2] = tail[1];
                src[3] = tail[2];
                return bytesToUnsignedInt(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                final byte[] src = new byte[4];
                in.seek(filePos);
                in.read(src, 0, src.length);
                return bytesToUnsignedInt(src);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only when a read threw. A successful result is never negative, because the value
        // is unsigned.
        return -1L;
    }

    /**
     * With no buffer, this seeks to filePos, reads four bytes and returns them as an unsigned
     * value in a long.
     */
    public static long readInt(final RandomAccessFile in, final long filePos, final byte[] data) {
        if (data != null) {
            return readIntBuffered(in, filePos, data);
        }
        try {
            final byte[] src = new byte[4];
            in.seek(filePos);
            in.read(src, 0, src.length);
            return bytesToUnsignedInt(src);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return -1L;
    }

    /**
     * src[0] is the high byte. Masking with 0xFF stops sign extension, so {0xFF,0xFF,0xFF,0xFF}
     * gives 4294967295 and {0,0,1,0} gives 256.
     */
    private static long bytesToUnsignedInt(final byte[] src) {
        long value = src[0] & 0xFF;
        value = (value << 8) + (src[1] & 0xFF);
        value = (value << 8) + (src[2] & 0xFF);
        value = (value << 8) + (src[3] & 0xFF);
        return value;
    }

    /**
     * The result is signed: {0x01,0x02} gives 258, while {0x80,0x00} wraps in the short cast to
     * -32768.
     */
    private static short bytesToShort(final byte[] src) {
        short value = (short) (src[0] & 0xFF);
        value = (short) (value << 8);
        value += (short) (src[1] & 0xFF);
        return value;
    }

    /**
     * Packs the four characters from high to low, one per byte position. For characters below 256,
     * 'A','B','C','D' gives 0x41424344.
     */
    public static long fourCC(final char a, final char b, final char c, final char d) {
        return (a << 24) + (b << 16) + (c << 8) + d;
    }
}
