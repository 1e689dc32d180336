package alma.obsprep.bo.enumerations;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/** The kinds of antenna, by dish diameter. */
public enum Antenna {
    ANTENNA_12M(12.0),
    ANTENNA_7M(7.0);

    /** Speed of light in m/s. */
    private static final double C_M_S = 299792458.0;

    /** Full width at half maximum of the primary beam, in units of wavelength over diameter. */
    private static final double BEAM_FACTOR = 1.13;

    private final double diameter;

    Antenna(double diameter) {
        this.diameter = diameter;
    }

    /** @return the diameter of the dish in m */
    public double getDiameter() {
        return diameter;
    }

    /** @return the geometric area of the dish in m² */
    public double getApertureArea() {
        return Math.PI * diameter * diameter / 4;
    }

    /** @return the full width at half maximum of the primary beam at {@code hz}, in arcsec */
    public double getPrimaryBeamArcsec(double hz) {
        // FWHM is 1.13·c/(f·D) radians, turned into arcsec. For 12 m at 100 GHz this is
        // 1.13·0.0029979/12 ≈ 2.823e-4 rad ≈ 58.2 arcsec. An hz of 0 gives Infinity.
        return Math.toDegrees(BEAM_FACTOR * C_M_S / hz / diameter) * 3600;
    }

    /** @return the full width at half maximum of the primary beam at {@code f}, in arcsec */
    public Angle getBeamSize(Frequency f) {
        return Angle.createAngleArcsec(getPrimaryBeamArcsec(f.getContentInUnits(Frequency.UNIT_HZ)));
    }

    /** @return the solid angle of the (Gaussian) primary beam at {@code f}, in square arcsec */
    public Angle getBeamArea(Frequency f) {
        double fwhm = getPrimaryBeamArcsec(f.getContentInUnits(Frequency.UNIT_HZ));
        // Gaussian solid angle π·FWHM²/(4 ln 2) ≈ 1.133·FWHM²; the square arcsec value is returned
        // in an Angle built as arcsec.
        return Angle.createAngleArcsec(Math.PI * fwhm * fwhm / (4 * Math.log(2)));
    }
}
