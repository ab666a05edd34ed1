package unnamed;

public final class LiveFileRequest extends Message {

    public LiveFileRequest() {
        setType('\u0321');
    }

    @Override
    public final String name() {
        return "LIVEFILE_REQUEST";
    }
}
