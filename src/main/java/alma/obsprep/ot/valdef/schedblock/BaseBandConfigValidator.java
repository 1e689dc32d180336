package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates the correlator setup of a baseband: it must refer to a baseband of the frequency
 * setup, and with separated sidebands its windows come in pairs.
 */
public class BaseBandConfigValidator extends AbstractValidator {

    public BaseBandConfigValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        AbstractBaseBandConfig bbc = (AbstractBaseBandConfig) bo;
        // The else-if means a configuration with no baseband reports only that, never the pairing
        // problem.
        if (bbc.getBaseBandSpecification() == null) {
            plm.add(DefaultProblem.createError("A baseband configuration refers to no baseband of the frequency setup",
                    "Select the baseband", bo));
        } else if (bbc.isPairMode() && bbc.getSingleSpectralWindowCount() % 2 != 0) {
            plm.add(DefaultProblem.createError("Baseband " + bbc.getBaseBandName() + " separates sidebands but has an unpaired window",
                    "Give every lower sideband window its upper sideband twin", bo));
        }
    }
}
