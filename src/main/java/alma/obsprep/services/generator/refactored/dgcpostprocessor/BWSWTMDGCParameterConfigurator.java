/*
 * For BWSW DGC on the 12 m array, only the data rate check is overridden; the other interface
 * steps keep their empty defaults. For each DGC reference calibrator target, it recomputes the
 * correlator data rate for the 12 m control-block array. It then compares the spectral spec's
 * instantaneous rate with the 12 m maximum from the observatory policies. When the rate is over
 * the limit, it doubles the spectral averaging factor of every spectral window in every baseband.
 */
package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.DGCPostProcessor;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.DataRate;

import java.util.List;

import lombok.NonNull;

/**
 * Functions used only for TM array DGC
 */
public class BWSWTMDGCParameterConfigurator implements DGCObservingParametersFactory.DGCParameterConfiguratorInterface {

    /**
     * Checks that data rate does not exceed the 12m maximum
     */
    @Override
    public void checkDataRates() {
        // look for dgc ref params, return if empty
        List<Target> refTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        // With no DGC reference targets there is nothing to check, and no schema check happens
        // either.
        if (refTargets.isEmpty()) {
            return;
        }

        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        // Multiple tuning is rejected before any data rate is recomputed.
        if (sbGenerationContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }

        // check data rates against the 12m maximum, apply spectral averaging if needed
        for (Target target : refTargets) {
            SpectralSpec spectralSpec = target.getSpectralSpec();
            AbstractCorrelatorConfiguration corrConfig = spectralSpec.getCorrelatorConfiguration();
            // The rate is recomputed for the 12 m array first, so the comparison below uses this
            // correlator configuration.
            corrConfig.getDataRateCalculator().updateDataRateForConfig(corrConfig,
                    RequestedArray.TWELVE_M.getControlBlockArray());

            // The policy maximum is in MB/s and is wrapped with the matching unit before
            // comparison.
            double maxDataRate12m = AlmaPolicies.getInstance().getMax12mDataRateMBPS();
            if (spectralSpec.getInstantaneousDataRate().isGreaterThan(
                    DataRate.createDataRate(maxDataRate12m, DataRate.UNIT_MB_S))) {
                // double the spectral averaging factor of every spectral window
                for (BaseBand baseBand : spectralSpec.getBaseBand()) {
                    for (SpectralWindowI sw : baseBand.getSpectralWindow()) {
                        // The doubling happens once per target, for example turning 1 into 2 or 2
                        // into 4. The rate is not compared again in this method afterwards.
                        sw.setSpectralAveragingFactor(sw.getSpectralAveragingFactor() * 2);
                    }
                }
                // The logger is keyed on DGCPostProcessor rather than this class, at fine level.
                Log.logger(DGCPostProcessor.class).fine("Spectral averaging applied to " + spectralSpec.getName() + " " + spectralSpec.getInstantaneousDataRate());
            }
        }
    }

    /**
     * Set only by the constructor and read by checkDataRates.
     */
    @NonNull
    SchedBlock sb;

    public BWSWTMDGCParameterConfigurator(@NonNull SchedBlock sb) {
        this.sb = sb;
    }
}
