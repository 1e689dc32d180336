package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.obsprep.bo.schedblock.data.BaseBandSpecificationData;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.Arrays;

/**
 * The frequencies of one baseband: the centre frequency asked for (rest frame), its image, the
 * second LO and the preferences the LO setup follows. The IF of the baseband centre is the second
 * LO less {@link #BASEBAND_CENTER_GHZ}.
 */
public class BaseBandSpecification extends BaseBandSpecificationData {

    /** The centre of a baseband (2-4 GHz) in GHz. */
    public static final double BASEBAND_CENTER_GHZ = 3.0;

    public BaseBandSpecification(BaseBandSpecificationT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setSideBandPreference(SIDEBANDPREFERENCE_NONE);
        // A new specification has no sideband preference and a weighting of 100.0.
        setWeighting(100.0);
    }

    /** @return the position of a baseband name in the known names (0 for BB_1), or -1 */
    public static int getBaseBandNameIndex(String name) {
        // An unknown or null name gives -1.
        return Arrays.asList(getKnownBaseBandNameList()).indexOf(name);
    }

    public int getBaseBandNameIndex() {
        return getBaseBandNameIndex(getBaseBandName());
    }

    public SpectralSpec getSpectralSpec() {
        // The parent must be a FrequencySetup; any other parent fails the cast.
        return getParent() == null ? null : ((FrequencySetup) getParent()).getSpectralSpec();
    }

    /** @return the sky frequency the baseband centre is tuned to by the LOs */
    public Frequency getActualBaseBandCenterFrequencySky() {
        SpectralSpec ss = getSpectralSpec();
        double lo1 = ss == null ? 0 : ss.getLO1Frequency().getContentInGHz();
        // For example, LO2 at 11 GHz gives an IF of 8 GHz at the baseband centre.
        double ifc = getLO2Frequency().getContentInGHz() - BASEBAND_CENTER_GHZ;
        // Without LO1 or a positive IF, a copy of the requested centre is returned unchanged.
        if (lo1 <= 0 || ifc <= 0) {
            return getCenterFrequency().deepCopy();
        }
        // An LSB preference forces the lower sideband. Otherwise the Doppler-shifted request
        // decides, with a request at or above LO1 taking the upper one. With LO1 at 100 GHz and an
        // IF of 8 GHz, the sky centre is 108 or 92 GHz.
        boolean upper = SIDEBANDPREFERENCE_LSB.equals(getSideBandPreference()) ? false
                : ss.getSourceVelocity().dopplerShift(getCenterFrequency()).getContentInGHz() >= lo1;
        return Frequency.createFrequencyGHZ(upper ? lo1 + ifc : lo1 - ifc);
    }

    /** @return the actual sky centre taken back to the rest frame with the source velocity */
    public Frequency getActualBaseBandCenterFrequencyRest() {
        SpectralSpec ss = getSpectralSpec();
        Frequency sky = getActualBaseBandCenterFrequencySky();
        return ss == null ? sky : ss.getSourceVelocity().reverseShift(sky);
    }

    /** @return the data rate of the baseband configuration of this baseband */
    public DataRate getInstantaneousDataRate() {
        SpectralSpec ss = getSpectralSpec();
        if (ss != null) {
            for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
                // The match is by identity, so it finds only the configuration that holds this
                // very object.
                if (bbc.getBaseBandSpecification() == this) {
                    return bbc.getInstantaneousDataRate();
                }
            }
        }
        // Without a spectral spec or a matching configuration, a default-made data rate is
        // returned.
        return DataRate.createDataRate();
    }
}
