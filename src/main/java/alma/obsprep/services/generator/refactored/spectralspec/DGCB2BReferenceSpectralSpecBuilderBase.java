package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;
import lombok.Value;

/**
 * The reference setups of differential gain calibration (DGC). Band to band (B2B) calibrates the
 * science band against a lower band whose first LO is an integer fraction of the science one;
 * bandwidth switching (BWSW) against a wide continuum setup at the science frequency.
 */
public abstract class DGCB2BReferenceSpectralSpecBuilderBase {

    /** The reference of a band-to-band calibration and the integration times of its calibrators. */
    @Value
    public static class DGCB2BRefData {
        Frequency referenceFrequency;
        Time checkSourceIntTime;
        Time dgcRefCalIntegrationTime;
        Time dgcScienceCalIntegrationTime;
    }

    /**
     * @param scienceBand the band of the science setup
     * @param lo1 the first LO of the science setup
     * @param sbContext the SB the calibration is for; long baseline configurations integrate the
     *            check source twice as long
     * @return the reference at the smallest fraction (1/2 to 1/4) of the LO that a lower band holds
     */
    public static DGCB2BRefData lookUpDGCB2BRefData(@NonNull ReceiverBand scienceBand, @NonNull Frequency lo1, @NonNull SBGenerationContext sbContext) {
        // Ratios 2, 3 and 4 are tried in that order, and the first lying in a lower band wins. For
        // example, an LO of 400 GHz tries 200, then 133.3, then 100 GHz.
        for (int ratio = 2; ratio <= 4; ratio++) {
            Frequency reference = Frequency.createFrequencyGHZ(lo1.getContentInGHz() / ratio);
            // A frequency in no band gives null. If it lies in several bands, the first listed is
            // taken.
            ReceiverBand band = ReceiverBand.getReceiverBands(List.of(reference)).stream().findFirst().orElse(null);
            if (band != null && band.getNumber() < scienceBand.getNumber()) {
                // The check source integrates 60 s in long baseline configurations and 30 s
                // otherwise. The DGC calibrators always take 30 s and 60 s.
                boolean longBaseline = sbContext.getConfiguration() != null && sbContext.getConfiguration().isLongBaselineConfiguration();
                return new DGCB2BRefData(reference, Time.createTimeSec(longBaseline ? 60 : 30), Time.createTimeSec(30), Time.createTimeSec(60));
            }
        }
        // This is reached when none of the three fractions falls in a band below the science band.
        throw new WizardSBGenerationException("No reference band for a band to band calibration of " + scienceBand + " at " + lo1);
    }

    /**
     * @return a continuum setup, in a copy of the goal, for the DGC reference calibrator of the
     *         science setup: at the band to band reference frequency, or at the science
     *         frequency for bandwidth switching
     */
    public static SpectralSetupParameters createReferenceSpectralSetup(@NonNull SpectralSetupParameters ssp, @NonNull SBGenerationContext sbContext) {
        // The parent of the setup has to be a ScienceGoal. The setup edited below is the one of
        // the deep copy.
        ScienceGoal goal = ((ScienceGoal) ssp.getParent()).deepCopy();
        Frequency frequency = goal.getRepresentativeFrequencyInSky();
        // Without the DGC_B2B schema, the representative sky frequency stays, which is the
        // bandwidth switching case.
        if (sbContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B)) {
            // The representative sky frequency is passed as the first LO.
            frequency = lookUpDGCB2BRefData(goal.getReceiverBand(), frequency, sbContext).getReferenceFrequency();
        }
        SpectralSetupParameters reference = goal.getSpectralSetupParameters();
        reference.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
        reference.clearAbstractScienceSpectralWindow();
        // Each of the two fields gets its own copy of the frequency.
        reference.setSingleContinuumFrequency(frequency.deepCopy());
        reference.setRepresentativeFrequency(frequency.deepCopy());
        reference.setDerivedForDGCCalibrator(true);
        return reference;
    }
}
