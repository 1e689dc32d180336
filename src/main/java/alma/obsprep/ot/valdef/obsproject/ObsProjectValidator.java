/*
 * Reports an error for a project with no name or no principal investigator. The two checks are
 * independent, so a project missing both gets two errors.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a project: it needs a title (its name) and a principal investigator.
 */
public class ObsProjectValidator extends AbstractValidator {

    public ObsProjectValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsProject project = (ObsProject) bo;
        // A name of only whitespace counts as missing, just as null does; the error message calls
        // the name the title.
        if (project.getProjectName() == null || project.getProjectName().trim().isEmpty()) {
            plm.add(DefaultProblem.createError("The project has no title", "Enter the title of the proposal", bo));
        }
        if (project.getPI() == null || project.getPI().trim().isEmpty()) {
            plm.add(DefaultProblem.createError("The project has no principal investigator",
                    "Select the principal investigator among the investigators", bo));
        }
    }
}
