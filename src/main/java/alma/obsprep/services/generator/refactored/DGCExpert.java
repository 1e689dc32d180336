/*
 * Base for DGC experts that defines the strategy and outcome enums, a factory for the online
 * expert, and helpers shared by subclasses. dgcObservingStrategiesRequired combines the subclass
 * checks isBWSWRequirementsMet and isB2BRequirementsMet into a set of strategies, falling back to
 * None. createTDMSpectralSetup rewrites a spectral setup from a SpectralSpec's basebands and LO1,
 * and isNonOverlappingBandwidthBWSWCompliant tests a goal's per-polarisation bandwidth against the
 * BWSW limit.
 */
package alma.obsprep.services.generator.refactored;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

public abstract class DGCExpert implements DGCExpertInterface {

    /**
     * Read from the AlmaCapabilities singleton when each expert instance is constructed.
     */
    final Collection<ReceiverBand> dgcB2BLegalBands = AlmaCapabilities.getInstance().getDGCB2BReceiverBands();

    /**
     * Each constant carries a short label returned by getLabel; for example, DGCBandToBand gives
     * "B2B".
     */
    public enum DGCTypeEnum {None("None"), DGCBandwidthSwitching("BWSW"), DGCBandToBand("B2B");

        DGCTypeEnum(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        private final String label;
    }

    public enum B2BSchedulingOutcome{
        /**
         * The constructor flag says whether B2B should be scheduled, and it is true only for
         * Scheduled, FailedToCommunicateWithCalibratorServer and B2BWeakCalibratorFound, so a
         * server failure still yields B2B.
         */
        Scheduled(true), UseBWSW(false), NotScheduled(false), FailedToCommunicateWithCalibratorServer(true),
        RFFluxLessThanAntennaFlux(false), SuitableInBandCalibratorFound(false), NoCalibratorFoundInCatalogue(false),
        ScienceGoalConfigurationIncompatible(false), B2BWeakCalibratorFound(true), UnuseableB2BCalibratorFound(false);

        B2BSchedulingOutcome(boolean isB2BToBeScheduled) {
            this.isB2BToBeScheduled = isB2BToBeScheduled;
        }
        /**
         * The false initialiser is always overwritten by the constructor.
         */
        private boolean isB2BToBeScheduled = false;

        public boolean isB2BToBeScheduled() {
            return isB2BToBeScheduled;
        }
    }

    public enum BWSWSchedulingOutcome {
        /**
         * Only Scheduled and FailedToCommunicateWithCalibratorServer set the flag; a weak BWSW
         * calibrator does not, unlike a weak B2B one.
         */
        Scheduled(true), NotScheduled(false), FailedToCommunicateWithCalibratorServer(true),
                NoCalibratorFoundInCatalogue(false), ScienceGoalConfigurationIncompatible(false),
                BWSWWeakCalibratorFound(false), UnuseableBWSWCalibratorFound(false);

        BWSWSchedulingOutcome(boolean isBWSWToBeScheduled) {
            this.isBWSWToBeScheduled = isBWSWToBeScheduled;
        }
        private boolean isBWSWToBeScheduled = false;

        public boolean isBWSWToBeScheduled() {
            return isBWSWToBeScheduled;
        }

    }

    /**
     * Both real strategies, without None.
     */
    public final static Set<DGCTypeEnum> allDGCStrategies = EnumSet.of(DGCTypeEnum.DGCBandToBand, DGCTypeEnum.DGCBandwidthSwitching);

    protected abstract B2BSchedulingOutcome isB2BRequirementsMet(@NonNull ScienceGoal scienceGoal);

    /**
     * Builds a new DGCOnlineCalibratorExpert on every call, passing testOffline to its
     * constructor.
     */
    public static DGCExpertInterface getExpert(boolean testOffline) {
        return new DGCOnlineCalibratorExpert(testOffline);
    }

    @Override
    public Set<DGCTypeEnum> dgcObservingStrategiesRequired(ScienceGoal scienceGoal, boolean excludeIfDGCOverride) {
        // The result is never empty, because None alone stands for no DGC and is never mixed with
        // real strategies.
        Set<DGCTypeEnum> noDGCRequired = EnumSet.of(DGCTypeEnum.None);
        if (scienceGoal == null)
            return noDGCRequired;
        if (excludeIfDGCOverride) {
            // this is one of the tests to see if we should even bother evaluating DGC strategy requirements
            boolean isDGCOverride = scienceGoal.getCalibrationSetupParameters().getIsDGCOverride();
            if (isDGCOverride) {
                return noDGCRequired;
            }
        }

        Set<DGCTypeEnum> dgcStrategiesRequired = EnumSet.noneOf(DGCTypeEnum.class);
        // BWSW is tested before B2B and both may be added; for example, BWSW Scheduled with B2B
        // NotScheduled gives {DGCBandwidthSwitching}, and both flags true give both constants.
        if (this.isBWSWRequirementsMet(scienceGoal).isBWSWToBeScheduled()) {
            dgcStrategiesRequired.add(DGCTypeEnum.DGCBandwidthSwitching);
        }
        B2BSchedulingOutcome b2BSchedulingOutcome = this.isB2BRequirementsMet(scienceGoal);
        if (b2BSchedulingOutcome.isB2BToBeScheduled()) {
            dgcStrategiesRequired.add(DGCTypeEnum.DGCBandToBand);
        }
        return dgcStrategiesRequired.isEmpty() ?  noDGCRequired : dgcStrategiesRequired;
    }

    protected void createTDMSpectralSetup(@NonNull SpectralSpec tdmPhaseSpectralSpec, @NonNull SpectralSetupParameters tdmSSP) {
        int i = 0;
        // Deep-copied before the setup is retyped and cleared, then set back at the end so the
        // representative frequency carries through the rewrite.
        Frequency sgRepresentativeFrequency = tdmSSP.getRepresentativeFrequency().deepCopy();
        tdmSSP.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
        tdmSSP.clearAbstractScienceSpectralWindow();
        // i numbers basebands and j numbers windows within each baseband, so the targets keep the
        // spec's layout; for example, two basebands with two windows each give (0,0), (0,1),
        // (1,0), (1,1).
        for (AbstractBaseBandConfig baseBandConfig : tdmPhaseSpectralSpec.getBaseBandConfig()) {
            int j = 0;
            SpectralWindowI[] spectralWindows = baseBandConfig.getSpectralWindow();
            for (var spectralWindow : spectralWindows) {
                // Every window must be a BLSpectralWindow, otherwise the cast throws
                // ClassCastException.
                Frequency skyFrequency = ((BLSpectralWindow) spectralWindow).getSkyFrequency();
                ScienceSpectralWindow targetSPW = ScienceSpectralWindow.createSingleContinuum();
                targetSPW.setCenterFrequency(skyFrequency);
                // Each continuum window is 2.0 GHz wide and centred on the spec window's sky
                // frequency.
                targetSPW.setBandWidth(UserFrequency.createUserFrequencyGHZ(2.0));
                tdmSSP.addScienceSpectralWindow(i, j++, targetSPW);
            }
            i++;
        }
        // Pins LO1 to a copy of the spec's LO1 frequency.
        tdmSSP.setOverrideLO1(Optional.of(tdmPhaseSpectralSpec.getFrequencySetup().getLO1Frequency().deepCopy()));
        tdmSSP.setRepresentativeFrequency(sgRepresentativeFrequency);
    }

    protected boolean isNonOverlappingBandwidthBWSWCompliant(ScienceGoal scienceGoal) {
        // the per-polarisation non-overlapping bandwidth has to stay below half of 1.875 GHz
        Frequency calculatedPolnBandwidth = NonOverlappingBandwidthCalculator.getCalculator(scienceGoal.getSpectralSetupParameters(), scienceGoal.getKeyTargetParameters()).calculatePerPoln();
        // A bandwidth that cannot be calculated counts as non-compliant.
        if (calculatedPolnBandwidth == null) {
            return false;
        }
        // 1.875 / 2 = 0.9375 GHz, and the comparison is strict, so exactly 0.9375 GHz fails.
        Frequency bandwidthLimit = Frequency.createFrequencyGHZ(1.875 / 2);
        return calculatedPolnBandwidth.isLessThan(bandwidthLimit);
        
    }
}
