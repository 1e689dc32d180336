package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT;
import alma.obsprep.bo.schedblock.data.CheckSourceCalParametersData;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a check source observation. */
public class CheckSourceCalParameters extends CheckSourceCalParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> CheckSourceParametersFilter = Optional.of(Target::hasCheckSourceCalParameters);

    public CheckSourceCalParameters(CheckSourceCalParametersT t) {
        super(t);
    }

    /**
     * Ranks these parameters in summaries against the other calibrations' numbers; bandpass uses
     * 103.
     */
    @Override
    public int getSummaryPriority() {
        return 109;
    }
}
