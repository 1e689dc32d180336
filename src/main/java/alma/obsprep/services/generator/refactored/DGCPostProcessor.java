package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.dgcpostprocessor.DGCObservingParametersFactory;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/** Times the calibrators of an SB generated with differential gain calibration, by its DGC schema and array. */
@RequiredArgsConstructor
public class DGCPostProcessor {

    @NonNull
    private final SchedBlock sb;

    public void configureDGCCalibrators() {
        // The configurator is picked from the SB, and the SB's DGC targets are changed in place.
        DGCObservingParametersFactory.getParameterConfigurator(sb).configureDGCTargets();
    }
}
