package unnamed;

import java.util.Vector;

public final class SnsUrl
{
  /**
   * Each key is looked up in the cleaned URL by extractParam.
   */
  private static String TYPE_KEY = "type=";
  private static String NAME_KEY = "name=";
  private static String ID_KEY = "id=";
  private static String LINK_KEY = "link=";
  private static String ADD_KEY = "add=";
  private static String LEN_KEY = "len=";
  private static String TIME_KEY = "time=";
  private static String CONTENT_TYPE_KEY = "contenttype=";
  private static String RATE_KEY = "rate=";
  private static String VCP_KEY = "vcp=";
  private static String VSP_KEY = "vsp=";
  private String md5;
  private String link;
  private String[] addresses;
  private long fileLength;
  private String name;
  // negative when the url could not be parsed
  private int status = 0;

  private int duration = 0;
  private String linkBase;
  private String contentType;
  private String rate;
  private String vcp;
  private String vsp;
  /**
   * The constructor accepts only these six type values; any other value sets status to -1.
   */
  private static int TYPE_NONE = 0;
  public static int TYPE_VOD = 1;
  private static int TYPE_AUDIO = 2;
  private static int TYPE_IMAGE = 5;
  public static int TYPE_ENCRYPTED = 6;
  public static int TYPE_STREAM = 7;
  private String rawUrl;
  /**
   * Stays VOD unless a valid type is parsed.
   */
  private int type = TYPE_VOD;
  /**
   * Built on the first getTask call and reused afterwards.
   */
  private Md5FileInfo task;

  /**
   * Uses the first occurrence of the key not preceded by a letter or digit. The value runs to the next ';' or the end and is
   * trimmed, e.g. ("len=", "type=1;len=42;") gives "42". Returns null when the key is absent.
   */
  private static String extractParam(String key, String url)
  {
    int i = url.indexOf(key);
    // A key at index 0 is accepted. For "filename=x;name=y", the "name=" at 4 follows a letter and
    // is skipped for the later one.
    while ((i > 0) && Character.isLetterOrDigit(url.charAt(i - 1))) {
      i = url.indexOf(key, i + 1);
    }
    if (i < 0) {
      return null;
    }
    int j = url.indexOf(";", i);
    if (j < 0) {
      j = url.length();
    }

    return url.substring(i + key.length(), j).trim();
  }

  /**
   * Splits on commas and uppercases each piece. After 100 splits the rest stays as one last piece.
   * A comma at position 0 stops splitting. For example, "a, b,c" gives "A", "B", "C", and empty
   * text gives an empty array.
   */
  private static String[] splitAddresses(String text)
  {
    Vector pieces = new Vector();
    int j;
    for (int i = 0; (i < 100) && 
      ((j = text.indexOf(",")) > 0); ++i) {
      String piece = text.substring(0, j);
      text = text.substring(j + 1).trim();
      pieces.add(piece.toUpperCase());
    }
    if (text.length() > 0) {
      pieces.add(text.toUpperCase().trim());
    }
    String[] result = new String[pieces.size()];
    pieces.copyInto(result);
    return result;
  }

  public final String getName()
  {
    return this.name;
  }
  /**
   * The status is 0 only when the constructor ran to the end.
   */
  public final boolean isValid() { return this.status >= 0; }

  public final String getMd5() {
    return this.md5;
  }
  public final long getFileLength() { return this.fileLength; }

  public final int getType() {
    return this.type;
  }

  public final String getLink() {
    return this.link;
  }

  public final String[] getAddresses()
  {
    return this.addresses;
  }

  public final void setAddresses(String[] addresses) {
    this.addresses = addresses;
  }

  /**
   * The second constructor argument is null. For the encrypted type the info is reset once, at
   * creation.
   */
  public final Md5FileInfo getTask() {
    if (this.task == null) {
      Md5FileInfo info = new Md5FileInfo(this.md5, null, this.name, this.fileLength);
      if (this.type == TYPE_ENCRYPTED) {
        info.reset();
      }
      this.task = info;
    }

    return this.task;
  }

  public final String getRawUrl() { return this.rawUrl; }

  public final int getDuration() {
    return this.duration;
  }

  public final String getVcp() {
    return this.vcp;
  }

  public final String getVsp() {
    return this.vsp;
  }

  public final String getLinkBase()
  {
    return this.linkBase;
  }

  public final String toString() {
    return "snsUrl md5:" + this.md5 + " name: " + this.name + " type: " + this.type + " fileLength: " + this.fileLength + " link " + this.link;
  }

  public SnsUrl(String url)
  {
    String lowerUrl = url.toLowerCase().trim();
    if (lowerUrl.indexOf("sns://") < 0) {
      this.status = -1;
      return;
    }
    String cleanUrl = lowerUrl.replaceAll("\n", "").trim();
    cleanUrl = cleanUrl.replaceAll("\r", "").trim();
    // One trailing quote is dropped before one trailing slash, so a URL ending in /" loses both.
    if (cleanUrl.endsWith("\"")) {
      cleanUrl = cleanUrl.substring(0, cleanUrl.length() - 1);
    }
    if (cleanUrl.endsWith("/")) {
      cleanUrl = cleanUrl.substring(0, cleanUrl.length() - 1);
    }
    String typeText = extractParam(TYPE_KEY, cleanUrl);
    try {
      // A missing type gives parseInt(null), which throws NumberFormatException and sets status
      // -1.
      int i = Integer.parseInt(typeText);
      if ((i == TYPE_NONE) || (i == TYPE_VOD) || (i == TYPE_AUDIO) || (i == TYPE_IMAGE) || (i == TYPE_ENCRYPTED) || (i == TYPE_STREAM)) {
        this.type = i;
      } else {
        this.status = -1;
        return;
      }
    } catch (NumberFormatException e) {
      this.status = -1;
      return;
    }
    this.name = extractParam(NAME_KEY, cleanUrl);
    if (this.name == null) {
      this.status = -2;
      return;
    }
    this.md5 = extractParam(ID_KEY, cleanUrl);
    if (this.md5 == null) {
      this.status = -3;
      return;
    }
    this.link = extractParam(LINK_KEY, cleanUrl);

    String addressText = extractParam(ADD_KEY, cleanUrl);
    if (addressText != null) {
      this.addresses = splitAddresses(addressText);
    }
    if (this.addresses == null) {
      this.addresses = new String[0];
    }
    // Requires a link or at least one address; "add=" with an empty value gives zero addresses.
    if ((this.addresses.length == 0) && (this.link == null)) {
      this.status = -3;
      return;
    }
    String lengthText = extractParam(LEN_KEY, cleanUrl);
    if (lengthText == null) {
      this.status = -4;
      return;
    }
    try {
      this.fileLength = Long.parseLong(lengthText);
    } catch (NumberFormatException e) {
      this.status = -4;
      return;
    }
    String timeText = extractParam(TIME_KEY, cleanUrl);
    if (timeText != null) {
      try {
        // An unparsable time leaves the duration at 0 instead of failing the parse.
        this.duration = Integer.parseInt(timeText);
      } catch (NumberFormatException e) {
        this.duration = 0;
      }
    }
    // The encrypted type gets a floor of 36000; for example, time=600 becomes 36000.
    if ((this.type == TYPE_ENCRYPTED) && (this.duration < 36000)) {
      this.duration = 36000;
    }
    this.contentType = extractParam(CONTENT_TYPE_KEY, cleanUrl);
    if (this.contentType == null) {
      this.contentType = "unknow";
    }
    this.rate = extractParam(RATE_KEY, cleanUrl);
    if (this.rate == null) {
      this.rate = "500";
    }
    this.vcp = extractParam(VCP_KEY, cleanUrl);
    if (this.vcp == null) {
      this.vcp = "unknow";
    }
    this.vsp = extractParam(VSP_KEY, cleanUrl);
    if (this.vsp == null) {
      this.vsp = "unknow";
    }
    if (this.link != null) {
      int j = this.link.lastIndexOf("/");
      if (j > 0) {
        this.linkBase = this.link.substring(0, j + 1);
      }
    }

    // This is the cleaned, lowercased form, not the text as passed in.
    this.rawUrl = cleanUrl;
  }
}
