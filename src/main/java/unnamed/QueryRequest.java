package unnamed;

public final class QueryRequest extends Message {

    public QueryRequest() {
        setMessageType('\u0201');
    }

    @Override
    public final String getName() {
        return "QUERYREQUEST";
    }
}
