/*
 * A consumer thread that takes Object[] requests from a shared blocking queue and passes each peer
 * and string pair to RequestPool.processRequest with its pool, one at a time in queue order.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 资源中心分发线程
 */
final class ResourceDispatchThread extends Thread {
    private ArrayBlockingQueue queue = null;
    private RequestPool dispatcher;

    /**
     * 构造方法
     * @param dispatcher    分发器
     * @param name      名字
     * @param queue        队列
     */
    public ResourceDispatchThread(RequestPool dispatcher, String name, ArrayBlockingQueue queue) {
        super(name);
        this.dispatcher = dispatcher;
        this.queue = queue;
    }

    @Override
    public final void run() {
        while (true) {
            Object current;
            Object[] args;
            try {
                // take blocks until a request arrives; an interrupt is the only way out of the
                // loop and ends the thread after a message.
                current = queue.take();

                args = (Object[])current;

                // Entries must hold a PeerInfo at [0] and a non-null object at [1]; any other
                // shape throws and ends run.
                RequestPool.processRequest(dispatcher, (PeerInfo)args[0], args[1].toString());
            } catch (InterruptedException e) {
                System.err.println("测试：严重错误：资源中心线程退出了===========================。");

                return;
            }
        }
    }
}
