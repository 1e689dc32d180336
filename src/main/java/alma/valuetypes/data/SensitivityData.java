/*
 * Defines the sensitivity units with their sizes in janskys, a factory for Sensitivity values, and
 * Jy as the default unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Sensitivity;

/** Data layer of {@link Sensitivity}: its units, with their sizes, and its factory. */
public abstract class SensitivityData extends ValueUnitPair<Sensitivity> {
    public static final String UNIT_UJY = "uJy";
    public static final String UNIT_MJY = "mJy";
    public static final String UNIT_JY = "Jy";

    /**
     * getKnownUnitList returns this array itself rather than a copy.
     */
    protected static final String[] knownUnitList = {UNIT_UJY, UNIT_MJY, UNIT_JY};

    /**
     * Sizes in janskys: 250 uJy is 250 × 1e-6 = 2.5e-4 Jy, or 0.25 mJy.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_UJY, 1e-6, UNIT_MJY, 1e-3, UNIT_JY, 1.0);

    protected SensitivityData(SensitivityT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Sensitivity createSensitivity() {
        // Backed by a new empty SensitivityT and passed through initialised.
        return initialised(new Sensitivity(new SensitivityT()));
    }

    public static Sensitivity createSensitivity(double content, String unit) {
        Sensitivity v = createSensitivity();
        // The number and unit are set together on the new value.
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
        return UNIT_JY;
    }
}
