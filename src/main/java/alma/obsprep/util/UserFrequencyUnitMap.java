package alma.obsprep.util;

import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/**
 * The units of a {@link UserFrequency}: the frequency units, and the velocity units, whose size is
 * the frequency width that a velocity width makes at the observing frequency.
 */
public class UserFrequencyUnitMap extends FrequencyDependentUnitMap {

    public UserFrequencyUnitMap(UserFrequency owner) {
        super(owner, Frequency.createFrequency().unitMap(), Frequency.UNIT_HZ);
    }

    @Override
    protected void putNonModelUnits() {
        // A velocity width dv makes the frequency width f·dv/c, e.g. at 100 GHz 1 m/s is about
        // 333.6 Hz.
        double hzPerMs = observingFrequencyHz() / C_M_S;
        put(UserFrequency.USERUNIT_M_S, hzPerMs);
        put(UserFrequency.USERUNIT_KM_S, 1000 * hzPerMs);
    }
}
