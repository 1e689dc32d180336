package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

/** What the mosaic enforcers share: the time on source an execution of the SB gives its science targets. */
public abstract class IntegerMosaicEnforcer implements IntegerMosaicEnforcerInterface {

    /** @return the time on source one execution gives the science targets, each of their parameters counted once */
    protected Time getActualTOSRequiredForSingleSBExec(@NonNull List<Target> scienceTargets) {
        // A set, so a parameters object shared by several targets is counted once. For example,
        // two targets sharing one 60 s parameter give 60 s, not 120 s.
        Set<ScienceParameters> parameters = new LinkedHashSet<>();
        scienceTargets.forEach(t -> parameters.addAll(t.getScienceParametersCollection()));
        return Time.createTimeSec(parameters.stream().mapToDouble(sp -> sp.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S)).sum());
    }

    /** @return the share of an execution's science time on source the target has (1 for a spectral scan, whose tunings each get it all) */
    protected double getProportionOfTOSForScienceTarget(@NonNull EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema,
                                                        @NonNull Target target, List<Target> scienceTargets) {
        double total = getActualTOSRequiredForSingleSBExec(scienceTargets).getContentInUnits(Time.UNIT_S);
        // A zero total would divide by zero, so the target is then given the whole share.
        if (sbGenerationSchema.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN) || total <= 0) {
            return 1.0;
        }
        // Example: targets with 30 s and 90 s on source give the first a share of 30 / 120 = 0.25.
        return getActualTOSRequiredForSingleSBExec(List.of(target)).getContentInUnits(Time.UNIT_S) / total;
    }
}
