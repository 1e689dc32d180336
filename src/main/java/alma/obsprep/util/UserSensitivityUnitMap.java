package alma.obsprep.util;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;

/**
 * The units of a {@link UserSensitivity}: the flux density units, and the brightness temperature
 * units, whose size is the flux density that a temperature makes in a Gaussian beam at the
 * observing frequency (Rayleigh-Jeans). The beam is the given beam size for an interferometer and
 * the primary beam of the antenna for a single dish.
 */
public class UserSensitivityUnitMap extends FrequencyDependentUnitMap {

    /** Boltzmann's constant in J/K. */
    private static final double K_B = 1.380649e-23;

    private ArrayType arrayType = ArrayType.INTERFEROMETRY;

    private Antenna antenna = Antenna.ANTENNA_12M;

    private Angle beamsize;

    public UserSensitivityUnitMap(UserSensitivity owner) {
        super(owner, Sensitivity.createSensitivity().unitMap(), Sensitivity.UNIT_JY);
    }

    /**
     * Each setter rebuilds the units through updateUnitMap, so the K and mK sizes follow the last
     * beam, array type or antenna.
     */
    public synchronized void setBeamsize(Angle beamsize) {
        this.beamsize = beamsize;
        updateUnitMap();
    }

    public synchronized void setArrayType(ArrayType arrayType) {
        this.arrayType = arrayType;
        updateUnitMap();
    }

    public synchronized void setAntenna(Antenna antenna) {
        this.antenna = antenna;
        updateUnitMap();
    }

    @Override
    protected void putNonModelUnits() {
        double hz = observingFrequencyHz();
        // An interferometer with no beam size gets a zero beam, so both temperature units get size
        // zero.
        double beamArcsec = arrayType == ArrayType.INTERFEROMETRY
                ? (beamsize == null ? 0.0 : beamsize.getContentInUnits(Angle.UNIT_ARCSEC))
                : antenna.getPrimaryBeamArcsec(hz);
        double beamRad = Math.toRadians(beamArcsec / 3600);
        // Solid angle of a Gaussian beam of FWHM θ: πθ²/(4 ln 2), about 1.133θ².
        double solidAngle = Math.PI * beamRad * beamRad / (4 * Math.log(2));
        double lambda = C_M_S / hz;
        // Rayleigh-Jeans S = 2kTΩ/λ², times 1e26 for W m⁻² Hz⁻¹ to Jy; e.g. a 1 arcsec beam at 100
        // GHz gives about 8.2 mJy per K.
        double jyPerK = 2 * K_B * solidAngle / (lambda * lambda) * 1e26;
        put(UserSensitivity.USERUNIT_K, jyPerK);
        put(UserSensitivity.USERUNIT_MK, jyPerK / 1000);
    }
}
