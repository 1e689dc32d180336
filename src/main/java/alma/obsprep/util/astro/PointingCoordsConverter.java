package alma.obsprep.util.astro;

import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/**
 * Re-expresses offsets from an origin in the coordinate system of that origin, keeping the
 * positions on the sky they point at.
 */
public class PointingCoordsConverter {

    private final SkyCoordinates origin;

    public PointingCoordsConverter(SkyCoordinates origin) {
        this.origin = origin;
    }

    /**
     * Changes the offset {@code offset}, given in its own system, into the offset in the origin's
     * system of the same position; its units are kept. An offset whose system cannot be converted
     * only takes the origin's system.
     */
    public void matchSystemToOrigin(SkyCoordinates offset) {
        String system = offset.getSystem();
        // Converted only when the offset names a system, it differs from the origin's, and the
        // origin is absolute with a supported transform.
        if (system != null && !system.equals(origin.getSystem()) && origin.isSystemConvertSupportedForAbsolute(system)) {
            // A copy, so the origin itself keeps its system.
            SkyCoordinates originInOffsetSystem = origin.deepCopy();
            originInOffsetSystem.convertToSystem(system);
            // Goes through the absolute position: origin in the offset's system plus the offset,
            // back into the origin's system, then the offset from the origin.
            SkyCoordinates position = offset.getAbsoluteCoordinates(originInOffsetSystem);
            position.convertToSystem(origin.getSystem());
            SkyCoordinates matched = position.getOffsetCoordinates(origin);
            Longitude lon = offset.getLongitude();
            // Written in the offset's own unit, so an offset in arcsec stays in arcsec.
            lon.setContent(matched.getLongitude().getContentInUnits(lon.getUnit()));
            Latitude lat = offset.getLatitude();
            lat.setContent(matched.getLatitude().getContentInUnits(lat.getUnit()));
        }
        offset.setSystem(origin.getSystem());
    }
}
