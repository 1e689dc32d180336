package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.IntTimeSourceT;
import alma.valuetypes.data.IntTimeSourceData;

/** An integration time on a source. */
public class IntTimeSource extends IntTimeSourceData {

    public IntTimeSource(IntTimeSourceT t) {
        super(t);
    }

    public static IntTimeSource of(Time time) {
        // Value and unit are copied as they stand, with no conversion.
        return createIntTimeSource(time.getContent(), time.getUnit());
    }

    /** @return a new time of the same value */
    public Time getTime() {
        // A new object, so changing it leaves this time as it is.
        return Time.createTime(getContent(), getUnit());
    }

    public double getSecs() {
        return getContentInUnits(UNIT_S);
    }
}
