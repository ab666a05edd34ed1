/*
 * Record holding a name, a count and an item list; the owner argument is not stored.
 */
package unnamed;

import java.util.ArrayList;

final class FileInfo {

  String name;

 

  int count;
ArrayList items=new ArrayList ();

  FileInfo(FileInfoList owner) {
  }
}
