package unnamed;

import java.io.File;

final class  EncryptThread extends Thread
{
private FileEncrypter task;

public EncryptThread(FileEncrypter task){
super("entryptThread");
    this.task = task;
}
public final void run(){
    int size =  this.task.files.size();
    this.task.progressBar.setMinimum(0);
    this.task.progressBar.setMaximum(size<<1);//two progress steps per file
    byte[] pathBuffer = task.targetDir.getBytes();
    byte[] headerBuffer = new byte[FileHeaderUtil.headerSize];
    System.arraycopy(pathBuffer, 0, headerBuffer, 0,pathBuffer.length);
    FileEncrypter.access$500(this.task, false);
    int successTimes = 0;
    boolean useLocal=FileEncrypter.access$600(this.task, task.targetDir);
    System.err.println(" \u672c\u5730\u52a0\u5bc6: "+useLocal);
    for(int i=0;i<size;i++){
        if(this.task.stopped)
            break;
        File f = (File)this.task.files.elementAt(i);
        this.task.statusLabel.setText(AppConfig2.getMessage("com.iptv.encrypt.encrypting")+f.getAbsolutePath());
        this.task.progressBar.setValue(this.task.progressBar.getValue()+1);//set progressBar 1 step forward
        byte[] head = FileEncrypter.access$800(task, f);
        if(head==null){
            FileEncrypter.access$1000(task, f, task.targetFile, "\u4e0d\u662f\u6709\u6548\u7684\u5a92\u4f53\u6587\u4ef6\uff0c\u56e0\u4e3a\u627e\u4e0d\u5230\u65f6\u95f4\u548c\u7801\u6d41\u6216\u6587\u4ef6\u540e\u7f00\u540d\u4e0d\u5bf9!");
            this.task.progressBar.setValue(this.task.progressBar.getValue()+1);
            continue;
        }
        System.arraycopy(head, 0, headerBuffer, pathBuffer.length, head.length);
        boolean success = false;
        try {
            success = FileEncrypter.access$1100(task, f, this.task.targetFile,headerBuffer,useLocal);
            if(success)
                successTimes++;
        } catch (Exception e) {
            e.printStackTrace();
            String content = AppConfig2.getMessage("com.iptv.encrypt.encryptingfail").replaceFirst(AppConfig2.defaultId,	java.util.regex.Matcher.quoteReplacement(f.getAbsolutePath()));
            FileEncrypter.access$1000(task, f, this.task.targetFile, " \u52a0\u5bc6\u8fc7\u7a0b\u51fa\u9519");
            this.task.statusLabel.setText(content);
        }
        if(!success){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }
        }
        this.task.progressBar.setValue(this.task.progressBar.getValue()+1);
    }
    this.task.statusLabel.setText("\u672c\u6b21\u52a0\u5bc6\u5171\u6709"+this.task.files.size()+"\u4e2a\u6587\u4ef6\uff0c\u52a0\u5bc6\u6210\u529f\u6570: "+successTimes+" \u672a\u6210\u529f\u539f\u56e0\u8bf7\u770b\u65e5\u5fd7\uff1alog/encrypterror.txt");
    this.task.callback.reset();
}
}
