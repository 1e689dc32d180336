// Stand-in for jsky's ImageProcessor: renders the displayed image, with cut levels for FITS data.
package jsky.image;

import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import jsky.image.fits.codec.FITSImage;

/**
 * Renders the displayed image: FITS data as grey levels between the low and high cut levels, other images as they
 * are. Tells its display after each rendering.
 */
public class ImageProcessor {
    private final Runnable rendered;
    private PlanarImage image;
    private BufferedImage displayImage;
    private double lowCut;
    private double highCut;

    /** @param rendered run after each rendering */
    public ImageProcessor(Runnable rendered) {
        this.rendered = rendered;
    }

    /** Takes a new image (null for none), with cut levels suiting FITS data; {@link #update()} renders it. */
    public void setSourceImage(PlanarImage image) {
        this.image = image;
        if (image instanceof FITSImage) {
            double[] cuts = ((FITSImage) image).autoCutLevels();
            lowCut = cuts[0];
            highCut = cuts[1];
        }
    }

    public double getLowCut() {
        return lowCut;
    }

    public double getHighCut() {
        return highCut;
    }

    public void setCutLevels(double low, double high) {
        lowCut = low;
        highCut = high;
        update();
    }

    /** Sets the cut levels suiting the image, and renders it. */
    public void autoSetCutLevels() {
        setSourceImage(image);
        update();
    }

    /** Renders the image again. */
    public void update() {
        displayImage = image == null ? null
                : image instanceof FITSImage ? ((FITSImage) image).render(lowCut, highCut) : image.getAsBufferedImage();
        rendered.run();
    }

    /** @return the rendered image, or null without one */
    public BufferedImage getDisplayImage() {
        return displayImage;
    }
}
