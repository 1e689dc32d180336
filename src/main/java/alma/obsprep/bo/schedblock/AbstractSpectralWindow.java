package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.schedblock.data.AbstractSpectralWindowData;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.List;

/**
 * A spectral window of a baseband, in one sideband. Its centre frequency is given in the baseband
 * (2-4 GHz); with the LOs of its baseband it gives the sky frequency: the IF is the second LO less
 * the baseband frequency, and the sky frequency is the first LO plus (upper sideband) or less
 * (lower sideband) the IF.
 */
public abstract class AbstractSpectralWindow extends AbstractSpectralWindowData implements SpectralWindowI {

    protected AbstractSpectralWindow(AbstractSpectralWindowT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // A new window sits at 3.0 GHz, the middle of the 2-4 GHz baseband.
        getCenterFrequency().setContentAndUnit(3.0, Frequency.UNIT_GHZ);
        setSideBand(SIDEBAND_USB);
    }

    public AbstractBaseBandConfig getBaseBandConfig() {
        return (AbstractBaseBandConfig) getParent();
    }

    public SideBandUse getSideBandUse() {
        return SIDEBAND_LSB.equals(getSideBand()) ? SideBandUse.SIDEBANDUSE_LSB : SideBandUse.SIDEBANDUSE_USB;
    }

    public CorrConfigMode getCorrConfigMode() {
        String mode = getCastorObject().getCorrConfigMode();
        // When no mode is stored, this reads as the invalid mode rather than null.
        return mode == null ? CorrConfigMode.INVALID_CORRCONFIGMODE : CorrConfigMode.fromString(mode);
    }

    public void setCorrConfigMode(CorrConfigMode mode) {
        // The old value is read before the write so the event carries the previous mode.
        CorrConfigMode old = getCorrConfigMode();
        getCastorObject().setCorrConfigMode(mode == null ? null : mode.toString());
        firePropertyChange("AbstractSpectralWindow.corrConfigMode", old, mode);
    }

    /** Sets the window's bandwidth, channels and polarization products from its correlator mode. */
    public void publishCorrConfigMode() {
        CorrConfigMode mode = getCorrConfigMode();
        // An invalid mode leaves the bandwidth, channels and products as they were.
        if (mode != CorrConfigMode.INVALID_CORRCONFIGMODE) {
            setEffectiveBandwidth(mode.getEffectiveBandwidth());
            setEffectiveNumberOfChannels(mode.getNominalChannels());
            setPolnProducts(mode.getPolarization().polnProducts);
        }
    }

    /** Sets the effective bandwidth and channels from nominal values (of which 15/16 are usable) or effective ones. */
    public void setBandParameters(Frequency bandwidth, int channels, SpectralWindowBand.ChannelType type) {
        // For example, 2000 MHz and 128 nominal channels give 1875 MHz and 120 channels.
        double f = type == SpectralWindowBand.ChannelType.NOMINAL ? SpectralWindowBand.EFFECTIVE_FRACTION : 1.0;
        setEffectiveBandwidth(Frequency.createFrequencyMHZ(bandwidth.getContentInMHz() * f));
        setEffectiveNumberOfChannels((int) Math.round(channels * f));
    }

    /** @return the IF of the window's centre, in GHz */
    private double ifGHz() {
        Frequency[] lo = getBaseBandConfig() == null ? null : getBaseBandConfig().getLOFrequencies();
        double bb = getCenterFrequency().getContentInGHz();
        // Without a positive LO2 or a baseband, the baseband frequency is taken as the IF.
        // Otherwise, LO2 at 11 GHz and a centre at 3.5 GHz give 7.5 GHz.
        return lo == null || lo[1].getContentInGHz() <= 0 ? bb : Math.abs(lo[1].getContentInGHz() - bb);
    }

    private Frequency sky(int sign) {
        Frequency[] lo = getBaseBandConfig() == null ? null : getBaseBandConfig().getLOFrequencies();
        // Without a baseband, LO1 counts as 0. With LO1 at 100 GHz and an IF of 7.5 GHz, USB is
        // 107.5 GHz and LSB is 92.5 GHz.
        return Frequency.createFrequencyGHZ((lo == null ? 0 : lo[0].getContentInGHz()) + sign * ifGHz());
    }

    public Frequency getSkyFrequencyUSB() {
        return sky(1);
    }

    public Frequency getSkyFrequencyLSB() {
        return sky(-1);
    }

    /** @return the sky frequency of the window's centre in its own sideband */
    public Frequency getSkyFrequency() {
        return getSideBandUse() == SideBandUse.SIDEBANDUSE_LSB ? getSkyFrequencyLSB() : getSkyFrequencyUSB();
    }

    private Frequency rest(Frequency sky) {
        SpectralSpec ss = getBaseBandConfig() == null ? null : getBaseBandConfig().getSpectralSpec();
        // Without a spectral spec the sky frequency is returned unshifted.
        return ss == null ? sky : ss.getSourceVelocity().reverseShift(sky);
    }

    @Override
    public Frequency getRestFrequencyLSB() {
        return rest(getSkyFrequencyLSB());
    }

    @Override
    public Frequency getRestFrequencyUSB() {
        return rest(getSkyFrequencyUSB());
    }

    @Override
    public boolean isPair() {
        return false;
    }

    @Override
    public AbstractSpectralWindow getLSB() {
        // A single window answers only for its own sideband and gives null for the other.
        return getSideBandUse() == SideBandUse.SIDEBANDUSE_LSB ? this : null;
    }

    @Override
    public AbstractSpectralWindow getUSB() {
        return getSideBandUse() == SideBandUse.SIDEBANDUSE_USB ? this : null;
    }

    /** @return whether the window is in the given sideband */
    @Override
    public boolean isValidSideBandUseChoice(SideBandUse use) {
        return use == getSideBandUse();
    }

    @Override
    public List<SpectralLine> getSpectralLines() {
        return Arrays.asList(getSpectralLine());
    }

    @Override
    public void addSpectralLine(SpectralSpec.SideBand sideBand, SpectralLine line) {
        // The sideband is ignored, because a single window has only one.
        addSpectralLine(line);
    }

    @Override
    public void clearSpectralLines(SpectralSpec.SideBand sideBand) {
        for (SpectralLine l : getSpectralLine()) {
            removeSpectralLine(l);
        }
    }

    @Override
    public void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideBand) {
        addSpectralLine(sideBand, SpectralLine.createSpectralLine(line.getTransition(), line.getRestFrequency()));
    }

    /**
     * Gives the channel average region at {@code row} (or all of them) the default extent: the
     * middle 90% of the effective channels.
     */
    public void resetSpectralAverageRegions(int row, boolean all) {
        int n = getEffectiveNumberOfChannels();
        // A row outside the range with all set to false changes nothing.
        for (int i = 0; i < getChannelAverageRegionCount(); i++) {
            if (all || i == row) {
                // Casts truncate: 1000 channels give start 50 and 900 channels; 15 give start 0
                // and 13.
                getChannelAverageRegion(i).setStartChannel((int) (n * 0.05));
                getChannelAverageRegion(i).setNumberChannels((int) (n * 0.9));
            }
        }
    }
}
