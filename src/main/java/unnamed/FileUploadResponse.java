/*
 * Message subtype that sets a fixed type code on construction and names itself
 * FILE_UPLOAD_RESPONSE.
 */
package unnamed;

/**
 * 文件上传响应
 */
public final class FileUploadResponse extends Message {
    /**
     * 构造函数
     */
    protected FileUploadResponse() {
        setMessageType('\u0328');
    }

    /**
     * 消息名
     *
     * @return 消息名
     */
    @Override
    public final String getName() {
        return "FILE_UPLOAD_RESPONSE";
    }
}
