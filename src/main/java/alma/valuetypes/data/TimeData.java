package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Time;

/** Data layer of {@link Time}: its units, with their sizes, and its factory. */
public abstract class TimeData extends ValueUnitPair<Time> {
    public static final String UNIT_MS = "ms";
    public static final String UNIT_S = "s";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_H = "h";
    public static final String UNIT_D = "d";

    /**
     * Sizes are in seconds: 1 min is 60 s, 1 h is 3600 s, and 1 d is 86400 s, so 4 d is 345600 s.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MS, 1e-3, UNIT_S, 1.0, UNIT_MIN, 60.0, UNIT_H, 3600.0, UNIT_D, 86400.0);

    protected TimeData(TimeT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Time createTime() {
        return initialised(new Time(new TimeT()));
    }

    /**
     * The number is taken in the given unit; the no-argument factory starts in the default unit.
     */
    public static Time createTime(double content, String unit) {
        Time v = createTime();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_S;
    }
}
