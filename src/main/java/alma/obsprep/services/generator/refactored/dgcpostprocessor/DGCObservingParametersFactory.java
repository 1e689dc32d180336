package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

import lombok.NonNull;

/**
 * Creates the DGC parameter configurator matching the SB's DGC schema (Band to Band or BWSW)
 * and array (ACA or TM).
 */
public class DGCObservingParametersFactory {

    /**
     * Every step defaults to a no-op, so each configurator overrides only the steps that apply to
     * its schema and array.
     */
    public interface DGCParameterConfiguratorInterface {
        /**
         * Configure phase calibrators depending DGC type
         */
        default void configurePhaseCalibrators() {};
        /**
         * Configure check source calibrators depending DGC type
         */
        default void configureCheckSourceCalibrators() {};
        /**
         * Configure science calibrators depending DGC type
         */
        default void configureDGCScienceCalibrators() {};
        /**
         * Configure DGC reference calibrators depending DGC type
         */
        default void configureDGCRefCalibrators() {};
        /**
         * Check data rates depending DGC type
         */
        default void checkDataRates() {};
        /**
         * Update DGC Bandpass Reference calibrator parameters with integration time
         */
        default void configureDGCReferenceBandpass() {};

        /**
         * Configure all target types depending on the DGC type (ACA vs TM)
         */
        default void configureDGCTargets() {
            // Steps run in this fixed order. Phase calibrators come before check sources, whose
            // cycle time is derived from the phase cal repeat interval. Data rates are checked
            // after the reference calibrators are configured.
            configurePhaseCalibrators();
            configureCheckSourceCalibrators();
            configureDGCScienceCalibrators();
            configureDGCRefCalibrators();
            checkDataRates();
            configureDGCReferenceBandpass();
        }
    }
    
    public static DGCParameterConfiguratorInterface getParameterConfigurator(@NonNull SchedBlock sb) {
        EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();
        boolean isB2B = schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B);
        boolean isBwsw = schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.DGC_BWSW);

        // B2B is tested first, so a schema holding both DGC_B2B and DGC_BWSW gets a Band to Band
        // configurator.
        if (isB2B) {
            // The ACA configurators further limit their calibrator changes to the ACA7M SB type.
            if (sb.isForACA()) {
                return new B2BACADGCParameterConfigurator(sb);
            } else {
                return new B2BTMDGCParameterConfigurator(sb);
            }
        } else if (isBwsw) {
           if (sb.isForACA()) {
               return new BWSWACADGCParameterConfigurator(sb);
           } else {
               return new BWSWTMDGCParameterConfigurator(sb);
           }
        } else {
            // A schema with neither DGC flag aborts SB generation.
            throw new WizardSBGenerationException("Unknown DGC calibrator factory" + "requested");
        }
    }
}
