/*
 * Plain mutable holder for one file transfer's fields and a done flag; the constructor ignores its
 * TaskController argument.
 */
package unnamed;

import java.io.File;

//共享文件状态
final class TransferState
{
    File file;
    int type;
    byte[] data;
    String name;
    int offset;
    int size;
    boolean done = false;
    
    Object state;
    
    TransferState(TaskController dm){
        
    }
}
