package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;

public final class ChannelConfig implements ChannelContext {
    private int status = 1;
    private File file;
    private String md5;
    private long startTime = 0L;
    private long endTime = 0L;
    private String typeName = "未知";
    private String channelName;
    private String format;
    private Document document;
    private long readInterval = 80L;
    private long bufferTime = 150000L;
    private SyncSource[] sources;

    public ChannelConfig(File file) {
        this.file = file;
        this.loadDocument();
        this.parseMd5();
        this.parseType();
        this.parseTimes();
        this.parseName();
        this.format = "mkv";
        this.parseSources();
    }

    public ChannelConfig() {
    }

    public ChannelConfig(HashMap params) {
        this.loadFromMap(params);
    }

    public final String getDisplayName() {
        return this.format;
    }

    public final SyncSource[] getSources() {
        return this.sources;
    }

    public final String getName() {
        return this.channelName;
    }

    public final File getFile() {
        return this.file;
    }

    public final String getUrl() {
        return this.md5;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getTimeout() {
        return this.endTime;
    }

    public final String getMd5() {
        return this.typeName;
    }

    private void parseMd5() {
        if (this.document == null) {
            return;
        }
        Element rootElement = this.document.getRootElement();

        Element snsconfig = rootElement.getChild("channel").getChild("snsconfig");
        this.md5 = snsconfig.getAttributeValue("snsmd5");
    }

    private void parseType() {
        if (this.document == null) {
            return;
        }
        Element rootElement = this.document.getRootElement();

        String type = rootElement.getChild("capture").getChild("av_source").getAttributeValue("type");

        if (type.equals("0")) {
            this.typeName = "电视";
            return;
        }

        this.typeName = "文件";
    }

    private void parseName() {
        if (this.document == null) {
            return;
        }
        Element rootElement = this.document.getRootElement();

        String name;
        name = rootElement.getChild("channel").getAttributeValue("name_channel");

        this.channelName = name;
    }

    private void loadDocument() {
        try {
            FileInputStream stream;
            byte[] bytes;
            (stream = new FileInputStream(this.file)).read(bytes = new byte[stream.available()]);
            stream.close();
            byte[] content = bytes;
            ChannelConfig config = this;
            SAXBuilder builder = new SAXBuilder();
            try {
                config.document = builder.build(new ByteArrayInputStream(content));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JDOMParseException e) {
                return;
            } catch (JDOMException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

    // Start and finish times are times of day; they are placed on today's date
    private void parseTimes() {
        if (this.document == null) {
            return;
        }
        Element rootElement = this.document.getRootElement();

        Element snsconfig = rootElement.getChild("channel").getChild("snsconfig");
        String startText = snsconfig.getAttributeValue("start_time_snsconfig");
        String finishText = snsconfig.getAttributeValue("finish_time_snsconfig");

        long startMills = Time.valueOf(startText).getTime();
        Calendar calendar = new GregorianCalendar();
        Calendar today = new GregorianCalendar();
        calendar.setTime(new Date(startMills));
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        this.startTime = calendar.getTimeInMillis();
        long finishMills = Time.valueOf(finishText).getTime();
        calendar.setTime(new Date(finishMills));
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        this.endTime = calendar.getTimeInMillis();
    }

    public final String getAddress() {
        if (this.md5 == null) {
            return "没有MD5码！";
        } else if (this.typeName.equals("未知")) {
            return "直播类型不正确";
        } else if (this.startTime <= 0L) {
            return "开始时间不正确！";
        } else if (new Date().getTime() >= this.endTime && this.endTime > this.startTime) {
            return "直播时间已过！";
        } else if (this.endTime <= 0L) {
            return "结束时间不正确！";
        } else if (this.readInterval >= 80L && this.readInterval <= 2000L) {
            if (this.bufferTime >= 120000L && this.bufferTime <= 300000L) {
                String sourceError;
                if ((sourceError = this.findSourceError()) != null) {
                    return sourceError;
                } else if (this.format != null && (!this.format.equalsIgnoreCase("rmvb") || !this.format.equalsIgnoreCase("mkv"))) {
                    return this.status == 0 ? "正在运行..." : "OK";
                } else {
                    return "编码格式不正确。";
                }
            } else {
                return "缓存数据时间应在120000-300000毫秒之间！";
            }
        } else {
            return "读取数据的间隔时间应在80-2000毫秒之间！";
        }
    }

    public final boolean equals(Object o) {
        if (!(o instanceof ChannelContext)) {
            return false;
        } else {
            ChannelContext c;
            if (this.file.equals((c = (ChannelContext) o).getFile())) {
                return true;
            } else if (this.md5 != null && c.getUrl() != null) {
                return this.md5.equals(c.getUrl());
            } else {
                return false;
            }
        }
    }

    public final boolean isSyncEnabled() {
        return this.status == 0;
    }

    public final void setBlockIndex(int status) {
        this.status = status;
    }

    private String findSourceError() {
        if (this.sources != null && this.sources.length != 0) {
            for (int i = 0; i < this.sources.length; ++i) {
                String error;
                if ((error = this.sources[i].validate()) != null) {
                    return error;
                }
            }

            return null;
        } else {
            return "同步源或中转源不存在！";
        }
    }

    public final HashMap getParams() {
        HashMap params;
        (params = new HashMap()).put("file", this.file.getAbsolutePath());
        params.put("rt", this.readInterval);
        params.put("bt", this.bufferTime);
        if (this.sources != null && this.sources.length > 0) {
            String[][] sourceArrays = new String[this.sources.length][];

            for (int i = 0; i < this.sources.length; ++i) {
                sourceArrays[i] = this.sources[i].toStringArray();
            }

            params.put("add", sourceArrays);
        }

        return params;
    }

    private void loadFromMap(HashMap params) {
        String path = params.get("file").toString();
        this.readInterval = ((Long) params.get("rt")).longValue();
        this.bufferTime = ((Long) params.get("bt")).longValue();
        String[][] sourceArrays;
        if ((sourceArrays = (String[][]) params.get("add")) != null) {
            SyncSource[] loaded = new SyncSource[sourceArrays.length];

            for (int i = 0; i < sourceArrays.length; ++i) {
                loaded[i] = new SyncSource(sourceArrays[i]);
            }

            this.sources = SourceUtils.normalize(loaded);
        }

        this.file = new File(path);
        ChannelConfig config = this;
        config.file = this.file;
        config.loadDocument();
        config.parseMd5();
        config.parseType();
        config.parseTimes();
        config.parseName();
        config.format = "mkv";
        config.parseSources();
    }

    private void parseSources() {
        if (this.document == null) {
            return;
        }
        Element rootElement = this.document.getRootElement();

        Element syncSource = rootElement.getChild("channel").getChild("sync_source");
        // the configured read interval is read but a fixed interval is used
        syncSource.getAttributeValue("read_time_interval");
        this.readInterval = 80L;
        String keepTime;
        if ((keepTime = syncSource.getAttributeValue("data_keep_time")) != null && keepTime.trim().length() > 0) {
            this.bufferTime = Long.parseLong(keepTime);
        }

        Vector sourceList = new Vector();
        List children = syncSource.getChildren("source");

        for (int i = 0; i < children.size(); ++i) {
            Element element;
            String name = (element = (Element) children.get(i)).getAttributeValue("name");
            String addr = element.getAttributeValue("addr");
            String port = element.getAttributeValue("port");
            String snsid = element.getAttributeValue("snsid");
            sourceList.add(new SyncSource(name, addr, Integer.parseInt(port), snsid));
        }

        this.sources = new SyncSource[sourceList.size()];
        sourceList.copyInto(this.sources);
    }

    public final String toString() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("name:" + this.channelName + " md5: " + this.md5 + " type: " + this.typeName + " bufferTime: " + this.bufferTime + " startTime: " + this.startTime + " finishTime: " + this.endTime);

        if (this.sources != null) {
            for (int i = 0; i < this.sources.length; ++i) {
                buffer.append(this.sources[i].toString());
                buffer.append("  ");
            }
        }

        return buffer.toString();
    }
}
