/*
 * Makes the 12 m SBs of a goal in the most extended configuration scheduled for it. The goal is
 * put into the inherited context after the superclass constructor has set the SB type there.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

/** Generates the SBs of the 12 m array in the most extended configuration scheduled for the goal. */
public class TwelveMetreExtendedConfigurationSBGenerator extends TwelveMetreSBGenerator {

    public TwelveMetreExtendedConfigurationSBGenerator(ScienceGoal clusteredSG) {
        super(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
        sbContext.setScienceGoal(clusteredSG);
    }

    @Override
    protected Configuration getScheduledConfiguration(ScienceGoal sg) throws Configuration.UnableToDetermineConfigurationException, InvalidObsProgramParametersException {
        // Failures here reach getConfiguration of the superclass, which rethrows them as
        // WizardSBGenerationException.
        return Configuration.getConfigurationsToBeScheduled(sg).getMostExtendedTM1Configuration();
    }
}
