/*
 * Mutable holder for one file's target path, name, digest, directory flag and File.
 */
package unnamed;

import java.io.File;

final class FileTask
{
  String path;
  String fileName;
  String md5;
  boolean createDir;
  File file;
  
  FileTask() {}
}
