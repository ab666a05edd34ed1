/*
 * A plain data holder with package-level fields for one channel's title, URLs, codes and network
 * endpoint.
 */
package unnamed;

/**
 * 频道对象
 */
final class ChannelMeta {
    /**
     * 名称，可以是TAG
     */
    String title;

    /**
     * 视频地址
     */
    String videoUrl;

    /**
     * 授权码
     */
    String authCode;

    String token;

    /**
     * md5或者TAG
     */
    String md5;

    /**
     * 中继或者其它
     */
    String address;

    String ip;
    String port;
}
