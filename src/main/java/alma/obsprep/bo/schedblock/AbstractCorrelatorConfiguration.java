package alma.obsprep.bo.schedblock;

import alma.CorrConfigModeErr.wrappers.AcsJConstructorFailureEx;
import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.AbstractCorrelatorConfigurationData;
import alma.obsprep.ot.valdef.corrconfig.CorrelatorConfigDataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/** The correlator setup of a spectral spec: its timings and one configuration per baseband. */
public abstract class AbstractCorrelatorConfiguration extends AbstractCorrelatorConfigurationData {

    /** Works out the data rates of this configuration; made on first use, no part of the document. */
    private CorrelatorConfigDataRate dataRateCalculator;

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    protected AbstractCorrelatorConfiguration(AbstractCorrelatorConfigurationT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Defaults for a new configuration; subclasses add their own after this call.
        setCAM(CAM_NORMAL);
        setAPCDataSets(APCDATASETS_AP_CORRECTED);
        setLOOffsettingMode(LOOFFSETTINGMODE_NONE);
        setIntegrationDuration(Time.createTime(1.008, Time.UNIT_S));
        setChannelAverageDuration(Time.createTime(0.512, Time.UNIT_S));
    }

    public abstract CorrelatorType getCorrelatorType();

    /** @return a new, empty baseband configuration of the kind this correlator uses */
    protected abstract AbstractBaseBandConfig newBaseBandConfig();

    public SpectralSpec getSpectralSpec() {
        // This is null when the parent is not a spectral spec, and also when there is no parent.
        return getParent() instanceof SpectralSpec ? (SpectralSpec) getParent() : null;
    }

    public AbstractBaseBandConfig[] getBaseBandConfig() {
        return parts(getCastorObject().getAbstractBaseBandConfig(), AbstractBaseBandConfig.class);
    }

    public AbstractBaseBandConfig getBaseBandConfig(int i) {
        return part(getCastorObject().getAbstractBaseBandConfig().get(i));
    }

    public int getBaseBandConfigCount() {
        return getCastorObject().getAbstractBaseBandConfig().size();
    }

    /** @param i the position, or -1 for the end */
    public void addBaseBandConfig(int i, AbstractBaseBandConfig bbc) {
        addPart(getCastorObject().getAbstractBaseBandConfig(), i, bbc);
    }

    public boolean removeBaseBandConfig(AbstractBaseBandConfig bbc) {
        return removePart(getCastorObject().getAbstractBaseBandConfig(), bbc);
    }

    public CorrelatorConfigDataRate getDataRateCalculator() {
        // Made once and kept for the life of this object.
        if (dataRateCalculator == null) {
            try {
                dataRateCalculator = new CorrelatorConfigDataRate(this);
            } catch (AcsJConstructorFailureEx e) {
                // The checked failure becomes unchecked, so callers such as
                // getInstantaneousDataRate need no catch.
                throw new IllegalStateException("Unable to set up the data rate calculation", e);
            }
        }
        return dataRateCalculator;
    }

    /** @return whether a baseband separates its sidebands */
    public boolean isSideBandSeprationMode() {
        // One baseband in pair mode is enough to return true.
        for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
            if (bbc.isPairMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts each baseband (that does not separate its sidebands) and its windows in the sideband its
     * sky centre frequency lies in, above or below the first LO.
     */
    public void updateSideband() {
        SpectralSpec ss = getSpectralSpec();
        if (ss == null) {
            return;
        }
        double lo1 = ss.getLO1Frequency().getContentInGHz();
        for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
            // Pair-mode basebands keep both sidebands; without a specification there is no sky
            // centre to test.
            if (bbc.isPairMode() || bbc.getBaseBandSpecification() == null) {
                continue;
            }
            Frequency sky = bbc.getBaseBandSpecification().getActualBaseBandCenterFrequencySky();
            // A centre exactly at the LO counts as upper. With LO1 at 100 GHz, a sky centre of 97
            // GHz gives LSB.
            boolean upper = sky.getContentInGHz() >= lo1;
            bbc.setSideBandUse(upper ? AbstractBaseBandConfig.SIDEBANDUSE_USB : AbstractBaseBandConfig.SIDEBANDUSE_LSB);
            // The windows follow the baseband so that their sidebands agree with it.
            for (AbstractSpectralWindow w : bbc.getSingleSpectralWindow()) {
                w.setSideBand(upper ? AbstractSpectralWindow.SIDEBAND_USB : AbstractSpectralWindow.SIDEBAND_LSB);
            }
        }
    }
}
