package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

/**
 * Generates the SBs of the 12 m array in the more compact configuration a goal needs besides its
 * extended one; the time on source is that of the extended one times the compact multiplier.
 */
public class TwelveMetreCompactConfigurationSBGenerator extends TwelveMetreSBGenerator {

    private final double multiplier;

    /**
     * The given goal replaces the goal of the context. The multiplier scales the time on source
     * against the extended configuration.
     */
    public TwelveMetreCompactConfigurationSBGenerator(ScienceGoal clusteredSG, double multiplier) {
        super(SchedBlockType.TWELVEMCOMPACTCONFIGURATION);
        sbContext.setScienceGoal(clusteredSG);
        this.multiplier = multiplier;
    }

    /**
     * The same multiplier is returned for every goal, whatever goal is passed.
     */
    @Override
    public double getAntennaMultiplier(ScienceGoal goal) {
        return multiplier;
    }

    @Override
    protected Configuration getScheduledConfiguration(ScienceGoal sg) throws Configuration.UnableToDetermineConfigurationException, InvalidObsProgramParametersException {
        // These SBs take the most compact TM2 configuration of those scheduled for the goal.
        return Configuration.getConfigurationsToBeScheduled(sg).getMostCompactTM2Configuration();
    }
}
