package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LatitudeT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Latitude;

/** Data layer of {@link Latitude}: its units, with their sizes, and its factory. */
public abstract class LatitudeData extends ValueUnitPair<Latitude> {
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_RAD = "rad";

    public static final String UNIT_ARCMIN = "arcmin";

    /**
     * Sizes are in arcsec, with arcmin included: 1 deg = 60 arcmin = 3600 arcsec, and 1 rad is
     * about 206264.8 arcsec.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_ARCSEC, 1.0, UNIT_DEG, 3600.0, UNIT_RAD, 180 * 3600 / Math.PI, UNIT_ARCMIN, 60.0);

    protected LatitudeData(LatitudeT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Latitude createLatitude() {
        return initialised(new Latitude(new LatitudeT()));
    }

    public static Latitude createLatitude(double content, String unit) {
        Latitude v = createLatitude();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        // A new latitude starts in degrees, not in arcsec, the unit of size 1.
        return UNIT_DEG;
    }
}
