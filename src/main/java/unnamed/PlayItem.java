/*
 * Holds one play-list entry: an ad number, a play count, a played flag, a type, an optional file,
 * the owning SnsUrl, and for non-plain entries a title, two detail lines, a showUrl and possibly a
 * link. The constructor chosen sets the type: the first gives type 0 (plain), the second
 * TYPE_DETAIL (2) with a file and owner, and the third TYPE_LINK (1) with a link but no file or
 * owner. joinFields flattens the detail fields of non-plain entries into one separator-joined
 * string. Apart from setFileInfo and setPlayed, the object does not change after construction.
 */
package unnamed;

import java.io.File;

/**
 * 播放列表条目。
 */

public final class PlayItem
{
    /**
     * 简单影视条目的定义符号。
     */

    public static int TYPE_PLAIN = 0 ;

    /**
     * 链接到一个影视条目的符号。
     */

    public static int TYPE_LINK = 1 ;

    /**
     * 影视条目包含了详情。
     */

    public static int TYPE_DETAIL = 2 ;

    /**
     * 影视片的播放状态
     */

    public static int STATE_OFF    = 0 ; //播放状态为没有播放。

    /**
     * Each of the type and state codes is a plain int. Code elsewhere compares type against these
     * values.
     */
    public static int STATE_ON     = 1 ; //播放状态为正在播放。



    /**
     * 目标点子广告的广告编号。
     */

    private String advNum ;

    /**
     * 点子播放总的次数。
     */

    private int playTime ;

    /**
     * 点子是否已经播放过了。
     */

    private boolean played = false ;

    /**
     * 点子类型。
     */

    private int type = 0 ;

    /**
     * 目标点子的文件信息。
     */

    private File fileInfo ;

    /**
     * 如果点子包含了详情，这里存储的是详情的第一行。
     */

    private String title ;

    /**
     * 如果点子包含了详情，这里存储的是详情的第二行。
     */

    private String firstDetail ;

    /**
     * 如果点子包含了详情，这里存储的是详情的第三行。
     */

    private String secondDetail ;

    /**
     * 如果点子包含了详情，这里存储的是showUrl。
     */

    private String showUrl ;

    /**
     * 如果点子指定了链接。
     */

    private String link ;

    /**
     * 此缓存文件所属的SnsUrl。
     */

    private SnsUrl owner ;


    /**
     * 创建一个单纯的标识符。
     */

    public PlayItem( String advNum , int time , File file , SnsUrl owner )
    {
        // A plain entry keeps time exactly as given, even 0 or a negative value. Title, details,
        // showUrl and link stay null.
        this.advNum = advNum ;
        playTime = time ;
        played = false ;
        type = 0 ;
        fileInfo = file ;

        this.owner = owner ;
    }

    /**
     * 设置本条目的文件信息。
     */

    public final void setFileInfo( File file )
    {
        this.fileInfo = file ;
    }


    /**
     * 返回此条目所属的SnsUrl。
     */

    public final SnsUrl getOwner()
    {
        return this.owner ;
    }

    /**
     * 创建一个包含了详情的条目。
     *
     * @param advNum  目标点子的广告号。
     * @param time    本点子播放次数。
     * @param title   目标点子的标题。
     * @param detail1 目标点子的详情第一行
     * @param detail2 目标点子的详情的第二行。
     * @param url     目标点子的showUrl。
     * @param file    本点子的文件信息。
     */

    public PlayItem( String advNum , int time , String title , String detail1 , String detail2 , String url , File file , SnsUrl owner )
    {
        this.type = PlayItem.TYPE_DETAIL ;
        this.advNum = advNum ;
        // A count of zero or below becomes 1, so time 0 or -3 gives 1, while 5 stays 5.
        playTime = time <= 0 ? 1 : time ;
        played = false ;
        type = PlayItem.TYPE_DETAIL;

        this.title = title ;
        firstDetail = detail1 ;
        secondDetail = detail2 ;

        this.showUrl = url ;
        fileInfo = file ;

        this.owner = owner ;
    }

    /**
     * 将此条目的各字段连接到一个String中去，如果本条目是一个TYPE_PLAIN，返回null。
     */

    public final String joinFields()
    {
        // Type 0 is TYPE_PLAIN, so a plain entry has no joined form.
        if ( type == 0 )
          return null ;

        StringBuffer buf = new StringBuffer() ;

        // The order is advNum, title, firstDetail, secondDetail and showUrl, with link left out.
        // For example, "A1", "T", "d1", "d2", "u" gives "A1@#&&#@T@#&&#@d1@#&&#@d2@#&&#@u". A null
        // field appears as the text "null".
        buf.append( advNum ) ;
        buf.append( "@#&&#@" ) ;

        buf.append( title ) ;
        buf.append( "@#&&#@" ) ;

        buf.append( firstDetail ) ;
        buf.append( "@#&&#@" ) ;

        buf.append( secondDetail ) ;
        buf.append( "@#&&#@" ) ;

        buf.append( showUrl ) ;

        return buf.toString() ;
    }

    /**
     * 以一个指定的链接创建一个条目。
     */

    public PlayItem( String advNum , int time , String title , String detail1 , String detail2 , String url , String link )
    {
        // Link entries get no file and no owner, so getFileInfo and getOwner return null until
        // setFileInfo is called.
        this.type = PlayItem.TYPE_LINK ;
        this.advNum = advNum ;
        playTime = time <= 0 ? 1 : time ;
        played = false ;
        this.type = PlayItem.TYPE_LINK;

        this.title = title ;
        firstDetail = detail1 ;
        secondDetail = detail2 ;

        this.showUrl = url ;
        this.link = link ;
    }


    /**
     * 返回本条目的类型。
     */

    public final int getType()
    {
        return type ;
    }

    /**
     * 返回本条目的播放次数。
     */

    public final int getPlayTime()
    {
        return this.playTime ;
    }

    /**
     * 返回本条目包含的文件信息。
     */

    public final File getFileInfo()
    {
        return fileInfo ;
    }

    /**
     * 设置本条目的播放状态。
     */

    public final void setPlayed( boolean played )
    {
        this.played = played ;
    }

    /**
     * 返回本条目的状态。
     */

    public final boolean isPlayed()
    {
        return this.played ;
    }


    /**
     * 如果本条目包含了详情，返回详情的标题，否则返回null。
     */

    public final String getTitle()
    {
        return title ;
    }

    /**
     * 如果本条目包含了详情，返回详情的第一行，否则返回null。
     */

    public final String getFirstDetail()
    {
        return this.firstDetail ;
    }

    /**
     * 如果本条目包含了详情，返回详情的第二行，否则返回null。
     */

    public final String getSecondDetail()
    {
        return this.secondDetail ;
    }

    /**
     * 如果本条目包含了详情，返回详情的showUrl，否则返回null。
     */

    public final String getShowUrl()
    {
        return this.showUrl ;
    }

    /**
     * 返回点子的链接。
     */

    public final String getLink()
    {
        return link ;
    }


    /**
     * 返回本条目的广告编号。
     */

    public final String getAdvNum()
    {
        return this.advNum ;
    }

    /**
     * toString方法，用于调试程序。
     */

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder() ;

        builder.append( "\n advNum is : " ) ;
        builder.append( advNum ) ;

        builder.append( "\n playTime is : " ) ;
        builder.append( playTime ) ;

        builder.append( "\n isPlayed is : " ) ;
        builder.append( played ) ;

        builder.append( "\n type is : " ) ;
        builder.append( type ) ;

        builder.append( "\n fileInfo is : " ) ;
        builder.append( fileInfo ) ;

        builder.append( "\n title is : " ) ;
        builder.append( title ) ;

        builder.append( "\n firstDetail is : " ) ;
        builder.append( firstDetail ) ;

        builder.append( "\n secondDetail is : " ) ;
        builder.append( secondDetail ) ;

        builder.append( "\n showUrl is : " ) ;
        builder.append( showUrl ) ;

        builder.append( "\n link is : " ) ;
        builder.append( link ) ;

        builder.append( "\n playTimeLength is : " ) ;
        // playTimeLength is always printed as 0.
        builder.append( 0L ) ;
        return builder.toString() ;
    }

}
