package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BandpassCalParametersT;
import alma.obsprep.bo.schedblock.data.BandpassCalParametersData;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a bandpass calibration. */
public class BandpassCalParameters extends BandpassCalParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> bandpassParametersFilter = Optional.of(Target::hasBandpassCalParameters);

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public BandpassCalParameters(BandpassCalParametersT t) {
        super(t);
    }

    /**
     * Ranks these parameters in summaries against the other calibrations' numbers; amplitude uses
     * 102, atmospheric 107.
     */
    @Override
    public int getSummaryPriority() {
        return 103;
    }
}
