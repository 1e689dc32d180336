package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.Collection;

import lombok.NonNull;

/**
 * Generates the SBs of the 12 m array in one of the configurations the goal is scheduled in. A
 * check source is added in long baseline configurations and in the high frequency bands, and the
 * angular resolution limits of the configuration are set in the SBs made.
 */
public abstract class TwelveMetreSBGenerator extends InterferometrySchedBlockGenerator {

    /**
     * The SB type is set on the context here. The subclass constructors then set the goal on the
     * same context.
     */
    protected TwelveMetreSBGenerator(@NonNull SchedBlockType sbType) {
        super(RequestedArray.TWELVE_M);
        sbContext.setSBType(sbType);
    }

    /** @return the configuration of this SB type among those scheduled for the goal */
    protected abstract Configuration getScheduledConfiguration(ScienceGoal sg)
            throws Configuration.UnableToDetermineConfigurationException, InvalidObsProgramParametersException;

    /**
     * The checked exceptions are rethrown as WizardSBGenerationException with only their message.
     * An override cannot add checked exceptions.
     */
    @Override
    protected Configuration getConfiguration(ScienceGoal sg) {
        try {
            return getScheduledConfiguration(sg);
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e.getMessage());
        }
    }

    @Override
    protected Collection<String> getCalibratorIntents(ScienceGoal sg) {
        // The collection from super is added to below, so it has to be mutable.
        Collection<String> intents = super.getCalibratorIntents(sg);
        // An undeterminable configuration also fails calibrator selection, through
        // getConfiguration. A null configuration or band adds no check source.
        Configuration configuration = getConfiguration(sg);
        if ((configuration != null && configuration.isLongBaselineConfiguration()) || (sg.getReceiverBand() != null && ReceiverBand.isHighFrequencyBand(sg.getReceiverBand()))) {
            intents.add(QuerySource.INTENDEDUSE_CHECKSOURCE);
        }
        return intents;
    }

    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal sg) {
        Collection<Collection<SchedBlock>> sbs = super.getSchedBlocks(sg);
        // The limits are set once super has built all SB groups. The expert is chosen by the SB
        // type of the context.
        AngularResolutionLimitsExpertFactory.getARLimitsExpert(sbContext.getSBType()).setARLimitsInSBConstraints(sg, sbs);
        return sbs;
    }
}
