// Stand-in for jsky's CoordinateConverter: converts between screen, image and world coordinates.
package jsky.coords;

import java.awt.geom.Point2D;

/**
 * Converts points, in place, between the coordinates of an image display: screen (component pixels), user (image
 * pixels, FITS numbering) and world (degrees in the image's sky system). With {@code isDistance} the point is a
 * width and height rather than a position.
 */
public interface CoordinateConverter {

    /** @return whether the image has world coordinates */
    boolean isWCS();

    void worldToScreenCoords(Point2D.Double p, boolean isDistance);

    void screenToWorldCoords(Point2D.Double p, boolean isDistance);

    void userToWorldCoords(Point2D.Double p, boolean isDistance);
}
