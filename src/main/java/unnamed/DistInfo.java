package unnamed;

/**
 * What one distribution request carries: the targets ({peer id, "host:port"}) with the folder each
 * stores the files in, the files (md5, name, size), the peers that serve them ({peer id,
 * "host:port"}), the distributor (source id), the task name and whether the task's folder is made.
 */
final class DistInfo {
    String[][] targets;
    /** The folder of each target, parallel to targets. */
    String[] targetDigests;
    String[] itemIds;
    String[][] itemGroups;
    String[] itemNames;
    long[] itemSizes;
    /** The distributor: the source id of this node. */
    String taskId;
    /** The task name. */
    String origin;
    boolean directory;
}
