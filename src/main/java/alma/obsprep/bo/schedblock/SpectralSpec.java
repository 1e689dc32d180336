package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.BaseBandHolder;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.SpectralSpecData;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The spectral setup of targets: the frequency setup (receiver band, LOs, baseband frequencies) and
 * the correlator configuration (or square-law setup) of the basebands. A baseband is one baseband
 * configuration of the correlator, which refers to its specification in the frequency setup.
 * Changes of the basebands are told as changes of {@code "SpectralSpec.instantaneousDataRate"},
 * unless the notifier is suspended.
 */
public class SpectralSpec extends SpectralSpecData implements BaseBandHolder {

    /** A sideband of a receiver. */
    public enum SideBand {
        LSB, USB
    }

    /** Which spectral window {@link #getFilteredSpectralWindow} picks. */
    public enum FilteringCriteria {
        LOWESTFREQUENCY, HIGHESTFREQUENCY
    }

    /** Thrown when a spectral spec has no correlator windows with sky frequencies yet. */
    public static class IncompleteCorrelatorSetupFoundException extends Exception {
        public IncompleteCorrelatorSetupFoundException(String message) {
            super(message);
        }
    }

    /** What the last LO calculation has to tell the user. */
    public static class FeedbackInfo {
        private final String summary;
        private final String details;

        public FeedbackInfo(String summary, String details) {
            this.summary = summary;
            this.details = details;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetails() {
            return details;
        }
    }

    private static final String DATA_RATE = "SpectralSpec.instantaneousDataRate";

    /**
     * Counts nested suspensions; notification resumes only once every suspend is matched by an
     * activate.
     */
    private int notifierSuspensions;
    /**
     * Reset at the start of each full LO calculation; it stays null when every baseband's IF is in
     * range.
     */
    private FeedbackInfo feedbackInfo;

    public SpectralSpec(SpectralSpecT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setName("Spectral Spec");
        getFrequencySetup();
        setSwitchingType(SWITCHINGTYPE_NO_SWITCHING);
    }

    /** @return a new spectral spec with a baseline correlator configuration, in the given band if any */
    public static SpectralSpec createSpectralSpecWithBLCorrelatorConfiguration(Optional<ReceiverBand> band) {
        SpectralSpec ss = createSpectralSpec();
        ss.setCorrelatorConfiguration(BLCorrelatorConfiguration.createBLCorrelatorConfiguration());
        band.ifPresent(b -> {
            ss.getFrequencySetup().setReceiverBand(b.getName());
            ss.setReceiverType(b.getType());
        });
        return ss;
    }

    /** @return the most basebands a spectral spec can have */
    public static int maxBaseBandCount() {
        // There is one baseband per known name, since each specification takes a distinct name.
        return BaseBandSpecification.getKnownBaseBandNameList().length;
    }

    public AbstractCorrelatorConfiguration getCorrelatorConfiguration() {
        return getAbstractCorrelatorConfiguration();
    }

    public void setCorrelatorConfiguration(AbstractCorrelatorConfiguration cc) {
        setAbstractCorrelatorConfiguration(cc);
    }

    public boolean hasCorrelatorConfiguration() {
        return hasAbstractCorrelatorConfiguration();
    }

    /** @return whether the correlator configuration is one of the ACA correlator */
    public boolean isACASpectralSpec() {
        return hasCorrelatorConfiguration() && getCorrelatorConfiguration().getCorrelatorType() == CorrelatorType.ACA;
    }

    public CorrelatorExpert getCorrelatorExpert() {
        // Anything that is not ACA, including a spec without a correlator configuration, gets the
        // baseline expert.
        return CorrelatorExpert.getInstance(isACASpectralSpec() ? CorrelatorType.ACA : CorrelatorType.BL);
    }

    public String getReceiverBandName() {
        return getFrequencySetup().getReceiverBand();
    }

    /** @return the receiver band named by the frequency setup, or {@link ReceiverBand#ILLEGAL_RECEIVER} */
    public ReceiverBand getReceiverBand() {
        return ReceiverBand.getReceiverBand(getReceiverBandName());
    }

    public Frequency getLO1Frequency() {
        return getFrequencySetup().getLO1Frequency();
    }

    public Frequency getRestFrequency() {
        return getFrequencySetup().getRestFrequency();
    }

    public String getTransitionName() {
        return getFrequencySetup().getTransitionName();
    }

    public SchedBlock getSchedBlock() {
        return SchedBlock.getBOsParentSB(this).orElse(null);
    }

    /** @return the targets of the SB that use this spectral spec */
    public Target[] getTargetList() {
        SchedBlock sb = getSchedBlock();
        // Targets are compared by identity, so a target counts only if it holds this very spec
        // object; without an SB the array is empty.
        return sb == null ? new Target[0]
                : Arrays.stream(sb.getTarget()).filter(t -> t.getAbstractInstrumentSpec() == this).toArray(Target[]::new);
    }

    /** @return the baseband configurations, in a new list */
    public List<AbstractBaseBandConfig> getBaseBandConfig() {
        // The list is new, so callers may change it without touching the configuration; without a
        // configuration it is empty.
        return hasCorrelatorConfiguration() ? new ArrayList<>(Arrays.asList(getCorrelatorConfiguration().getBaseBandConfig()))
                : new ArrayList<>();
    }

    public int getBaseBandConfigCount() {
        return hasCorrelatorConfiguration() ? getCorrelatorConfiguration().getBaseBandConfigCount() : 0;
    }

    @Override
    public BaseBand[] getBaseBand() {
        return getBaseBandConfig().toArray(new BaseBand[0]);
    }

    @Override
    public BaseBand getBaseBand(int i) {
        // Unlike getBaseBand(), this does not check that there is a correlator configuration.
        return getCorrelatorConfiguration().getBaseBandConfig(i);
    }

    @Override
    public int getBaseBandCount() {
        return getBaseBandConfigCount();
    }

    /** Adds a new baseband at the end. */
    public BaseBand addNewBaseBand() {
        return addNewBaseBand(getBaseBandCount(), false);
    }

    /**
     * Adds a new baseband: a specification in the frequency setup, named with the first free
     * baseband name, and a configuration of the correlator that refers to it.
     *
     * @param row where to add it
     * @param after whether to add it after {@code row} rather than at it
     */
    public BaseBand addNewBaseBand(int row, boolean after) {
        AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
        // The position is clamped to 0..count: with 3 basebands, row 2 with after set gives 3 (the
        // end), and row 5 also gives 3.
        int at = Math.max(0, Math.min(after ? row + 1 : row, getBaseBandCount()));
        BaseBandSpecification spec = BaseBandSpecification.createBaseBandSpecification();
        // The first known name that no specification uses yet is taken; if every name is taken,
        // the new specification stays unnamed.
        for (String name : BaseBandSpecification.getKnownBaseBandNameList()) {
            if (Arrays.stream(getFrequencySetup().getBaseBandSpecification()).noneMatch(s -> name.equals(s.getBaseBandName()))) {
                spec.setBaseBandName(name);
                break;
            }
        }
        // This is clamped separately because the specification list may be shorter than the
        // configuration list.
        getFrequencySetup().addBaseBandSpecification(Math.min(at, getFrequencySetup().getBaseBandSpecificationCount()), spec);
        AbstractBaseBandConfig bbc = cc.newBaseBandConfig();
        bbc.setBaseBandSpecification(spec);
        cc.addBaseBandConfig(at, bbc);
        // The event fires only after both lists have changed, so listeners see the complete
        // baseband.
        dataRateChanged();
        return bbc;
    }

    /** Removes the baseband: its configuration and its specification. */
    public void removeBaseBand(BaseBand bb) {
        BaseBandSpecification spec = bb.getBaseBandConfig().getBaseBandSpecification();
        getCorrelatorConfiguration().removeBaseBandConfig(bb.getBaseBandConfig());
        // A configuration without a specification is removed on its own.
        if (spec != null) {
            getFrequencySetup().removeBaseBandSpecification(spec);
        }
        dataRateChanged();
    }

    /**
     * Removes all basebands. The configurations keep knowing their specifications, so both can be
     * added again.
     */
    public void clearBaseBand() {
        // The loop runs over a new list, so removing configurations does not disturb it.
        for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
            bbc.getBaseBandSpecification();
            getCorrelatorConfiguration().removeBaseBandConfig(bbc);
        }
        for (BaseBandSpecification spec : getFrequencySetup().getBaseBandSpecification()) {
            getFrequencySetup().removeBaseBandSpecification(spec);
        }
        dataRateChanged();
    }

    /** @return the total data rate of the basebands as last worked out for the correlator configuration */
    public DataRate getInstantaneousDataRate() {
        // Without a correlator configuration this gives a new, empty data rate.
        return hasCorrelatorConfiguration() ? getCorrelatorConfiguration().getDataRateCalculator().getConfigTotalDataRate()
                : DataRate.createDataRate();
    }

    /** Stops telling data rate changes until {@link #activateDataRateChangeNotifier()}. */
    public void suspendDataRateChangeNotifier() {
        notifierSuspensions++;
    }

    /** Ends a {@link #suspendDataRateChangeNotifier()}. */
    public void activateDataRateChangeNotifier() {
        // The count never drops below zero, so an extra activate does not leave the notifier owing
        // a later suspend.
        notifierSuspensions = Math.max(0, notifierSuspensions - 1);
    }

    private void dataRateChanged() {
        if (notifierSuspensions == 0) {
            firePropertyChange(DATA_RATE, null, getInstantaneousDataRate());
        }
    }

    /** @return what the last LO calculation has to tell, or null */
    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    /** Works out the LOs for the source velocity, putting the basebands in the sidebands they fall in. */
    public void calculateCorrelatorSetup(Velocity sourceVelocity) {
        // This call uses no locking margin and correlator type 0.
        calculateCorrelatorSetup(sourceVelocity, false, 0, false);
    }

    /**
     * Works out the first LO and the second LO of each baseband from the centre frequencies asked
     * for, Doppler shifted by the source velocity. Unless the first LO is the user's, it is put
     * where the IF centre is the middle of the basebands: below them (upper sideband) unless the
     * frequency setup asks to tune high or most basebands prefer the lower sideband; it is kept in
     * the band's LO range. Basebands whose IF falls outside the band's IF range are told in the
     * feedback.
     *
     * @param sourceVelocity the velocity to shift the centre frequencies by
     * @param userChange whether the user asked for the calculation
     * @param correlatorType the correlator the setup is for
     * @param reserveForLocking whether to keep the edges of the IF range free for LO locking
     */
    public void calculateCorrelatorSetup(Velocity sourceVelocity, boolean userChange, int correlatorType,
            boolean reserveForLocking) {
        // Cleared first so feedback from an earlier run never survives, even when there are no
        // basebands.
        feedbackInfo = null;
        BaseBandSpecification[] specs = getFrequencySetup().getBaseBandSpecification();
        if (specs.length == 0) {
            return;
        }
        double[] sky = new double[specs.length];
        double min = Double.MAX_VALUE;
        // -MAX_VALUE, not MIN_VALUE, which is the smallest positive double.
        double max = -Double.MAX_VALUE;
        int lsbVotes = 0;
        for (int i = 0; i < specs.length; i++) {
            sky[i] = sourceVelocity.dopplerShift(specs[i].getCenterFrequency()).getContentInGHz();
            min = Math.min(min, sky[i]);
            max = Math.max(max, sky[i]);
            // The vote is +1 per LSB preference, -1 per USB preference and 0 for none: two LSB and
            // one USB give 1, so the lower sideband wins, while a tie goes to the upper one.
            lsbVotes += BaseBandSpecification.SIDEBANDPREFERENCE_LSB.equals(specs[i].getSideBandPreference()) ? 1
                    : BaseBandSpecification.SIDEBANDPREFERENCE_USB.equals(specs[i].getSideBandPreference()) ? -1 : 0;
        }
        ReceiverBand rb = getReceiverBand();
        if (rb == ReceiverBand.ILLEGAL_RECEIVER) {
            // When no valid band is named, a band is picked from the centre of the sky frequencies
            // and stored.
            rb = ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ((min + max) / 2));
            getFrequencySetup().setReceiverBand(rb.getName());
        }
        // Locking takes 0.1 GHz off each end of the IF range: 4 to 8 GHz becomes 4.1 to 7.9 GHz.
        double margin = reserveForLocking ? 0.1 : 0;
        double ifMin = rb.getIFMin() + margin;
        double ifMax = rb.getIFMax() - margin;
        double lo1 = getLO1Frequency().getContentInGHz();
        // A user LO1 that is zero or negative counts as unset and is recalculated.
        if (!getFrequencySetup().getIsUserSpecifiedLO1() || lo1 <= 0) {
            // The lower sideband is used only if the band has one; tune-high or an LSB majority
            // then chooses it.
            boolean lower = rb.isLowerSidebandPresent() && (getFrequencySetup().getTuneHigh() || lsbVotes > 0);
            double mid = (min + max) / 2;
            // For example, sky 100 to 102 GHz with an IF of 4 to 8 GHz gives mid 101, so LO1 is 95
            // GHz for the upper sideband or 107 GHz for the lower.
            lo1 = lower ? mid + (ifMin + ifMax) / 2 : mid - (ifMin + ifMax) / 2;
            // Clamping can push basebands out of the IF range; the loop below reports them.
            lo1 = Math.max(rb.getLOMin(), Math.min(rb.getLOMax(), lo1));
            getFrequencySetup().setLO1Frequency(Frequency.createFrequencyGHZ(lo1));
        }
        StringBuilder outside = new StringBuilder();
        for (int i = 0; i < specs.length; i++) {
            // The IF is the distance from LO1, on whichever side the baseband lies.
            double ifc = Math.abs(sky[i] - lo1);
            if (ifc < ifMin || ifc > ifMax) {
                outside.append(specs[i].getBaseBandName()).append(String.format(" at %.3f GHz has an IF of %.3f GHz%n", sky[i], ifc));
            }
            // LO2 is set even for basebands outside the IF range.
            specs[i].setLO2Frequency(Frequency.createFrequencyGHZ(ifc + BaseBandSpecification.BASEBAND_CENTER_GHZ));
            // For example, sky 101 GHz with LO1 at 95 GHz puts the image at 89 GHz before the
            // reverse shift.
            specs[i].setImageCenterFrequency(sourceVelocity.reverseShift(Frequency.createFrequencyGHZ(2 * lo1 - sky[i])));
        }
        if (outside.length() > 0) {
            feedbackInfo = new FeedbackInfo("Some basebands lie outside the IF range of " + rb.getName(), outside.toString());
        }
        if (hasCorrelatorConfiguration()) {
            // Sidebands are updated only after LO1 is final, so they follow the new LO.
            getCorrelatorConfiguration().updateSideband();
        }
        dataRateChanged();
    }

    /**
     * @return the sky frequency of the window with the lowest or highest one
     * @throws IncompleteCorrelatorSetupFoundException if there is no window, or no first LO yet
     */
    public Frequency getFilteredSpectralWindow(FilteringCriteria criteria) throws IncompleteCorrelatorSetupFoundException {
        Frequency best = null;
        // A non-positive LO1 counts as no setup and leads straight to the exception.
        if (getLO1Frequency().getContentInGHz() > 0) {
            for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
                for (AbstractSpectralWindow w : bbc.getSingleSpectralWindow()) {
                    Frequency f = w.getSkyFrequency();
                    // Strict comparisons keep the first of several equal frequencies.
                    if (best == null || (criteria == FilteringCriteria.HIGHESTFREQUENCY ? f.isGreaterThan(best) : f.isLessThan(best))) {
                        best = f;
                    }
                }
            }
        }
        if (best == null) {
            throw new IncompleteCorrelatorSetupFoundException("No spectral window with a sky frequency in " + getName());
        }
        return best;
    }
}
