// Stand-in for JAI's PlanarImage: an image held in memory.
package javax.media.jai;

import java.awt.image.BufferedImage;

/** An image held in memory. */
public class PlanarImage {
    private final BufferedImage image;

    protected PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }
}
