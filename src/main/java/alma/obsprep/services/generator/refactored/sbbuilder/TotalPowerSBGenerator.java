package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.Collection;
import java.util.List;

/**
 * Generates the total power science SBs of a goal: raster maps of its targets, with pointing
 * calibration; the maps are timed after the 7 m array's SBs when the SB groups are post-processed.
 */
public class TotalPowerSBGenerator extends SBGeneratorTemplate {

    public TotalPowerSBGenerator(SBGenerationContext sbContext) {
        // The SB type is set on the context as it is passed up. The template therefore sees it as
        // a total power science context from construction on.
        super(RequestedArray.TP, sbContext.setSBType(SchedBlockType.TPSCIENCE));
    }

    @Override
    protected Collection<String> getCalibratorIntents(ScienceGoal sg) {
        // Only pointing calibrators are asked for. List.of gives an immutable list, so an override
        // adding to the result of this method would throw.
        return List.of(QuerySource.INTENDEDUSE_POINTING);
    }
}
