/*
 * Checks a science goal's performance parameters in three independent parts: the requested
 * sensitivity, the angular resolution range and, for visit-based time constraints, the relative
 * timing of the visits. The visit check first works out each visit's nominal start through
 * RelativeVisitTimingTreeUtils. This way a loop in the references is reported as a single error
 * before any overlaps are sought.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates the control and performance parameters of a science goal: a positive sensitivity, an
 * angular resolution range whose acceptable end is not finer than the desired one, and visits
 * whose timings neither loop nor overlap.
 */
public class PerformanceParametersValidator extends AbstractValidator {

    public PerformanceParametersValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        PerformanceParameters pp = (PerformanceParameters) bo;
        // Zero counts as not requested, as does any negative value.
        if (pp.getDesiredSensitivity().getContent() <= 0) {
            plm.add(DefaultProblem.createError("No sensitivity has been requested",
                    "Enter the desired sensitivity", bo));
        }
        // The two resolutions are compared only in range mode, and the error fires when the
        // acceptable value is smaller than the desired one.
        if (pp.isAngularResolutionModeRange()
                && pp.getAcceptableAngularResolution().isLessThan(pp.getDesiredAngularResolution())) {
            plm.add(DefaultProblem.createError("The largest acceptable angular resolution is finer than the desired one",
                    "Correct the angular resolution range", bo));
        }
        // Visits are checked only when time-constrained by visits and only when there are at least
        // two, so a single visit is skipped.
        if (pp.getIsTimeConstrained() && PerformanceParameters.TIMINGCONSTRAINTSTYPE_VISITS.equals(pp.getTimingConstraintsType())
                && pp.getVisitConstraintCount() > 1) {
            validateVisits(pp, plm);
        }
    }

    private void validateVisits(PerformanceParameters pp, ProblemListModel plm) {
        try {
            for (VisitConstraint vc : pp.getVisitConstraint()) {
                // The start times are thrown away; these calls are made only for their exceptions,
                // which report a loop before the overlap search runs.
                RelativeVisitTimingTreeUtils.getNominalStartTime(pp, vc);
            }
            // One error is added for each overlapping pair, and it is attached to the performance
            // parameters rather than to either visit.
            for (RelativeVisitTimingTreeUtils.RelativeVisitOverlapResult r : RelativeVisitTimingTreeUtils.determineRelativeVisitOverlaps(pp, 0)) {
                plm.add(DefaultProblem.createError("Visits " + r.getVisitA().getVisit().getVisitId() + " and "
                        + r.getVisitB().getVisit().getVisitId() + " may overlap in time",
                        "Increase the delay between the visits or reduce their margins", pp));
            }
        } catch (LoopingTimeConstraintsException | RelativeVisitTimingTreeUtils.UnableToFindCommonParentException e) {
            // A missing common parent is reported with the same loop error as a looping chain of
            // constraints.
            plm.add(DefaultProblem.createError("The visits are timed relative to each other in a loop",
                    "Make one visit start at a fixed or arbitrary time", pp));
        }
    }
}
