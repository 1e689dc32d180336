package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Flux;

/** Data layer of {@link Flux}: its units, with their sizes, and its factory. */
public abstract class FluxData extends ValueUnitPair<Flux> {
    public static final String UNIT_UJY = "uJy";
    public static final String UNIT_MJY = "mJy";
    public static final String UNIT_JY = "Jy";

    /**
     * Sizes are in Jy: 1 Jy = 1000 mJy = 1e6 uJy. Sensitivity uses the same sizes.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_UJY, 1e-6, UNIT_MJY, 1e-3, UNIT_JY, 1.0);

    protected FluxData(FluxT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Flux createFlux() {
        return initialised(new Flux(new FluxT()));
    }

    public static Flux createFlux(double content, String unit) {
        Flux v = createFlux();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_JY;
    }
}
