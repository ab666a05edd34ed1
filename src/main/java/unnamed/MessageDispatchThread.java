package unnamed;

final class MessageDispatchThread extends Thread {
    MessageDispatchThread(ClientConnection connection) {
        super();
        this.client = connection;
    }

    @Override
    public final void run() {
        // Loops forever; an interrupt is swallowed, so this thread never ends by itself.
        while (true) {
            try {
                byte[] rawData = (byte[]) client.outgoing.take();
                if (rawData != null) {
                    ClientConnection.dispatch(client, rawData);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private ClientConnection client;
}
