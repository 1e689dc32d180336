// Stand-in for jsky's world coordinates of an image: a TAN mapping from the FITS keywords CRVAL/CRPIX/CDELT/CD.
package jsky.image;

import java.awt.geom.Point2D;

import nom.tam.fits.Header;

/**
 * The world coordinates of an image, taken as a gnomonic projection around CRVAL at pixel CRPIX, with the pixel
 * axes mapped to the sky by the CD matrix (or CDELT and CROTA2). Pixels are numbered as in FITS (first pixel 1,1);
 * world coordinates are (longitude, latitude) in degrees.
 */
public final class ImageWCS {
    private final double crval1;
    private final double crval2;
    private final double crpix1;
    private final double crpix2;
    private final double cd11;
    private final double cd12;
    private final double cd21;
    private final double cd22;

    public ImageWCS(double crval1, double crval2, double crpix1, double crpix2,
            double cd11, double cd12, double cd21, double cd22) {
        this.crval1 = crval1;
        this.crval2 = crval2;
        this.crpix1 = crpix1;
        this.crpix2 = crpix2;
        this.cd11 = cd11;
        this.cd12 = cd12;
        this.cd21 = cd21;
        this.cd22 = cd22;
    }

    /** @return the header's world coordinates, or null if it has none (or a singular matrix) */
    public static ImageWCS fromHeader(Header h) {
        if (!h.containsKey("CRVAL1") || !h.containsKey("CRVAL2")) {
            return null;
        }
        double[] cd;
        if (h.containsKey("CD1_1") || h.containsKey("CD2_2")) {
            cd = new double[] {h.getDoubleValue("CD1_1", 0), h.getDoubleValue("CD1_2", 0),
                h.getDoubleValue("CD2_1", 0), h.getDoubleValue("CD2_2", 0)};
        } else if (h.containsKey("CDELT1") && h.containsKey("CDELT2")) {
            double rot = Math.toRadians(h.getDoubleValue("CROTA2", 0));
            double c1 = h.getDoubleValue("CDELT1");
            double c2 = h.getDoubleValue("CDELT2");
            cd = new double[] {c1 * Math.cos(rot), -c2 * Math.sin(rot), c1 * Math.sin(rot), c2 * Math.cos(rot)};
        } else {
            return null;
        }
        if (cd[0] * cd[3] - cd[1] * cd[2] == 0) {
            return null;
        }
        return new ImageWCS(h.getDoubleValue("CRVAL1"), h.getDoubleValue("CRVAL2"), h.getDoubleValue("CRPIX1", 0),
                h.getDoubleValue("CRPIX2", 0), cd[0], cd[1], cd[2], cd[3]);
    }

    /** @return the size of a pixel, in degrees */
    public double getPixelScale() {
        return Math.sqrt(Math.abs(cd11 * cd22 - cd12 * cd21));
    }

    /** Converts an image pixel position to world coordinates, in place. */
    public void pixelToWorld(Point2D.Double p) {
        double dx = p.x - crpix1;
        double dy = p.y - crpix2;
        double xi = Math.toRadians(cd11 * dx + cd12 * dy);
        double eta = Math.toRadians(cd21 * dx + cd22 * dy);
        double d0 = Math.toRadians(crval2);
        double den = Math.cos(d0) - eta * Math.sin(d0);
        double lon = crval1 + Math.toDegrees(Math.atan2(xi, den));
        double lat = Math.toDegrees(Math.atan2(Math.sin(d0) + eta * Math.cos(d0), Math.hypot(xi, den)));
        p.setLocation((lon % 360 + 360) % 360, lat);
    }

    /** Converts world coordinates to an image pixel position, in place. */
    public void worldToPixel(Point2D.Double p) {
        double d0 = Math.toRadians(crval2);
        double da = Math.toRadians(p.x - crval1);
        double d = Math.toRadians(p.y);
        double cosc = Math.sin(d0) * Math.sin(d) + Math.cos(d0) * Math.cos(d) * Math.cos(da);
        double xi = Math.toDegrees(Math.cos(d) * Math.sin(da) / cosc);
        double eta = Math.toDegrees((Math.cos(d0) * Math.sin(d) - Math.sin(d0) * Math.cos(d) * Math.cos(da)) / cosc);
        double det = cd11 * cd22 - cd12 * cd21;
        p.setLocation((cd22 * xi - cd12 * eta) / det + crpix1, (cd11 * eta - cd21 * xi) / det + crpix2);
    }
}
