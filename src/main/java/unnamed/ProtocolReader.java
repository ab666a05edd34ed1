package unnamed;

import java.util.Arrays;

/**
 * Protocol for detecting and processing chunks.
 * Incoming stream is inspected piece by piece, each iteration resolving the header
 * of the next chunk.
 * <p>
 * Seek, resume, skip and rewind chunks are each handled only once, and a repeat is
 * skipped; the other known chunks are read as blocks, unknown ones raise an exception.
 *
 * <p>
 * <b>相关变量说明：</b>
 * <li><code>timeLimit</code>
 * 从起始位置算起最多解析的长度.
 * <li><code>seekDone</code>
 * 是否已处理过SEEK块.
 * <li><code>resumeDone</code>
 * 是否已处理过RESUME块.
 * <li><code>skipDone</code>
 * 是否已处理过SKIP块.
 * <li><code>rewindDone</code>
 * 是否已处理过REWIND块.
 */
public final class ProtocolReader
        extends VarLengthReader {


    /**
     * Limit measured from the position where pumpStream starts, not from the start of the source.
     */
    private long timeLimit = 0;
    private boolean seekDone = false;
    private boolean resumeDone = false;
    private boolean skipDone = false;
    private boolean rewindDone = false;

    /**
     * 给定IO源,相关解析环境和解析长度限制.
     *
     * @param source 为数据源.
     * @param env 为相关环境.
     * @param timeout 为从起始位置算起最多解析的长度.
     * 
     */
    public ProtocolReader(RandomAccessReader source, ProtocolRegistry env,
                          long timeout) {
        super(source, env);

        this.timeLimit = timeout;

    }

    /**解析器，负责把流中的块拆分出来.
     * 依次根据块标识调用seek，resume，skip，rewind等处理方法.
     */
    public final void pumpStream()
            throws UnsupportedElementException,
            DecodeException {

        //记录起始点
        long init = this.source.getPosition();

        //读取块标识
        byte[] id = this.readBytes(this.source);
        long offset = this.source.getPosition();

        // The limit is checked before each chunk, so a chunk that starts below it may be read past
        // it. A null id ends the loop quietly.
        while (null != id &&
               offset < init + this.timeLimit) {

            //Seek.
            if (Arrays.equals(SamplingFrequencyBox.BYTES, id)) {
                // Each handler returns the next chunk id, or null when skipping fails.
                id = this.handleHandshake(id);
            }
            //Resume.
            else if (Arrays.equals(ResumeElement.ID, id)) {
                id = this.handleResume(id);
            }
            //Skip.
            else if (Arrays.equals(SkipElement.ID, id)) {
                id = this.handleSeekAhead(id);
            }
            //Rewind.
            else if (Arrays.equals(RewindElement.ID, id)) {
                id = this.handleRewind(id);
            }
            //其它已知的块作为普通块读取
            else if (Arrays.equals(SnsConfig.HEADER_MARK, id) ||
                     Arrays.equals(Crc32Attribute.payload, id)) {

                id = this.readBlock(id);

            }
            else {
                // The reported position is just after the unknown id.
                throw new UnsupportedElementException(this.source.getPath(),
                        this.source.getPosition());
            }


            offset = this.source.getPosition();

        }

    }

    /**Seek.
     * 只处理一次：跳过该块，再读取下一个块标识.
     * 
     * @param b 为当前块标识.
     * @return 返回下一个块标识，跳过失败时为null.
     */
    private byte[] handleHandshake(byte[] b)
            throws DecodeException {
        if (!this.seekDone) {
            this.seekDone = true;

            //得到块的长度
            long seekLen = this.readLength(this.source);

            try {
                //跳过块
                this.source.skip(seekLen);
            }
            catch (StreamException et) {
                // A failed skip ends pumpStream without an exception.
                return null;
            }
            //读取下一块
            b = this.readBytes(this.source);
        } else {
            b = this.skipRepeated();
        }

        return b;
    }

    /**Resume.
     * 只处理一次：跳过该块，再读取下一个块标识.
     * 
     * @param b 为当前块标识.
     * @return 返回下一个块标识，跳过失败时为null.
     */
    private byte[] handleResume(byte[] b)
            throws DecodeException {
        if (!this.resumeDone) {
            this.resumeDone = true;

            //得到块的长度
            long resLen = this.readLength(this.source);
            try {
                //跳过块
                this.source.skip(resLen);
            }
            catch (StreamException et) {
                return null;
            }
            b = this.readBytes(this.source);
        } else {
            b = this.skipRepeated();
        }
        return b;
    }

    /**Skip.
     * 只处理一次：定位到该块之后，再读取下一个块标识.
     * 
     * @param b 为当前块标识.
     * @return 返回下一个块标识，定位失败时为null.
     */
    private byte[] handleSeekAhead(byte[] b)
            throws DecodeException {
        if (!this.skipDone) {
            this.skipDone = true;
            //获得块的长度
            long skipLen = this.readLength(this.source);
            //获得当前位置
            long pos = this.source.getPosition();
            try {
                //定位到块之后
                this.source.seekTo(pos + skipLen);
                pos = this.source.getPosition();
            }
            catch (StreamException et) {
                return null;
            }
            b = this.readBytes(this.source);
        } else {
            b = this.skipRepeated();
        }
        return b;
    }

    /**Rewind
     * 只处理一次：跳过该块，再读取下一个块标识.
     * 
     * @param b 为当前块标识.
     * @return 返回下一个块标识，跳过失败时为null.
     */
    private byte[] handleRewind(byte[] b)
            throws DecodeException {
        if (!this.rewindDone) {
            this.rewindDone = true;
            //获得块的长度
            long rewLen = this.readLength(this.source);

            try {
                //跳过此块
                this.source.skip(rewLen);
            }
            catch (StreamException et) {
                return null;
            }
            //读取新块
            b = this.readBytes(this.source);
        } else {
            b = this.skipRepeated();
        }
        return b;
    }

    /**
     * Skips a chunk of a kind already handled, so the stream moves on past it.
     *
     * @return 返回下一个块标识，跳过失败时为null.
     */
    private byte[] skipRepeated()
            throws DecodeException {
        long len = this.readLength(this.source);
        try {
            this.source.skip(len);
        }
        catch (StreamException et) {
            return null;
        }
        return this.readBytes(this.source);
    }


}
