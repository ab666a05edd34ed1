package unnamed;

/**
 * The owner that FileInfo's constructor names (a decompiled inner class's outer object). No code
 * uses either class yet, so it holds nothing.
 */
final class FileInfoList {
}
