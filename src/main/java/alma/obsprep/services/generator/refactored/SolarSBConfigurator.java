/*
 * Picks the solar set-up for a scheduling block by its mode. Interferometric blocks go to
 * InterferometericSolarSBConfigurator and all others to TPSolarSBConfigurator, each built with the
 * same block and solar execution-time result.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SolarSBConfigurator {

    @NonNull
    private final SchedBlock sb;

    @NonNull
    private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

    public void configureSBForSolar() {
        // The choice depends only on the block's interferometric flag, so exactly one configurator
        // runs per call.
        if (sb.isInterferometric()) {
            new InterferometericSolarSBConfigurator(sb, solarExecutionTimeResult).configureSB();
        } else {
            new TPSolarSBConfigurator(sb, solarExecutionTimeResult).configureSB();
        }
    }
}
