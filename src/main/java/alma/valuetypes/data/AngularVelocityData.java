package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.AngularVelocity;

/** Data layer of {@link AngularVelocity}: its units, with their sizes, and its factory. */
public abstract class AngularVelocityData extends ValueUnitPair<AngularVelocity> {
    public static final String UNIT_MAS_YR = "mas/yr";
    public static final String UNIT_ARCSEC_S = "arcsec/s";

    /**
     * Sizes are in mas/yr, with a year of 365.25 days: 1 arcsec/s = 1000 mas × 31,557,600 s, about
     * 3.16e10 mas/yr.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MAS_YR, 1.0, UNIT_ARCSEC_S, 1e3 * 365.25 * 86400);

    protected AngularVelocityData(AngularVelocityT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static AngularVelocity createAngularVelocity() {
        return initialised(new AngularVelocity(new AngularVelocityT()));
    }

    public static AngularVelocity createAngularVelocity(double content, String unit) {
        AngularVelocity v = createAngularVelocity();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_MAS_YR;
    }
}
