package alma.obsprep.util.astro;

import java.awt.geom.Point2D;

/** A position on the sky: x is the longitude and y the latitude, both in degrees. */
public class SkyPoint extends Point2D.Double {
}
