/*
 * Defines the angle units with their sizes in arcseconds, a factory for Angle values, and arcsec
 * as the default unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Angle;

/** Data layer of {@link Angle}: its units, with their sizes, and its factory. */
public abstract class AngleData extends ValueUnitPair<Angle> {
    public static final String UNIT_MAS = "mas";
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_ARCMIN = "arcmin";
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_RAD = "rad";

    protected static final String[] knownUnitList = {UNIT_MAS, UNIT_ARCSEC, UNIT_ARCMIN, UNIT_DEG, UNIT_RAD};

    /**
     * Sizes in arcseconds: 2 deg is 2 × 3600 = 7200 arcsec, and 1 rad is 648000/π ≈ 206264.8
     * arcsec (180 × 3600 is int arithmetic, well inside range).
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MAS, 1e-3, UNIT_ARCSEC, 1.0, UNIT_ARCMIN, 60.0, UNIT_DEG, 3600.0, UNIT_RAD, 180 * 3600 / Math.PI);

    protected AngleData(AngleT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Angle createAngle() {
        // Backed by a new empty AngleT and passed through initialised before it is returned.
        return initialised(new Angle(new AngleT()));
    }

    public static Angle createAngle(double content, String unit) {
        Angle v = createAngle();
        v.setContentAndUnit(content, unit);
        return v;
    }

    public static String[] getKnownUnitList() {
        return knownUnitList;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_ARCSEC;
    }
}
