/*
 * A plain holder for a source's name, type code, URL, hash, count and download task.
 */
package unnamed;

final class SourceInfo {
    String name;
    char type;
    String url;
    String hash;
    int count;
    AbstractDownloadTask payload;
}
