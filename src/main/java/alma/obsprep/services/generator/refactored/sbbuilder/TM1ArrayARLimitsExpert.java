/*
 * Works out, in arcseconds, the range of angular resolutions given to a goal's extended 12 m
 * configuration SBs: from the finer to the coarser of the goal's desired and acceptable
 * resolutions. Goals of VLBI or phased array proposals, and goals with no positive desired
 * resolution, are refused with exceptions.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;

/** Angular resolution limits of the 12 m extended configuration SBs: the resolutions between the goal's desired and acceptable ones. */
public class TM1ArrayARLimitsExpert extends TwelveMetreArrayARLimitsExpert {

    @Override
    public Range calcResolutionRange(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException, ObsProposal.VLBIProposalDetectedException {
        ObsProposal proposal;
        try {
            // A failed proposal lookup is reported as invalid parameters; a null proposal passes
            // the VLBI check below.
            proposal = scienceGoal.getObsProposal();
        } catch (UnknownEntityException e) {
            throw new InvalidObsProgramParametersException(e);
        }
        if (proposal != null && proposal.isVLBIorPhasedArray()) {
            throw new ObsProposal.VLBIProposalDetectedException();
        }
        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        double desired = pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double acceptable = pp.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        if (desired <= 0) {
            throw new InvalidObsProgramParametersException("No angular resolution is asked for by " + scienceGoal.getNameOrDefault());
        }
        // A non-positive acceptable resolution is ignored. Desired 0.5 with acceptable 0 gives 0.5
        // to 0.5, acceptable 0.8 gives 0.5 to 0.8, and acceptable 0.3 gives 0.3 to 0.5.
        double finest = acceptable > 0 ? Math.min(desired, acceptable) : desired;
        double coarsest = Math.max(desired, acceptable);
        return new Range(finest, coarsest);
    }
}
