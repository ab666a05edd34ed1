/*
 * Polls the owner's status about every two seconds and calls handlePiece only when the status
 * differs from the last value seen. A notify on owner.lock can wake it early, and setting
 * owner.stopped ends the loop at the next check.
 */
package unnamed;

/**
 * 定时检查状态,状态变化时通知所属对象
 *
 */
final class StatusPollThread extends Thread {
    private FileTransfer2 owner;

    StatusPollThread(FileTransfer2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int lastStatus = 0;
        int currentStatus;
        while (true) {
            if (owner.stopped)//已停止 退出线程
                break;
            synchronized (owner.lock) {
                //等待2秒或着interrupt
                try {
                    owner.lock.wait(2000L);
                } catch (InterruptedException ex) {
                }
            }
            if (owner.stopped)//已停止 退出线程
                break;
            // lastStatus starts at 0, so a status of 0 at startup is never reported.
            if ((currentStatus = owner.getStatus()) != lastStatus) {
                lastStatus = currentStatus;
                owner.handlePiece(currentStatus);
            }
        }
    }
}
