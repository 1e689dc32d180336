// Stand-in for jsky's MainImageDisplay: an image display with world coordinates.
package jsky.image.gui;

import jsky.coords.CoordinateConverter;

/** An image display whose image may have world coordinates. */
public interface MainImageDisplay {

    /** Sky systems an image's world coordinates can be in. */
    enum CoordSystemType {
        UNKNOWN, EQUATORIAL, GALACTIC
    }

    CoordinateConverter getCoordinateConverter();
}
