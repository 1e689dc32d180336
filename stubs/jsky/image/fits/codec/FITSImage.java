// Stand-in for jsky's FITSImage: a FITS file read through nom-tam-fits, shown as a grey image.
package jsky.image.fits.codec;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.jai.PlanarImage;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.HeaderCardException;
import nom.tam.util.ArrayFuncs;
import nom.tam.util.Cursor;

/**
 * A FITS file. One HDU is selected (the first at the start); its image is the first plane of its data, scaled by
 * BSCALE/BZERO, with row 0 at the bottom as in FITS.
 */
public class FITSImage extends PlanarImage {

    private final BasicHDU<?>[] hdus;
    private final Header[] headers;
    private int hdu;
    private double[][] pixels;

    /** @throws IOException if the file cannot be read or is no FITS file */
    public FITSImage(String filename) throws IOException {
        super(null);
        // read from a stream, so that the data are read at once and not deferred until the file is closed
        try (Fits fits = new Fits(new BufferedInputStream(new FileInputStream(filename)))) {
            hdus = fits.read();
        } catch (FitsException e) {
            throw new IOException(filename + " is no FITS file: " + e.getMessage(), e);
        }
        if (hdus == null || hdus.length == 0) {
            throw new IOException(filename + " is no FITS file");
        }
        headers = new Header[hdus.length];
        for (int i = 0; i < hdus.length; i++) {
            List<String> cards = new ArrayList<>();
            for (Cursor<String, HeaderCard> c = hdus[i].getHeader().iterator(); c.hasNext(); ) {
                cards.add(c.next().toString());
            }
            headers[i] = new LenientHeader(cards.toArray(new String[0]));
        }
    }

    /** A header that takes a value that is no number (NaN) as text, as other FITS readers keep it. */
    private static final class LenientHeader extends Header {
        LenientHeader(String[] cards) {
            super(cards);
        }

        @Override
        public void addValue(String key, double value, String comment) throws HeaderCardException {
            if (Double.isNaN(value)) {
                addValue(key, "NaN", comment);
            } else {
                super.addValue(key, value, comment);
            }
        }
    }

    public int getNumHDUs() {
        return hdus.length;
    }

    public void setHDU(int i) {
        hdu = i;
        pixels = null;
    }

    public Header getHeader() {
        return headers[hdu];
    }

    /** @return the keyword's value as written in the selected header, or null if absent */
    public Object getKeywordValue(String key) {
        return getHeader().containsKey(key) ? getHeader().findCard(key).getValue() : null;
    }

    public double getKeywordValue(String key, double defaultValue) {
        return getHeader().getDoubleValue(key, defaultValue);
    }

    /** @return the keywords of the selected header, in order */
    public String[] getKeywords() {
        List<String> keys = new ArrayList<>();
        for (Cursor<String, HeaderCard> c = getHeader().iterator(); c.hasNext(); ) {
            keys.add(c.next().getKey());
        }
        return keys.toArray(new String[0]);
    }

    /** @return the image values, {@code [row][column]} with row 0 at the bottom */
    public double[][] getPixels() {
        if (pixels == null) {
            Object data = hdus[hdu].getKernel();
            while (data instanceof Object[] && ((Object[]) data)[0] instanceof Object[]) {
                data = ((Object[]) data)[0];
            }
            if (!(data instanceof Object[])) {
                throw new IllegalStateException("HDU " + hdu + " holds no image");
            }
            double[][] values = (double[][]) ArrayFuncs.convertArray(data, double.class, false);
            double scale = hdus[hdu].getBScale();
            double zero = hdus[hdu].getBZero();
            for (double[] row : values) {
                for (int i = 0; i < row.length; i++) {
                    row[i] = row[i] * scale + zero;
                }
            }
            pixels = values;
        }
        return pixels;
    }

    @Override
    public int getWidth() {
        return getPixels()[0].length;
    }

    @Override
    public int getHeight() {
        return getPixels().length;
    }

    /** @return the values at 0.5% and 99.5% of the finite values, a contrast that suits most images */
    public double[] autoCutLevels() {
        double[] finite = Arrays.stream(getPixels()).flatMapToDouble(Arrays::stream).filter(Double::isFinite)
                .sorted().toArray();
        if (finite.length == 0) {
            return new double[] {0, 1};
        }
        return new double[] {finite[(int) (finite.length * 0.005)], finite[(int) ((finite.length - 1) * 0.995)]};
    }

    /** @return a grey image, black at or below {@code low} and white at or above {@code high} (NaN black) */
    public BufferedImage render(double low, double high) {
        double[][] p = getPixels();
        BufferedImage image = new BufferedImage(p[0].length, p.length, BufferedImage.TYPE_BYTE_GRAY);
        double range = high > low ? high - low : 1;
        for (int row = 0; row < p.length; row++) {
            for (int col = 0; col < p[row].length; col++) {
                double v = Double.isNaN(p[row][col]) ? 0 : (p[row][col] - low) / range;
                int grey = (int) Math.round(255 * Math.max(0, Math.min(1, v)));
                image.getRaster().setSample(col, p.length - 1 - row, 0, grey);
            }
        }
        return image;
    }

    @Override
    public BufferedImage getAsBufferedImage() {
        double[] cuts = autoCutLevels();
        return render(cuts[0], cuts[1]);
    }
}
