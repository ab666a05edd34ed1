/*
 * Builds an HTTP GET request to an authorization server from a media file and a SnsUrl record,
 * sends it, and turns the reply into either key bytes or a message. The constructor copies md5,
 * name, vcp and vsp from the SnsUrl and reads the file's leading bytes into header. buildUrl takes
 * the base URL from those bytes and appends seven query parameters. fetchResponse calls buildUrl,
 * reads the body, takes the text between the zclcmq tags and Base64-decodes it, so callers must
 * check whether the returned Object is a byte[] or a String.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 授权服务器的请求类。通过分析生成的文件，进行相应的操作，得到授权服务器回应的信息
 */
public final class AuthRequest implements DecryptMessages {
    /**
     * 带有播放信息的文件
     */
    private File file = null;

    /**
     * 文件的md5值
     */
    private String md5Value = null;

    /**
     * 影片名称
     */
    private String goodName = null;


    /**
     * 用户认证码
     */
    private String authValue = null;

    /**
     * 请求的URL
     */
    private String resultUrl = null;

    /**
     * vcp信息
     */
    private String vcpValue = null;

    /**
     * vsp信息
     */
    private String vspValue = null;

    /**
     * 文件的头信息
     */
    private byte[] header;

    /**
     * 用户名称
     */
    private String userName = null;

    /**
     * md5在请求URL中的参数名
     */
    private static String md5Param = "md5";

    /**
     * authorized请求在URL中的参数名
     */
    private static String authParam = "auth";

    /**
     * userName请求在URL中的参数名
     */
    private static String userNameParam = "useName";

    /**
     * goodName请求在URL中的参数名
     */
    private static String goodNameParam = "goodName";

    /**
     * vcp请求在URL中的参数名
     */
    private static String vcpParam = "vcp";

    /**
     * vsp请求在URL中的参数名
     */
    private static String vspParam = "vsp";

    /**
     * ip请求在URL中的参数名
     */
    private static String ipParam = "ip";


    /**
     * 向授权服务器请求
     *
     * @param filename 进行请求的文件，这些文件中有播放信息
     * @param snsUrl   授权服务器的URL
     * @param aUserName 用户名称
     * @param authValue 用户认证码
     */
    public AuthRequest(String filename, SnsUrl snsUrl, String aUserName, String authValue) {
        this.file = new File(filename);
        this.md5Value = snsUrl.getMd5();
        this.authValue = authValue;
        this.goodName = snsUrl.getName();
        this.userName = aUserName;
        this.vcpValue = snsUrl.getVcp();
        this.vspValue = snsUrl.getVsp();
        RandomAccessFile rf;
        try {
            // Open and read errors are swallowed; if the file can't be opened, header stays null,
            // buildUrl then returns null and fetchResponse ends with NO_CONNECT_MESSAGE.
            rf = new RandomAccessFile(this.file, "r");
            this.header = new byte[FileHeaderUtil.chunkSize];
            // A single read fills at most chunkSize bytes; a shorter file leaves the rest of
            // header as zeros.
            rf.read(this.header);
            rf.close();
        } catch (FileNotFoundException ffE) {
        } catch (IOException e) {
        }
    }

    /**
     * 创建请求URL
     *
     * @return 请求URL创建成功时，返回创建的请求URL；否则，返回null
     */
    private String buildUrl() {
        try {
            StringBuffer param = new StringBuffer();
            StringBuilder klp = new StringBuilder();
            // Only the first 128 bytes of the header carry the base URL; trim drops the zero
            // padding and whitespace around it.
            byte[] chunk = new byte[128];
            System.arraycopy(this.header, 0, chunk, 0, chunk.length);

            String tmp = new String(chunk).trim();
            int time = tmp.indexOf("time=");
            int rate = tmp.indexOf(";rate=");
            // The trailing time=...;rate=... part is cut only when both markers exist, time= is
            // not at index 0 and comes first; e.g. text Atime=1;rate=2 becomes A, so the URL
            // starts A?md5=.
            if (time > 0 && rate > 0 && time < rate) {
                tmp = tmp.substring(0, time);
            }

            // resultUrl keeps the base plus the question mark, before any parameter is added.
            this.resultUrl = klp.append(tmp).append("?").toString();
            param.append(this.resultUrl);
            param.append(AuthRequest.md5Param + "=");
            param.append(this.md5Value);
            param.append("&");
            param.append(AuthRequest.authParam + "=");
            param.append(this.authValue);
            param.append("&");
            param.append(AuthRequest.userNameParam + "=");
            param.append(this.userName);
            param.append("&");
            param.append(AuthRequest.goodNameParam + "=");
            param.append(this.goodName);
            param.append("&");
            param.append(AuthRequest.vcpParam + "=");
            param.append(vcpValue);
            param.append("&");
            param.append(AuthRequest.vspParam + "=");
            param.append(vspValue);
            param.append("&");
            param.append(AuthRequest.ipParam + "=");            
            // The ip value comes from ServerConfig, not from this object's fields.
            param.append(ServerConfig.getSnsIp());
            
            return param.toString();
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * 获取请求响应
     *
     * @return 如果请求成功，返回授权服务器的响应；否则，返回连接错误
     */
    public final Object fetchResponse() {
        try {
            String param = buildUrl();
            URL url = new URL(param);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 10 seconds; a timeout lands in the outer catch.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            InputStream is = con.getInputStream();
            int count = 0;
            // The body is read byte by byte into a fixed 2048-byte buffer; a longer body throws
            // and is reported as NO_CONNECT_MESSAGE.
            byte[] stream = new byte[2048];
            int value;
            try {
                while ((value = is.read()) != -1) {
                    stream[count] = (byte) value;
                    count++;
                }
            } finally {
                is.close();
                con.disconnect();
            }

            byte[] res = new byte[count];
            System.arraycopy(stream, 0, res, 0, count);

            String xml = new String(res).trim();
            int first = xml.indexOf("<zclcmq>");
            int end = xml.indexOf("</zclcmq>");
            // Missing tags, or a closing tag before the opening one, return the no-auth text from
            // AppConfig2.
            if (first < 0 || end < 0 || first >= end) return AppConfig2.getMessage("com.iptv.decrypt.noauth");
            else {
                xml = xml.substring(first + ("<zclcmq>").length(), end);
                Base64Alphabet b64 = new Base64Alphabet();
                byte[] decoded = b64.decode(xml);
                // Decoded payloads of 10 bytes or fewer come back as an untrimmed String.
                if (decoded.length > 10) {
                    byte[] buff = new byte[5];
                    System.arraycopy(decoded, 0, buff, 0, 5);
                    String flag = new String(buff);
                    // With the 5-byte snsok prefix the rest is returned as raw bytes, e.g. 21
                    // decoded bytes give a 16-byte array; without it the whole payload is returned
                    // as trimmed text.
                    if (flag.equals("snsok")) {
                        byte[] kvm = new byte[decoded.length - 5];
                        System.arraycopy(decoded, 5, kvm, 0, kvm.length);
                        return kvm;
                    }
                    return new String(decoded).trim();
                } else {
                    return new String(decoded);
                }
            }
        } catch (Exception e) {
            return DecryptMessages.NO_CONNECT_MESSAGE;
        }
    }
}
