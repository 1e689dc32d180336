package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.DataRateT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.DataRate;

/** Data layer of {@link DataRate}: its units, with their sizes, and its factory. */
public abstract class DataRateData extends ValueUnitPair<DataRate> {
    public static final String UNIT_KB_S = "kB/s";
    public static final String UNIT_MB_S = "MB/s";
    public static final String UNIT_GB_S = "GB/s";

    /**
     * Sizes are in bytes per second with decimal prefixes, so 1 GB/s = 1000 MB/s, not 1024.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_KB_S, 1e3, UNIT_MB_S, 1e6, UNIT_GB_S, 1e9);

    protected DataRateData(DataRateT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static DataRate createDataRate() {
        return initialised(new DataRate(new DataRateT()));
    }

    public static DataRate createDataRate(double content, String unit) {
        DataRate v = createDataRate();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_MB_S;
    }
}
