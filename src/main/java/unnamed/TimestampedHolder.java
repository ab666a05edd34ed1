package unnamed;

final class TimestampedHolder {
    Message value;
    long createdAt = System.currentTimeMillis();

    TimestampedHolder(TransferManager owner) {
    }
}
