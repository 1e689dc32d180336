package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DGCScienceCalParametersT;
import alma.obsprep.bo.schedblock.data.DGCScienceCalParametersData;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of the science side of a differential gain calibration. */
public class DGCScienceCalParameters extends DGCScienceCalParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> DGCScienceCalParametersFilter = Optional.of(Target::hasDGCScienceCalParameters);

    public DGCScienceCalParameters(DGCScienceCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        return 112;
    }
}
