package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads media file and calculates offset information for seek operation.
 */
public final class ByteSource extends FileInfoSource {
	/** Contains instance to read bytes from the file. */
	private RandomAccessReader reader;
	/** Copy of the bytes given to the constructor. */
	private byte[] data;
	/** Session built on top of the reader. */
	private TransferSession session;

	public ByteSource(String filePath, byte[] dataBytes) {
		try {
			// Do not hold reference to any member until operation is successful.
			RandomAccessReader tempReader = null;
			TransferSession tempSession = null;

			// The reader and session are built in locals, so no field is set if either constructor
			// throws.
			try {
				tempReader = new RandomAccessReader(filePath, dataBytes);
				// 获取批次数据
				try {
					tempSession = new TransferSession(tempReader, true);
				} catch (Throwable sessionError) {
					try {
						tempReader.close();
					} catch (IOException closeError) {
						sessionError.addSuppressed(closeError);
					}
					throw sessionError;
				}
			} catch (FileNotFoundException error) {
				tempReader = null;
				throw error;
			} catch (MediaException error) {
				throw error;
			} catch (StreamException error) {
				throw error;
			} catch (IOException error) {
				throw error;
			}

			this.data = null;

			// The caller's array is copied, so later changes to it do not reach data. Null leaves
			// data null.
			if (dataBytes != null) {
				this.data = new byte[dataBytes.length];
				for (int i = 0; i < dataBytes.length; i++) {
					this.data[i] = dataBytes[i];
				}
			}

			this.reader = tempReader;
			this.session = tempSession;
		} catch (Throwable undeclared) {
			// Checked exceptions are rethrown unchanged even though the constructor declares none.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Closes the source file
	 */
	@Override
	public void reset() {
        // data and session are dropped first, so they are cleared even if closing the reader
        // throws.
        try {
            this.data = null;
            this.session = null;

            if (null != this.reader) {
                this.reader.close();
            }
            this.reader = null;
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

	/**
	 * Returns chunk id of the starting location in channel. Value is zero for
	 * this implementation.
	 */
	@Override
	public long getOffset() {
		return 0;
	}

	/**
	 * Returns the count reported by the session.
	 */
	@Override
	public long getCount() {
		return this.session.getCounter();
	}

	/**
	 * Returns the array the session gives for the scaled chunk id.
	 */
	@Override
	public long[] readEntries(long chunkId) {
        long[] info = new long[2];

        try {
            // chunkId is multiplied by 1,000,000 and divided by the session timeout; chunkId 2
            // with timeout 500000 gives 4. On a stream or media error a zeroed two-element array
            // is returned.
            var milliSeconds = (chunkId * 1000 * 1000) / this.session.getTimeout();
            info = this.session.readLongArray(milliSeconds);
        } catch (MediaException error) {
            error.printStackTrace();
        } catch (StreamException error) {
            error.printStackTrace();
        }

        return info;
    }

	/**
	 * Converts given offset from microseconds to chunk id.
	 */
	@Override
	public long getValueAt(long offset) {
        long cursor = 0;

        try {
            // This is the reverse scaling, value * timeout / 1,000,000; on error it returns 0.
            cursor = (session.readLongAt(offset) * this.session.getTimeout()) / (1000 * 1000);
        } catch (MediaException error) {
            error.printStackTrace();
        } catch (StreamException error) {
            error.printStackTrace();
        }

        return cursor;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
