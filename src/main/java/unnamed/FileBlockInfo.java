/*
 * Plain holder of facts about one file block. The fields are filled by direct assignment, since
 * the constructor ignores its UploadRelay.
 */
package unnamed;

/**
 * 文件数据块信息
 */
final class FileBlockInfo {
	  String fileName = null;
	  int blockIndex;
	  String md5 = null;
      byte[] digest = null;
      byte[] hashBytes = null;
	  /**
	   * A char, so toString prints it as a character, not as a number.
	   */
	  char block;
	  String sender;
	  
	  FileBlockInfo(UploadRelay uploadStateTracker) {
		    
	    }
	  
	  @Override
	  public final String toString()
	  {
		  return " md5:" + this.md5 + " fileName " + this.fileName + " block: " + this.block + " sender: " + sender;
	  }
}
