/*
 * Record of a file's name, hash, state, size and location that converts to and from a fixed-length
 * byte array. toBytes writes each field zero-padded at a fixed offset, and the byte-array
 * constructor reads the fields back, trims the padding and drops a path that does not exist.
 * isIntact compares the stored size with the file on disk.
 */
package unnamed;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件 MD5 信息记录，可与定长字节数组互相转换
 */
public class Md5FileInfo {

    // 初始状态
    private static byte NONE_STATE = 0;
    // 默认状态
    public static byte DEFAULT_STATE = 1;

    private static int STATE_SIZE = 1;
    public static int NAME_SIZE = 36;
    public static int HASH_SIZE = 50;
    public static int SIZE_FIELD_SIZE = 8;
    public static int PATH_SIZE = 255;

    /**
     * 1 + 36 + 50 + 8 + 255 = 350 bytes, with fields at offsets 0 (state), 1 (name), 37 (hash), 87
     * (size) and 95 (path).
     */
    private static int RECORD_SIZE = STATE_SIZE + NAME_SIZE + HASH_SIZE + SIZE_FIELD_SIZE + PATH_SIZE;

    private static String NAME_KEY = "name";
    public static String HASH_ALGORITHM = "md5";

    private File file;
    private String name;
    private String hash;
    private byte state;
    private long size;

    /**
     * A name-only record: the hash is set to the name, the state is DEFAULT_STATE, there is no
     * file and the size is 0.
     */
    public Md5FileInfo(String name) {
        this.file = null;
        this.name = name;
        this.hash = name;
        this.state = DEFAULT_STATE;
        this.size = 0;
    }

    /**
     * NONE_STATE is a byte, and a byte widens to int before long, so this call resolves to the
     * constructor that takes an int state.
     */
    public Md5FileInfo(String name, File file, String hash) {
        this(name, file, hash, NONE_STATE);
    }

    /**
     * When a file is given, its size comes from file.length(), which is 0 for a file that does not
     * exist.
     */
    public Md5FileInfo(String name, File file, String hash, int state) {
        this.file = null;
        this.name = null;
        this.hash = null;
        this.state = NONE_STATE;
        this.size = 0;

        this.name = name;
        this.file = file;
        this.hash = hash;
        this.state = (byte) state;
        if (file != null) {
            this.size = file.length();
        }
    }

    /**
     * The delegated call first sets the size from the file, and the given size then replaces it.
     */
    public Md5FileInfo(String name, File file, String hash, long size) {
        this(name, file, hash, NONE_STATE);
        this.size = size;
    }

    /**
     * Expects a record laid out as toBytes writes it. Strings are decoded with the platform
     * default charset and then trimmed, which strips the zero padding.
     */
    public Md5FileInfo(byte[] data) {
        int offset = 0;

        this.state = data[offset];
        offset += STATE_SIZE; // Byte

        byte[] nameBytes = new byte[NAME_SIZE];
        System.arraycopy(data, offset, nameBytes, 0, nameBytes.length);
        offset += NAME_SIZE;
        this.name = new String(nameBytes).trim();

        byte[] hashBytes = new byte[HASH_SIZE];
        System.arraycopy(data, offset, hashBytes, 0, hashBytes.length);
        offset += HASH_SIZE;
        this.hash = new String(hashBytes).trim();

        byte[] sizeBytes = new byte[SIZE_FIELD_SIZE];
        System.arraycopy(data, offset, sizeBytes, 0, sizeBytes.length);
        offset += SIZE_FIELD_SIZE;
        this.size = ByteConverter.bytesToLong(sizeBytes);

        byte[] pathBytes = new byte[PATH_SIZE];
        // Copies everything after the size field; for a 350-byte record that is exactly 255 bytes.
        System.arraycopy(data, offset, pathBytes, 0, data.length - offset);
        String pathStr = new String(pathBytes).trim();

        // A path that does not exist on this machine leaves file null, and isIntact then returns
        // false.
        this.file = new File(pathStr);
        if (!this.file.exists())
            this.file = null;
    }

    /**
     * True only if the file is present and its current length equals the recorded size, so a file
     * that has since been resized fails.
     */
    public final boolean isIntact() {
        return file != null && file.exists() && file.length() == size;
    }

    public final String getName() {
        return this.name;
    }

    public final long getSize() {
        return this.size;
    }

    public final byte getState() {
        return this.state;
    }

    public final String getHash() {
        return this.hash;
    }

    public final File getFile() {
        return this.file;
    }

    public final void reset() {
        this.state = DEFAULT_STATE;
    }

    /**
     * Any unused space in a field stays zero, and the byte-array constructor trims it away.
     */
    public final byte[] toBytes() {
        byte[] container = new byte[RECORD_SIZE];

        int destPos = 0;
        // state
        container[destPos] = this.state;
        destPos += STATE_SIZE;
        // name
        byte[] nameBytes = this.name.getBytes();
        // The name must encode to at most 36 bytes and the hash to at most 50, or they spill into
        // the next field. A path over 255 bytes is stored empty.
        System.arraycopy(nameBytes, 0, container, destPos, nameBytes.length);
        destPos += NAME_SIZE;
        // hash
        byte[] hashBytes = this.hash.getBytes();
        System.arraycopy(hashBytes, 0, container, destPos, hashBytes.length);
        destPos += HASH_SIZE;
        // size
        byte[] sizeBytes = ByteConverter.longToBytes(size, 8);
        System.arraycopy(sizeBytes, 0, container, destPos, sizeBytes.length);
        destPos += SIZE_FIELD_SIZE;
        // file
        byte[] pathBytes;
        if (this.file == null) {
            pathBytes = new byte[0];
        } else {
            pathBytes = this.file.getAbsolutePath().getBytes();
        }
        if (pathBytes.length > PATH_SIZE) {
            pathBytes = new byte[0];
        }
        System.arraycopy(pathBytes, 0, container, destPos, pathBytes.length);

        return container;
    }

    /**
     * Returns this record when fieldId is "name" and the pattern finds a match anywhere in the
     * hash string, and null otherwise. Any exception, such as one from a null fieldId or a null
     * pattern, also yields null.
     */
    public final Md5FileInfo matches(Pattern pattern, String fieldId) {
        try {
            if (!fieldId.equals(NAME_KEY)) {
                return null;
            }

            // Returns a matcher that will match the given input against this
            // pattern.
            Matcher matcher = pattern.matcher(this.hash);
            if (matcher.find()) {
                return this;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public final String toString() {
        return  "MD5:" + name + "  文件：" + file;
    }
}
