package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.valuetypes.data.AngleData;

/** An angle, e.g. an angular resolution or a field size. */
public class Angle extends AngleData {

    public Angle(AngleT t) {
        super(t);
    }

    public static Angle createAngleDegs(double degrees) {
        return createAngle(degrees, UNIT_DEG);
    }

    public static Angle createAngleArcsec(double arcsec) {
        return createAngle(arcsec, UNIT_ARCSEC);
    }

    /** @return the smaller of the two angles (the first when they are equal) */
    public static <A extends Angle> A min(A a, A b) {
        // isLessThan compares the values, not the units, and ties give back a.
        return b.isLessThan(a) ? b : a;
    }

    /** @return the larger of the two angles (the first when they are equal) */
    public static <A extends Angle> A max(A a, A b) {
        return b.isGreaterThan(a) ? b : a;
    }

    public double getArcsec() {
        return getContentInUnits(UNIT_ARCSEC);
    }

    public double getDegs() {
        return getContentInUnits(UNIT_DEG);
    }
}
