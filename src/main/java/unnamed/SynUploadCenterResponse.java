/*
 * Message with the fixed type 0x0331 and the name SYNUPLOADCENTER_RESPONSE; it carries no fields
 * of its own.
 */
package unnamed;

public final class SynUploadCenterResponse extends Message {
    protected SynUploadCenterResponse() {
        setMessageType('\u0331');
    }

    @Override
    public final String getName() {
        return "SYNUPLOADCENTER_RESPONSE";
    }
}
