package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DGCReferenceCalParametersT;
import alma.obsprep.bo.schedblock.data.DGCReferenceCalParametersData;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of the reference of a differential gain calibration. */
public class DGCReferenceCalParameters extends DGCReferenceCalParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> DGCReferenceCalParametersFilter = Optional.of(Target::hasDGCReferenceCalParameters);

    /**
     * All state and behavior beyond the summary priority live in the data superclass.
     */
    public DGCReferenceCalParameters(DGCReferenceCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // Summary priority of these parameters; each calibration parameter class beside it returns
        // its own number, from 101 to 115.
        return 111;
    }
}
