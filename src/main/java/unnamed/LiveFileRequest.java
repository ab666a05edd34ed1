package unnamed;

public final class LiveFileRequest extends Message {

    public LiveFileRequest() {
        setMessageType('\u0321');
    }

    @Override
    public final String getName() {
        return "LIVEFILE_REQUEST";
    }
}
