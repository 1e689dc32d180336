package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PhaseCalParametersT;
import alma.obsprep.bo.schedblock.data.PhaseCalParametersData;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a phase calibration. */
public class PhaseCalParameters extends PhaseCalParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> phaseCalParametersFilter = Optional.of(Target::hasPhaseCalParameters);

    public PhaseCalParameters(PhaseCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // Summary priority, the lowest of the calibration parameter classes' numbers (101 to 115).
        return 101;
    }
}
