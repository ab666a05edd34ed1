/*
 * Builds an icon directly from in-memory image bytes by passing them to ImageIcon.
 */
package unnamed;

import javax.swing.ImageIcon;

/**
 * 将二进制数据转变成图片类型的ICON数据
 *
 */
public final class ByteImageIcon extends ImageIcon {
    /**
     * 构造方法,将数组转变成图片的方法
     *
     * @param data 图片由二进制构成的数组
     */
    public ByteImageIcon(byte[] data) {
        super(data);
    }
}
