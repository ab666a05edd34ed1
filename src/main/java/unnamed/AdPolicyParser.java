/*
 * Turns a GB2312-encoded advertising policy text into a list of PlayItem entries placed on a
 * timeline of a given length. The constructor cuts the text from the first "<policy" tag to the
 * last "/>", rebuilds it as a standalone XML document and parses it with JDOM's SAXBuilder, then
 * calls loadEntries, which walks the root's property children. Each property's time attribute
 * passes through resolveValue, which accepts seconds or a percentage of the timeline and yields
 * seconds within 0..total. A failure at document level leaves the entry list empty, and a failure
 * inside one property skips only that property.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 解析广告策略 XML 的类
 */
public final class AdPolicyParser
{ 
    /**
     * Stays null when the policy text cannot be located or parsed.
     */
    private Document document;          // 存储解析后的xml文档
    /**
     * Raw list of PlayItem, created before any early return so getEntries never returns null.
     */
    private ArrayList entries;          // 包含所有解析成功的条目
    /**
     * Timeline length used as the inclusive upper bound in resolveValue; stays 0 unless the
     * document parses.
     */
    private int total;

    /**
     * 构造函数
     * @param fileData 文件中内存块
     * @param total 时间轴的总长度
     */
    public AdPolicyParser(byte[] fileData, int total)
    {
        this.document = null;
        this.total = 0;
        this.entries = new ArrayList();
        
        // The text is decoded as GB2312 because it is re-encoded in GB2312 below under a
        // declaration naming that same encoding.
        String xml = new String(fileData, Charset.forName("GB2312"));

        // Only line feeds are removed; carriage returns remain in the text.
        xml = xml.replaceAll("\n", "");

        // Anything before the policy start tag, such as an existing XML declaration, is dropped.
        int startIdx = xml.indexOf("<" + AdPolicyParser.POLICY_TAG);

        if (startIdx < 0)
            return;

        // The cut ends at the last self-closing tag, so anything after it, including an original
        // closing policy tag, is discarded; for example `<policy url="u" md5="m"><property
        // .../></policy>` keeps `<policy url="u" md5="m"><property .../>` and the closing tag is
        // appended below.
        int endIdx = xml.lastIndexOf("/>");

        if (endIdx < 0)
            return;
        
        document = parseDocument(("<?xml version=\"1.0\" encoding=\"GB2312\"?>" + xml.substring(startIdx, endIdx + "/>".length()) + "</" + AdPolicyParser.POLICY_TAG + ">").
            getBytes(Charset.forName("GB2312")));

        // On a parse failure total stays 0 and entries stays empty.
        if (document == null)
            return;

        // total must be set before loadEntries, because resolveValue reads it for every time
        // attribute.
        this.total = total;

        loadEntries();
    }

    /**
     * 解析字节块内的数据到文档内存
     */
    private static Document parseDocument(byte[] content)
    {
        SAXBuilder builder = new SAXBuilder();

        try
        {
            // Both I/O and XML syntax errors are reported to the caller as a null document.
            Document document = builder.build(new ByteArrayInputStream(content));
            return document;
        }
        catch (IOException ex)
        {
            return null;
        }
        catch (JDOMException ex)
        {
            return null;
        }
    }

    /**
     * 解析所有 property 条目
    */
    private void loadEntries()
    {
        Element e = document.getRootElement();

        List c = e.getChildren();

        String url =
            e.getAttributeValue("url");
        String md5 =
            e.getAttributeValue("md5");

        // Without both url and md5 on the root element no entry is loaded at all.
        if (url == null || md5 == null)
            return;

        if (!url.endsWith("/"))
            url += "/";

        // Both holders are reassigned for each accepted property; nothing carries over between
        // iterations.
        SenderInfo sender = null;
        ChannelMeta meta = null;

        for (int i = 0; i < c.size(); i++)
        {
            e = (Element) c.get(i);

            // Children with any other tag name are ignored.
            if (!e.getName().equals(AdPolicyParser.PROPERTY_TAG))
                continue;

            String userId =
                e.getAttributeValue(AdPolicyParser.ADV_NUM_ATTR);

            if (userId == null)
                continue;
            
            String type = e.getAttributeValue(AdPolicyParser.TYPE_ATTR);

            if (type == null)
                continue;
            
            // Type "0" builds an image entry; types "1" and "2" are handled by the block below.
            if (type.equals(AdPolicyParser.TYPE_IMAGE_VALUE))
            {
                String timeValue = e.getAttributeValue(AdPolicyParser.TIME_ATTR);

                timeValue = resolveValue(timeValue);

                if (timeValue == null)
                    continue;

                String sourceUrl =
                    e.getAttributeValue(AdPolicyParser.SNS_URL_ATTR);

                if (sourceUrl == null)
                    continue;

                sender = new SenderInfo(this);

                sender.name = userId;
                sender.value = timeValue;
                sender.source = sourceUrl;

                try
                {
                    String strValue = sender.value;
                    String strSource = sender.source;
                    SnsUrl mediaSource = null;

                    // An invalid source, a missing checksum or a non-positive file length drops
                    // the entry without any message.
                    mediaSource = new SnsUrl(strSource);

                    
                    if (mediaSource.isValid())
                    {
                        String chksum = mediaSource.getMd5();
                        long fileLength = mediaSource.getFileLength();

                        // 只加入带有校验值和文件长度的条目
                        if (chksum != null && fileLength > 0)
                        {
                            // timeValue was produced by Integer.toString in resolveValue, so it
                            // parses back to the same number.
                            int time = Integer.parseInt(strValue);
                            PlayItem pItem = new PlayItem(sender.name, time,  null, mediaSource);

                            entries.add(pItem);
                        }
                    }
                }
                catch (Exception ex1)
                {   
                    // Any exception drops only this property; the loop continues with the next
                    // one.
                    ex1.printStackTrace();
                }
            }

            // Type values differ, so a property enters at most one of the two branches.
            if (type.equals(AdPolicyParser.TYPE_TEXT_VALUE) ||
                type.equals(AdPolicyParser.TYPE_LINK_VALUE))
            {
                String timeValue = e.getAttributeValue(AdPolicyParser.TIME_ATTR);

                timeValue = resolveValue(timeValue);

                if (timeValue == null)
                    continue;

                String title =
                    e.getAttributeValue(AdPolicyParser.TITLE_ATTR);

                if (title == null)
                    continue;

                String explain0 =
                    e.getAttributeValue(AdPolicyParser.EXPLAIN0_ATTR);

                if (explain0 == null)
                    continue;

                String explain1 =
                    e.getAttributeValue(AdPolicyParser.EXPLAIN1_ATTR);

                if (explain1 == null)
                    continue;

                String ipAddress =
                    e.getAttributeValue(AdPolicyParser.SHOW_URL_ATTR);

                if (ipAddress == null)
                    continue;

                // link and snsurl are optional, unlike the five attributes read before them.
                String param =
                    e.getAttributeValue(AdPolicyParser.LINK_ATTR);

                String sourceUrl =
                    e.getAttributeValue(AdPolicyParser.SNS_URL_ATTR);

                // ChannelMeta fields serve as plain holders here: address carries the resolved
                // time, videoUrl the title, authCode and md5 the two explain values, ip the
                // showurl, port the link and token the snsurl.
                meta = new ChannelMeta();

                meta.title = userId;
                meta.address = timeValue;
                meta.videoUrl = title;
                meta.authCode = explain0;
                meta.md5 = explain1;
                meta.ip = ipAddress;
                meta.port = param;
                meta.token = sourceUrl;

                try
                {
                    int startTime = Integer.parseInt(meta.address);

                    // Without a link the entry depends on the snsurl media source; with a link it
                    // is built from the link and gets no media source.
                    if (meta.port == null)
                    {
                        String strSource = meta.token;
                        SnsUrl mediaSource = null;

                        mediaSource = new SnsUrl(strSource);


                        if (mediaSource.isValid())
                        {
                            String chksum = mediaSource.getMd5();
                            long fileLength = mediaSource.getFileLength();

                            // continue moves straight to the next property, so the entry is not
                            // added.
                            if (chksum == null || fileLength <= 0)
                                continue;

                            PlayItem pItem = new PlayItem(meta.title, startTime, meta.videoUrl, meta.authCode, meta.md5, meta.ip, null, mediaSource);
                            entries.add(pItem);                        }
                    }
                    else
                    {
                        PlayItem pItem = new PlayItem(meta.title, startTime, meta.videoUrl, meta.authCode, meta.md5, meta.ip, meta.port);
                        entries.add(pItem);
                    }
                }
                catch(Exception ex1)
                {
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * 将含有秒值和百分比值的字符串转换为秒的整数值
     */
    private String resolveValue(String value)
    {
        // A missing attribute yields null, which makes the caller skip the property.
        if (value == null)
            return null;

        if (value.endsWith("%"))
        {
            value = value.substring(0, value.length() - 1);

            try
            {
                /*--------------------------------------------
                根据时间轴的总长度和百分比计算出秒的数值(单位)，
                超出范围时按秒值继续校验
                 --------------------------------------------*/
                int v = Integer.parseInt(value);

                // Integer division truncates: with total 125, "30%" gives 30 * 125 / 100 = 37.
                v = v * this.total / 100;

                // With total 300, "150%" gives 450, which is out of range, so control falls
                // through and "150" is then checked as seconds and accepted.
                if (v >= 0 && v <= this.total)
                    return Integer.toString(v);
            }
            catch (NumberFormatException ex)
            {
                /*--------------------------------------------
                无效百分比格式
                --------------------------------------------*/
                return null;
            }
        }

        try
        {
            /*--------------------------------------------
            验证无效的时间格式
            --------------------------------------------*/
            int v = Integer.parseInt(value);

            // Both ends are inclusive: with total 300, "300" is returned and "301" or "-1" give
            // null.
            if (v < 0 || v > this.total)
                return null;

            return Integer.toString(v);
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }

    /**
     * 返回解析出的条目列表
     */
    public final ArrayList getEntries()
    {
        // The internal list itself is returned, so changes made by the caller affect this parser's
        // entries.
        return this.entries;
    }

    /**
     * Tag and attribute names looked up in the policy document.
     */
    private static String POLICY_TAG = "policy";
    private static String PROPERTY_TAG = "property";

    private static String TIME_ATTR = "time";
    private static String LINK_ATTR = "link";
    private static String ADV_NUM_ATTR = "advnum";
    private static String TYPE_ATTR = "type";
    private static String TITLE_ATTR = "title";
    private static String EXPLAIN0_ATTR = "explain0";
    private static String EXPLAIN1_ATTR = "explain1";
    private static String SHOW_URL_ATTR = "showurl";
    private static String SNS_URL_ATTR = "snsurl";

    /**
     * Types are compared as exact strings, so values such as "00" or " 1" match no branch.
     */
    private static String TYPE_IMAGE_VALUE = "0";
    private static String TYPE_TEXT_VALUE = "1";
    private static String TYPE_LINK_VALUE = "2";
}
