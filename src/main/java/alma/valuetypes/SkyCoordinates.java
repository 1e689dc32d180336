package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.data.SkyCoordinatesData;

import java.awt.geom.Point2D;

/**
 * A position on the sky in a coordinate system: absolute, or an offset from another position (a
 * longitude and latitude offset in the tangent plane at that position).
 */
public class SkyCoordinates extends SkyCoordinatesData {

    public SkyCoordinates(SkyCoordinatesT t) {
        super(t);
    }

    public static SkyCoordinates createSkyCoordinates(String type) {
        SkyCoordinates c = createSkyCoordinates();
        c.setType(type);
        return c;
    }

    public static SkyCoordinates createAbsoluteCoordinates() {
        return createSkyCoordinates(TYPE_ABSOLUTE);
    }

    /** @return a zero offset, in arcsec */
    public static SkyCoordinates createOffsetCoordinates() {
        SkyCoordinates c = createSkyCoordinates(TYPE_RELATIVE);
        c.getLongitude().setContentAndUnit(0.0, Longitude.UNIT_ARCSEC);
        c.getLatitude().setContentAndUnit(0.0, Latitude.UNIT_ARCSEC);
        return c;
    }

    public static boolean isEquatorial(String system) {
        // ICRS and J2000 count as one kind for getSystemType.
        return SYSTEM_ICRS.equals(system) || SYSTEM_J2000.equals(system);
    }

    public static boolean isGalactic(String system) {
        return SYSTEM_GALACTIC.equals(system);
    }

    public static boolean isAltAz(String system) {
        return SYSTEM_HORIZON.equals(system) || SYSTEM_AZEL.equals(system);
    }

    /** @return the kind of a system: equatorial systems share one kind, as do the horizontal ones */
    public static String getSystemType(String system) {
        // E.g. J2000 gives ICRS, AZEL gives HORIZON; any other system, null included, comes back
        // as it is.
        return isEquatorial(system) ? SYSTEM_ICRS : isAltAz(system) ? SYSTEM_HORIZON : system;
    }

    public boolean isOffsetCoordinates() {
        return TYPE_RELATIVE.equals(getType());
    }

    public boolean isAbsoluteCoordinates() {
        // Anything not marked relative counts as absolute, a missing type too.
        return !isOffsetCoordinates();
    }

    /** @return whether neither coordinate has been given a value other than zero */
    public boolean isDefaultCoordinates() {
        // Compares the raw contents, so the units make no difference here.
        return getLongitude().getContent() == 0.0 && getLatitude().getContent() == 0.0;
    }

    public boolean isSystemConvertSupportedForAbsolute(String toSystem) {
        // Offsets are never converted here; a transform to the same system counts as supported.
        return isAbsoluteCoordinates() && (CoordsSystemConversionHelper.isSupportedTransform(getSystem(), toSystem)
                || CoordsSystemConversionHelper.isNullTransform(getSystem(), toSystem));
    }

    /** Converts these absolute coordinates into {@code toSystem}, when that is supported. */
    public void convertToSystem(String toSystem) {
        // An unsupported target leaves the coordinates and system as they were, with no error.
        if (isSystemConvertSupportedForAbsolute(toSystem)) {
            SkyPoint p = new CoordsSystemConversionHelper(this).getAbsoluteSkyPointInDegInSystem(toSystem);
            setInDeg(p.getX(), p.getY());
            setSystem(toSystem);
        }
    }

    public void convertToICRS() {
        convertToSystem(SYSTEM_ICRS);
    }

    /** @return a copy of these coordinates, converted into J2000 when that is supported */
    public SkyCoordinates getJ2000SkyCoordinates() {
        SkyCoordinates c = deepCopy();
        c.convertToSystem(SYSTEM_J2000);
        return c;
    }

    /** @return a copy of these coordinates, converted into ICRS when that is supported */
    public SkyCoordinates getICRSSkyCoordinates() {
        SkyCoordinates c = deepCopy();
        c.convertToICRS();
        return c;
    }

    public SkyPoint getAbsoluteSkyPointInICRSDeg() {
        return new CoordsSystemConversionHelper(this).getAbsoluteSkyPointInDegInSystem(SYSTEM_ICRS);
    }

    public SkyPoint getAbsoluteSkyPointInJ2000Deg() {
        return new CoordsSystemConversionHelper(this).getAbsoluteSkyPointInDegInSystem(SYSTEM_J2000);
    }

    public SkyPoint getAbsoluteSkyPointInGalacticDeg() {
        return new CoordsSystemConversionHelper(this).getAbsoluteSkyPointInDegInSystem(SYSTEM_GALACTIC);
    }

    public void setAbsoluteCoordinatesInJ2000Deg(Point2D.Double p) {
        setAbsoluteCoordinatesInDegInSystem(p.getX(), p.getY(), SYSTEM_J2000);
    }

    public void setAbsoluteCoordinatesInGalacticDeg(Point2D.Double p) {
        setAbsoluteCoordinatesInDegInSystem(p.getX(), p.getY(), SYSTEM_GALACTIC);
    }

    public void setAbsoluteCoordinatesInDegInSystem(double lon, double lat, String system) {
        setType(TYPE_ABSOLUTE);
        setSystem(system);
        getLongitude().setContentAndUnit(lon, Longitude.UNIT_DEG);
        getLatitude().setContentAndUnit(lat, Latitude.UNIT_DEG);
    }

    /** Sets both coordinates from degrees, keeping their units. */
    private void setInDeg(double lon, double lat) {
        Longitude l = getLongitude();
        // Converted through a degree value into the coordinate's own unit, so the unit is kept.
        l.setContent(Longitude.createLongitude(lon, Longitude.UNIT_DEG).getContentInUnits(l.getUnit()));
        Latitude b = getLatitude();
        b.setContent(Latitude.createLatitude(lat, Latitude.UNIT_DEG).getContentInUnits(b.getUnit()));
    }

    /**
     * @return for an offset, new absolute coordinates of this offset from {@code origin}, in the
     *         system of {@code origin}; otherwise these coordinates
     */
    public SkyCoordinates getAbsoluteCoordinates(SkyCoordinates origin) {
        if (isAbsoluteCoordinates()) {
            // This object itself, not a copy: changing the result changes these coordinates.
            return this;
        }
        // Inverse gnomonic (tangent plane) projection: the offset in radians is taken as the
        // standard coordinates xi and eta at the origin.
        double a0 = Math.toRadians(origin.getLongitude().getContentInDeg());
        double d0 = Math.toRadians(origin.getLatitude().getContentInDeg());
        double xi = getLongitude().getContentInUnits(Longitude.UNIT_RAD);
        double eta = getLatitude().getContentInUnits(Latitude.UNIT_RAD);
        double dec = Math.asin((Math.sin(d0) + eta * Math.cos(d0)) / Math.sqrt(1 + xi * xi + eta * eta));
        double ra = a0 + Math.atan2(xi, Math.cos(d0) - eta * Math.sin(d0));
        SkyCoordinates c = createAbsoluteCoordinates();
        // The longitude is brought into [0, 360), since Java's % keeps the sign: -10 becomes 350.
        c.setAbsoluteCoordinatesInDegInSystem((Math.toDegrees(ra) % 360 + 360) % 360, Math.toDegrees(dec), origin.getSystem());
        return c;
    }

    /**
     * @return new offset coordinates, in arcsec, of these absolute coordinates from the absolute
     *         {@code origin}, in the system of {@code origin}
     */
    public SkyCoordinates getOffsetCoordinates(SkyCoordinates origin) {
        // Converted on a copy so these coordinates keep their system; when the conversion is not
        // supported the copy's numbers are used as they are.
        SkyCoordinates here = deepCopy();
        here.convertToSystem(origin.getSystem());
        double a0 = Math.toRadians(origin.getLongitude().getContentInDeg());
        double d0 = Math.toRadians(origin.getLatitude().getContentInDeg());
        double a = Math.toRadians(here.getLongitude().getContentInDeg());
        double d = Math.toRadians(here.getLatitude().getContentInDeg());
        // cosC is the cosine of the angle between the two points; at 90 degrees it is zero and the
        // offsets become infinite or NaN.
        double cosC = Math.sin(d) * Math.sin(d0) + Math.cos(d) * Math.cos(d0) * Math.cos(a - a0);
        double xi = Math.cos(d) * Math.sin(a - a0) / cosC;
        double eta = (Math.sin(d) * Math.cos(d0) - Math.cos(d) * Math.sin(d0) * Math.cos(a - a0)) / cosC;
        SkyCoordinates c = createOffsetCoordinates();
        c.setSystem(origin.getSystem());
        // createOffsetCoordinates sets arcsec, so degrees are scaled by 3600; e.g. 1e-4 rad is
        // about 20.6 arcsec.
        c.getLongitude().setContent(Math.toDegrees(xi) * 3600);
        c.getLatitude().setContent(Math.toDegrees(eta) * 3600);
        return c;
    }
}
