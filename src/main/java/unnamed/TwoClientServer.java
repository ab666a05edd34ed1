/*
 * Runs as a thread that accepts TCP connections on port 8995 into at most two ClientConnection
 * slots. It reuses a slot whose client is no longer connected and closes any socket beyond the
 * two. Loaded items reported by the connections go to the ChangeListener as the event source, and
 * broadcast queues a packet for one connected client. Any exception in the accept loop ends it,
 * then the thread closes the server socket and disconnects both clients.
 */
package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TwoClientServer extends Thread implements ItemsCallback {
    private ClientConnection firstClient;
    private ClientConnection secondClient;
    private ServerSocket serverSocket;
    private ChangeListener changeListener;

    /**
     * Both onItemsLoaded and broadcast do nothing until a listener is set.
     */
    public final void setChangeListener(ChangeListener l) {
        this.changeListener = l;
    }

    public final void onItemUpdated(int status, ClientConnection varItem) {
    }

    public final void run() {
        try {
            this.serverSocket = new ServerSocket(8995);

            while (true) {
                Socket sock;
                sock = this.serverSocket.accept();

                // Empty slots are filled first. Only once both exist is a disconnected client
                // given the new socket, so a third live connection is closed at once.
                if (this.firstClient == null) {
                    this.firstClient = new ClientConnection(this, 0, sock);
                } else {
                    if (this.secondClient == null) {
                        this.secondClient = new ClientConnection(this, 0, sock);
                    } else {
                        if (!this.firstClient.isConnected()) {
                            this.firstClient.attachSocket(sock);
                        } else {
                            if (!this.secondClient.isConnected()) {
                                this.secondClient.attachSocket(sock);
                            } else {
                                sock.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the accept loop, closes the server socket and disconnects both
            // clients.
            Exception ce;
            (ce = e).printStackTrace();
            TwoClientServer c = this;

            // If closing the server socket throws, the catch skips the client teardown below and
            // both slots keep their clients.
            try {
                if (c.serverSocket != null) {
                    c.serverSocket.close();
                }

                TwoClientServer server = c;
                if (c.firstClient != null) {
                    server.firstClient.disconnect();
                    server.firstClient = null;
                }
                if (c.secondClient != null) {
                    server.secondClient.disconnect();
                    server.secondClient = null;
                }
            } catch (IOException ignored) {
            }
        }

    }

    public final void onItemsLoaded(Object[] paramArrayOfc) {
        if (this.changeListener == null) {
            return;
        }

        ChangeEvent e = new ChangeEvent(paramArrayOfc);
        this.changeListener.stateChanged(e);
    }

    /**
     * Only one client gets the packet: the first when it is connected, otherwise the second. With
     * neither connected, the packet is dropped.
     */
    public final void broadcast(byte[] packet) {
        // Without a change listener, the packet is dropped even when clients are connected.
        if (this.changeListener == null) {
            return;
        }

        if (this.firstClient != null && this.firstClient.isConnected()) {
                        this.firstClient.enqueue(packet);
        } else {
            if (this.secondClient != null && this.secondClient.isConnected()) {

            this.secondClient.enqueue(packet);

            }
        }
    }
}
