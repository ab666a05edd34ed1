/*
 * Scales an ImageIcon to a fixed size. It asks AWT for a smooth scaled instance, forces that into
 * a BufferedImage, and paints it onto a new ARGB image of the requested size.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class ImageScaler {
    static {
        float[] kernel = {
                0.1f, 0.1f, 0.1f,
                0.1f, 0.2f, 0.1f,
                0.1f, 0.1f, 0.1f
        };
    }

    public static Image scaleImage(ImageIcon srcImg, int destWidth, int destHeight) {
        // Width and height must be positive, because BufferedImage rejects zero or negative sizes.
        BufferedImage bi = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();

        Image ret = srcImg.getImage().getScaledInstance(destWidth, destHeight, Image.SCALE_SMOOTH);
        Object op = null;
        int scale = 0;

        BufferedImage buffered = toBufferedImage(ret);
        g.drawImage(buffered, 0, 0, null);
        g.dispose();

        return bi;
    }

    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Wrapping the image in ImageIcon waits for it to finish loading, so getWidth and
        // getHeight below return real sizes rather than -1.
        image = new ImageIcon(image).getImage();
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image
                .getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

}
