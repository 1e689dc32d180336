/*
 * Validates a correlator configuration. localValidate picks a wrapper for the BL type or for
 * either ACA type, asks it for the antenna limit and has it check the spectral spec. Each returned
 * error string becomes a problem, and then baseband names are checked for duplicates. A new
 * wrapper is made for each validation, and the only field is the logger.
 */
package alma.obsprep.ot.valdef.corrconfig;

import alma.ACS.stringSeqHolder;
import alma.CorrConfigModeErr.wrappers.AcsJConstructorFailureEx;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.HashMap;

/**
 * CorrelatorConfigValidator validates a correlator configuration by delegating to the BL or ACA correlator
 * configuration validator, and checks the baseband names for duplicates.
 */
public class CorrelatorConfigValidator extends AbstractValidator {

    public CorrelatorConfigValidator() {
        // The validator can be declared thread-safe because wrappers, holders and maps are all
        // local to each call.
        setValidatorThreadSafe(true);
    }

    private final Log.Logger logger = Log.logger(this);

    private CorrConfigValidatorWrapper getDelegate(
            AbstractCorrelatorConfiguration corrConfig)
            throws AcsJConstructorFailureEx {
        // The choice follows the runtime type; any other configuration subclass raises
        // IllegalArgumentException, which localValidate does not catch.
        if (corrConfig instanceof BLCorrelatorConfiguration)
            return new BLCorrConfigValidatorWrapper();
        else if (corrConfig instanceof ACACorrelatorConfiguration) {
            return new ACACorrConfigValidatorWrapper();
        } else if (corrConfig instanceof ACASpectrometerCorrelatorConfiguration) {
            return new ACACorrConfigValidatorWrapper();
        } else
            throw new IllegalArgumentException("Unexpected BusinessObject : "
                    + corrConfig.getClass());
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel model) {

        AbstractCorrelatorConfiguration corrConfig = (AbstractCorrelatorConfiguration) bo;
        CorrConfigValidatorWrapper validator;
        try {
            validator = getDelegate(corrConfig);
        } catch (AcsJConstructorFailureEx e1) {
            e1.printStackTrace();
            String message = "Could not create an instance of CorrConfigValidator."
                    + "Skipped validation for "
                    + corrConfig.getName()
                    + "\nReason : " + e1.getMessage();
            logger.warning(message);
            // When the wrapper cannot be built, only a warning is logged and no problem reaches
            // the model, so the configuration looks valid.
            return;
        }
        // The antenna limit is computed before the spectral spec null check, so an exception from
        // it stops validation even when there is no spec.
        int maxNumAntennas = validator.getMaxNumAntennas(corrConfig);
        // The holder starts as an empty array, so the loop below adds nothing unless the wrapper
        // fills it.
        stringSeqHolder errors = new stringSeqHolder(new String[0]);

        SpectralSpec spectralSpec = corrConfig.getSpectralSpec();
        // Without a spectral spec, duplicate baseband names are not checked either.
        if (spectralSpec == null) {
            return;
        }

        // Any exception becomes a single error problem, and messages already in the holder are
        // still reported by the loop below.
        try {
            validator.validateSpectralSpec(spectralSpec, maxNumAntennas,
                    errors);
        } catch (Exception e) {
            // Unexpected failures are shown as an error in the problem list
            model.add((DefaultProblem.createError(e.getMessage(),
                    "Unexpected Error. Save the project to an aot file and report the problem to the OT development team.",
                    corrConfig)));
        }

        for (String error : errors.value) {
            model.add(DefaultProblem.createError(error,
                    "Revise the correlator configuration settings",
                    corrConfig));
        }

        validateBaseBandNames(corrConfig, model);

    }

    private void validateBaseBandNames(
            AbstractCorrelatorConfiguration corrConfig, ProblemListModel model) {
        // The map is keyed by baseband name; the sideband use stored as the value is never read,
        // only the keys.
        HashMap<String, Object> bbNames = new HashMap<String, Object>();
        for (AbstractBaseBandConfig abstractBaseBandConfig : corrConfig
                .getBaseBandConfig()) {
            final String bbName = abstractBaseBandConfig.getBaseBandName();
            // The first occurrence of a name is kept and each later repeat is reported on its own
            // baseband; for example, names BB_1, BB_2, BB_1 give one error, on the third entry.
            if (bbNames.keySet().contains(bbName)) {
                model.add(DefaultProblem.createError("Baseband Name " + bbName
                        + " is duplicated", "Change Baseband Name",
                        abstractBaseBandConfig));
            } else {
                bbNames.put(abstractBaseBandConfig.getBaseBandName(),
                        abstractBaseBandConfig.getSideBandUse());
            }
        }
    }
}
