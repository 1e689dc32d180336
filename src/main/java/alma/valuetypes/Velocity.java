package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.valuetypes.data.VelocityData;

import java.util.Optional;

/**
 * The radial velocity of a source, in a reference frame and with a Doppler definition, which shifts
 * rest frequencies to the frequencies seen from the source.
 */
public class Velocity extends VelocityData {

    /** Speed of the Sun relative to the kinematic local standard of rest, in km/s. */
    private static final double SOLAR_MOTION_KM_S = 20.0;
    /** Direction (J2000 RA and Dec, degrees) of the Sun's motion relative to the LSRK. */
    private static final double SOLAR_APEX_RA = 270.959542, SOLAR_APEX_DEC = 30.004667;

    public Velocity(VelocityT t) {
        super(t);
    }

    /** @return the speed as a fraction of the speed of light */
    private double beta() {
        // Positive speeds give a positive beta, so a receding source is shifted to lower
        // frequencies.
        return getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S) / Speed.C_KM_S;
    }

    /** @return sky frequency over rest frequency */
    private double shiftFactor() {
        double b = beta();
        // String.valueOf turns a null type into "null". A switch on strings accepts that and sends
        // it to the default branch, so no type means the 1 - b formula.
        switch (String.valueOf(getDopplerCalcType())) {
        case DOPPLERCALCTYPE_OPTICAL:
            // Example for b = 0.5: optical gives 0.667, relativistic sqrt(1/3), about 0.577, and
            // the default 0.5.
            return 1 / (1 + b);
        case DOPPLERCALCTYPE_RELATIVISTIC:
            return Math.sqrt((1 - b) / (1 + b));
        default:
            return 1 - b;
        }
    }

    /** @return a new frequency: the rest frequency {@code f} as seen from the source */
    public Frequency dopplerShift(Frequency f) {
        // Only the number is scaled and the unit of f is kept. dopplerShift and reverseShift undo
        // each other for the same velocity.
        return Frequency.createFrequency(f.getContent() * shiftFactor(), f.getUnit());
    }

    /** @return a new frequency: the rest frequency of the frequency {@code f} seen from the source */
    public Frequency reverseShift(Frequency f) {
        return Frequency.createFrequency(f.getContent() / shiftFactor(), f.getUnit());
    }

    /** @return the redshift z of this velocity */
    public double asRedshift() {
        // Sky over rest frequency is 1/(1 + z). For example, a default-branch factor of 0.5 gives
        // z = 1.
        return 1 / shiftFactor() - 1;
    }

    /**
     * Sets the speed to that of redshift {@code z} in this Doppler definition, keeping the unit of
     * the speed.
     *
     * @return this velocity
     */
    public Velocity fromRedshift(double z) {
        // Each branch inverts the matching shiftFactor formula. Example, z = 1: optical b = 1,
        // default b = 0.5, relativistic s = 4, so b = 0.6.
        double s = (1 + z) * (1 + z);
        double b;
        switch (String.valueOf(getDopplerCalcType())) {
        case DOPPLERCALCTYPE_OPTICAL:
            b = z;
            break;
        case DOPPLERCALCTYPE_RELATIVISTIC:
            b = (s - 1) / (s + 1);
            break;
        default:
            b = z / (1 + z);
        }
        Speed speed = getCenterVelocity();
        // The result is converted from km/s into the speed's current unit, so that unit is kept.
        speed.setContent(Speed.createSpeed(b * Speed.C_KM_S, Speed.UNIT_KM_S).getContentInUnits(speed.getUnit()));
        return this;
    }

    /**
     * @return a new velocity in the kinematic local standard of rest, the default frame: a
     *         heliocentric or barycentric velocity gets the Sun's motion towards {@code coords}
     */
    public Velocity getVelocityInDefaultReferenceFrame(SkyCoordinates coords, Optional<ScienceGoal> goal) {
        // Working on a copy means this velocity is never changed, and an LSRK velocity is returned
        // as a copy too.
        Velocity v = deepCopy();
        if (REFERENCESYSTEM_LSRK.equals(getReferenceSystem())) {
            return v;
        }
        SkyCoordinates pos = coords.getJ2000SkyCoordinates();
        double ra = Math.toRadians(pos.getLongitude().getContentInDeg());
        double dec = Math.toRadians(pos.getLatitude().getContentInDeg());
        double ra0 = Math.toRadians(SOLAR_APEX_RA);
        double dec0 = Math.toRadians(SOLAR_APEX_DEC);
        // Cosine of the angle between the source and the solar apex, by the spherical law of
        // cosines.
        double cosAngle = Math.sin(dec) * Math.sin(dec0) + Math.cos(dec) * Math.cos(dec0) * Math.cos(ra - ra0);
        Speed speed = v.getCenterVelocity();
        // A source at the apex gains 20 km/s, one opposite it loses 20, and one 90 degrees away is
        // unchanged. Every frame other than LSRK gets this same correction.
        double kms = speed.getContentInUnits(Speed.UNIT_KM_S) + SOLAR_MOTION_KM_S * cosAngle;
        speed.setContent(Speed.createSpeed(kms, Speed.UNIT_KM_S).getContentInUnits(speed.getUnit()));
        v.setReferenceSystem(REFERENCESYSTEM_LSRK);
        return v;
    }
}
