package unnamed;

/**
 * One row of an EntryTable: how far one file of a distribution task got at one target (name, its
 * SNS id): bytes from this node (done) and from other peers (total), percent, and the state code
 * the target reported (9 while the file is on its way; 0-8 as FileDispatcher lists them).
 */
final class ChunkProgress {
	String name;
	long done;
	long total;
	int percent;
	int state = 9;

	ChunkProgress(FileDispatcher owner, String name) {
		this.name = name;
	}

	/** A row as EntryTable.toObjectArray gave it. */
	ChunkProgress(FileDispatcher owner, Object[] row) {
		this.name = (String) row[0];
		this.done = ((Long) row[1]).longValue();
		this.total = ((Long) row[2]).longValue();
		this.percent = ((Integer) row[3]).intValue();
		this.state = ((Integer) row[4]).intValue();
	}
}
