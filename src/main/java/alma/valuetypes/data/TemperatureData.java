package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Temperature;

/** Data layer of {@link Temperature}: its units, with their sizes, and its factory. */
public abstract class TemperatureData extends ValueUnitPair<Temperature> {
    public static final String UNIT_MK = "mK";
    public static final String UNIT_K = "K";

    /**
     * Sizes are in kelvin: 250 mK is 0.25 K.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_MK, 1e-3, UNIT_K, 1.0);

    protected TemperatureData(TemperatureT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Temperature createTemperature() {
        return initialised(new Temperature(new TemperatureT()));
    }

    /**
     * The number is taken in the given unit; the no-argument factory starts in the default unit.
     */
    public static Temperature createTemperature(double content, String unit) {
        Temperature v = createTemperature();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        // New values without a unit count in kelvin.
        return UNIT_K;
    }
}
