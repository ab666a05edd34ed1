/*
 * Spreads downloaded blocks over three writer threads that write the same file and report back
 * through this object, which forwards each finished block to the downloader and stops the download
 * on a write failure. Blocks are split by range into thirds of the total, or dealt round-robin in
 * sequential mode.
 */
package unnamed;

import java.io.File;

public final class ThreeFileWriter extends Thread {

    private FileWriterThread firstWriter;
    private FileWriterThread secondWriter;
    private FileWriterThread thirdWriter;
    private SegmentDownloader downloader;

    private int firstLimit = 0;
    private int secondLimit = 0;
    private int writeCounter = 0;
    private boolean sequential = false;

    public ThreeFileWriter(File file, SegmentDownloader downloader,int totalBlock) {
		super();
		firstWriter = new FileWriterThread(file,totalBlock,"first");
		secondWriter = new FileWriterThread(file,totalBlock,"second");
		thirdWriter = new FileWriterThread(file,totalBlock,"three");
		firstWriter.setListener(this);
		secondWriter.setListener(this);
		thirdWriter.setListener(this);
		this.downloader = downloader;
		// With 9 blocks, 0–2 go to the first writer, 3–5 to the second and 6 onwards to the third.
		firstLimit = totalBlock / 3;
		secondLimit = totalBlock * 2 / 3;
		// a file that already holds nearly all blocks is written round-robin instead of by range
		if (file.exists()) {
		    long fileSize = file.length();
		    long blockNumber = (fileSize / ShareStore.chunkSize);
		    // E.g. 10 blocks and a file of 9 chunks gives 11 > 10, so sequential.
		    if ((blockNumber + 2) > totalBlock) {
		        sequential = true;
                }
		  }
	}

	public final void write(int blockNum, byte[] data, String filepath) {
		if (sequential) {
			// writeCounter cycles 0, 1, 2, 0 so consecutive blocks go to the first, second and
			// third writer in turn.
			if (writeCounter == 0) {
				firstWriter.enqueueBlock(blockNum, data, filepath);
				writeCounter = 1;
			} else if (writeCounter == 1) {
				secondWriter.enqueueBlock(blockNum, data, filepath);
				writeCounter = 2;
			} else {
				thirdWriter.enqueueBlock(blockNum, data, filepath);
				writeCounter = 0;
			}
			return;
		}

		if (blockNum >= 0 && blockNum < firstLimit) {
			firstWriter.enqueueBlock(blockNum, data, filepath);
		} else if (blockNum >= firstLimit && blockNum < secondLimit) {
			secondWriter.enqueueBlock(blockNum, data, filepath);
		} else {
			thirdWriter.enqueueBlock(blockNum, data, filepath);
		}
	}
	
	public final void enableSequential() {
	    sequential = true;
	}

	public final void markDone(int blockNum, String filepath) {
		downloader.markBlockDone(filepath, blockNum);
	}

	/** A block could not be written (a full disk): the download stops. */
	public final void writeFailed() {
		downloader.shutdown();
	}

	public final void stopWriters() {
		firstWriter.stopWriting();
		secondWriter.stopWriting();
		thirdWriter.stopWriting();
	}
}
