package unnamed;

public final class LiveSpeedPacket extends Message{
    /**
     * Protected constructor; the type code is set through setType.
     */
    protected LiveSpeedPacket() {
        this.setMessageType('\u0358');
    }
    public final String getName() {
        return "LiveSpeed";
    }
}
