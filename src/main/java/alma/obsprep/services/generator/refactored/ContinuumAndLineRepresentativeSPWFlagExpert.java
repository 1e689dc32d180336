package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

/**
 * Sets the representative window flag for continuum and spectral line observing modes
 */
public class ContinuumAndLineRepresentativeSPWFlagExpert implements RepresentativeFlagExpertInterface {

    /**
     * Representative flags are only ever cleared here, never set.
     */
    @Override
    public void setSPWRepresentativeFlag(@NonNull SchedBlock sb) {
        List<SpectralSpec> processSpectralSpecs = new ArrayList<>();
        // spectral specs of representative targets keep their flags; other spectral specs have them cleared
        sb.getAllTargets(ScienceParameters.scienceParametersFilter).forEach(t -> {
            SpectralSpec spectralSpec = t.getSpectralSpec();
            // Only targets already visited count, so a shared spec first reached through a
            // non-representative target is cleared even if a later target is representative.
            if (t.isRepresentativeTarget() || processSpectralSpecs.contains(spectralSpec)) {
                processSpectralSpecs.add(spectralSpec);
                return;
            }
            // Clears the flag on every single spectral window of every baseband in this spec.
            Stream.of(spectralSpec.getBaseBand()).flatMap(b -> Stream.of(b.getSingleSpectralWindow())).forEach(a -> a.setRepresentativeWindow(false));
        });

    }
}
