package unnamed;

public final class QueryRequest extends Message {

    public QueryRequest() {
        setType('\u0201');
    }

    @Override
    public final String name() {
        return "QUERYREQUEST";
    }
}
