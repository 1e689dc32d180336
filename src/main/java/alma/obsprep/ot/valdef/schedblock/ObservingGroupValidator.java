package alma.obsprep.ot.valdef.schedblock;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.BOUtilities;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import lombok.NonNull;

/**
 * Perform validation checks on Observing Groups.
 *
 * This warns about empty groups (except for the TP array) and validates
 * for the presence of a main (Doppler) target if there are any science targets.
 */
public class ObservingGroupValidator extends AbstractValidator {

    /**
     * Marked thread safe because localValidate keeps its state in local variables.
     */
    public ObservingGroupValidator() {
        setValidatorThreadSafe(true);
    }

    /**
     * Entry point. Validates.
     *
     * @param bo Potentially invalid business object
     * @param plm Problem list model in which to place
     * recognized problems.
     */
    @Override
    public void localValidate(@NonNull BusinessObject bo, @NonNull ProblemListModel plm) {

        ObservingGroup og = (ObservingGroup) bo;

        // warn if the observing group is empty, as it should usually contain calibrators
    	BusinessObject sb = null;
		try {
			sb = BOUtilities.findParent(og, SchedBlock.class);
		} catch (BOUtilities.ParentNotFoundException e) {
			// but go to primary use case anyway
			Log.logger(ObservingGroupValidator.class).warning(
					"Unable to locate the parent SB for the OUS " + og);
		}
    	assert sb != null;
    	String arrayRequested = ((SchedBlock) sb).getObsUnitControl().getArrayRequested();
        
        // The requested array is compared with the string form of TP_ARRAY. Total power groups may
        // be empty without a warning.
        if (!arrayRequested.equals(ControlBlockTArrayRequestedType.TP_ARRAY.toString())) { // skip check for TP
        	// Empty means no ordered targets. This is only a warning.
        	if (og.getOrderedTargetCount() <= 0) { // no targets
        		plm.add(DefaultProblem.createWarning("An observing group is empty: the first observing group " +
        				"should include calibrators unless this is a multi-tuning setup", 
        				"Add calibrators to the first observing group if necessary", og));
        	}
        }

        // check for a Doppler target if there are science targets
        boolean scienceTargetPresent = false;
        // One science target is enough, so the loop stops at the first.
        OrderedTarget[] ts = og.getOrderedTarget();
        for (OrderedTarget ot : ts) {
            // Each ordered target must reference a target, since hasScienceParameters is called on
            // it directly.
            Target t = ot.getTarget();
            if (t.hasScienceParameters()) {
                scienceTargetPresent = true;
                break;
            }
        }
        // With no science targets, a missing main (Doppler) target is accepted.
        if (scienceTargetPresent && (og.getMainTarget() == null)) {
         	plm.add(DefaultProblem.createWarning("An observing group has science targets but no " +
             "designated Doppler target", 
             "Assign Doppler target to observing group", og));
        }

    }
		
}
