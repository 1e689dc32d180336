package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import lombok.NonNull;

/**
 * A factory class to generate Collection<SBGenerator>s.
 */
public class SBGeneratorFactory {

    // Threshold time used when deciding whether to split spectral scan SBs into multiple SBs.
    public static final Time SPECTRAL_SCAN_MULTIPLE_SB_THRESHOLD_TIME = Time.createTime(30.0, Time.UNIT_MIN);

    /**
     * A Collection of SBGenerators is returned for the given science goal.
     *
     * @param clusteredSG the clustered SG
     * @return a Collection of {@link SBGenerator}s for that clustered science goal
     * @throws InvalidObsProgramParametersException
     */
    public static Collection<SBGenerator> getBuilders(@NonNull ScienceGoal clusteredSG)
            throws InvalidObsProgramParametersException, InvalidConfigurationParametersException, UnknownEntityException {

        // Builders are added in the order the arrays are listed: 12m, then ACA, then TP.
        Collection<SBGenerator> builders = new ArrayList<>();
        Collection<RequestedArray> arrays = getArraysForWhichSBsAreToBeGenerated(clusteredSG);
        for (RequestedArray requestedArray : arrays) {

            AlmaCapabilities capabilities = AlmaCapabilities.getInstance();

            SpectralSetupParameters sSetupParms = clusteredSG.getSpectralSetupParameters();

            switch (requestedArray) {
                case TWELVE_M: {

                    // For standalone ACA, do not make 12m SBs, regardless of config settings
                    if ( ! clusteredSG.isStandAloneACA() ) {
                        // Each array gets SBs only if at least 2 antennas are available for this
                        // spectral setup.
                        if ( capabilities.getNumAntennas(Array.ARRAY_12M, sSetupParms) >= 2 ) {
                            builders.add(new TwelveMetreExtendedConfigurationSBGenerator(clusteredSG));

                            // The compact-configuration generator is added only when the goal uses
                            // more than one 12m configuration. Its time multiplier is computed for
                            // COMPACT12M.
                            if (clusteredSG.getNumberOf12mConfigurations() > 1) {

                                double multiplier = Configuration.getArrayTimeMultiplier
                                        (Configuration.MultiplierEnumType.COMPACT12M, clusteredSG);

                                builders.add(new TwelveMetreCompactConfigurationSBGenerator(clusteredSG, multiplier));
                            }
                        }
                    }
                    break;
                }
                case ACA: {
                    if (capabilities.getNumAntennas(Array.ARRAY_7M, sSetupParms) >= 2) {
                        builders.add(new ACASBGenerator());
                    }
                    break;
                }
                case TP: {
                    if (capabilities.getNumAntennas(Array.ARRAY_TP, sSetupParms) >= 2) {
                        EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUse;
                        try {
                            // A failure here is rethrown as the unchecked
                            // WizardSBGenerationException, so it falls outside this method's
                            // declared exceptions.
                            schemaToUse = SBGeneratorTemplate.determineSBGenerationSchema(clusteredSG, RequestedArray.TP.getType());
                        } catch (UnknownEntityException e) {
                            // TODO: throw a checked WizardSBGenerationException instead?
                            throw new WizardSBGenerationException("Unable to determine SB generation schema");
                        }

                        // Only the schema, goal and array are set. SB type, SB and configuration
                        // stay null, so type checks such as isTPScienceSB would throw until they
                        // are set.
                        SBGenerationContext sbContext = new SBGenerationContext();
                        sbContext.setSBGenerationSchema(schemaToUse)
                                .setScienceGoal(clusteredSG)
                                .setArray(RequestedArray.TP);

                        builders.add(TPSBGeneratorFactory.getTotalPowerSBGenerator(sbContext));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        return builders;
    }

    /**
     * Gets a collection of arrays indicating which arrays are to be considered when generating SBs for the parameter
     * science goal.
     * <p>
     * Array information is extracted from the goal's performance parameters and its {@link SchedBlockExpert}.
     *
     * @param goal a science goal
     * @return a collection of arrays that will be considered for SB generation
     */
    private static Collection<RequestedArray> getArraysForWhichSBsAreToBeGenerated(@NonNull ScienceGoal goal) throws UnknownEntityException {
        Collection<RequestedArray> requestedArrays = new ArrayList<>();
        // 12m is always requested; standalone ACA goals are dropped later in getBuilders.
        requestedArrays.add(RequestedArray.TWELVE_M);

        boolean useACA = goal.getPerformanceParameters().getUseACA();
        // Solar goals skip ACA, but the TP check below does not look at solar. A solar goal with
        // useACA and the TP array enabled still gets TP.
        if (useACA && !goal.isSolarScienceGoal()) {
            requestedArrays.add(RequestedArray.ACA);
        }

        SchedBlockExpert schedBlockExpert = SchedBlockExpert.getInstance(goal);
        if (useACA && schedBlockExpert.getUseTPArray()) {
            requestedArrays.add(RequestedArray.TP);
        }

        return requestedArrays;
    }
}
