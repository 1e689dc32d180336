package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Length;

/** Data layer of {@link Length}: its units, with their sizes, and its factory. */
public abstract class LengthData extends ValueUnitPair<Length> {
    public static final String UNIT_MM = "mm";
    public static final String UNIT_M = "m";
    public static final String UNIT_KM = "km";

    /**
     * Sizes are in metres: 1 km = 1000 m = 1e6 mm.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MM, 1e-3, UNIT_M, 1.0, UNIT_KM, 1e3);

    protected LengthData(LengthT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Length createLength() {
        return initialised(new Length(new LengthT()));
    }

    public static Length createLength(double content, String unit) {
        Length v = createLength();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        // A new length starts in mm, the smallest unit here.
        return UNIT_MM;
    }
}
