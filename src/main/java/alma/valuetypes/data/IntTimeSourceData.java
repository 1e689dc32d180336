package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.IntTimeSourceT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.IntTimeSource;

/** Data layer of {@link IntTimeSource}: its units, with their sizes, and its factory. */
public abstract class IntTimeSourceData extends ValueUnitPair<IntTimeSource> {
    public static final String UNIT_MS = "ms";
    public static final String UNIT_S = "s";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_H = "h";

    /**
     * Sizes are in seconds: 1 h = 60 min = 3600 s = 3.6e6 ms.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MS, 1e-3, UNIT_S, 1.0, UNIT_MIN, 60.0, UNIT_H, 3600.0);

    protected IntTimeSourceData(IntTimeSourceT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static IntTimeSource createIntTimeSource() {
        return initialised(new IntTimeSource(new IntTimeSourceT()));
    }

    public static IntTimeSource createIntTimeSource(double content, String unit) {
        IntTimeSource v = createIntTimeSource();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        // A new value starts in seconds, the unit of size 1.
        return UNIT_S;
    }
}
