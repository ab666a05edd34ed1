/*
 * Plain holder for one item's type, size, title, language and codec id.
 */
package unnamed;

final class PendingEntry {
  int type;
  long size;
  String title;
  String language;
  UniqueId codec;
}
