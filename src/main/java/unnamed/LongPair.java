package unnamed;

public final class LongPair {
    private long first;
    private long second;

    public final long getSecond() {
        return this.second;
    }

    public final void setSecond(long second) {
        this.second = second;
    }

    public final long getFirst() {
        return this.first;
    }

    public final void setFirst(long first) {
        this.first = first;
    }
}
