/*
 * Pairs a download task, fixed at construction, with a mutable integer tag.
 */
package unnamed;

final class TaggedValue
{
    final DownloadTask value;
    int tag;
    
    public TaggedValue(final DownloadTask value, final int tag) {
        super();
        this.value = value;
        this.tag = tag;
    }
}
