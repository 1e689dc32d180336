package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Speed;

/** Data layer of {@link Speed}: its units, with their sizes, and its factory. */
public abstract class SpeedData extends ValueUnitPair<Speed> {
    public static final String UNIT_M_S = "m/s";
    public static final String UNIT_KM_S = "km/s";

    /**
     * Sizes are in m/s, so 1 km/s = 1000 m/s.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_M_S, 1.0, UNIT_KM_S, 1e3);

    protected SpeedData(SpeedT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Speed createSpeed() {
        return initialised(new Speed(new SpeedT()));
    }

    public static Speed createSpeed(double content, String unit) {
        Speed v = createSpeed();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        // A new speed starts in km/s, the unit Velocity works in.
        return UNIT_KM_S;
    }
}
