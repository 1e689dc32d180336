package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.Collection;

/** Sets the angular resolutions an SB of an array configuration may be observed at. */
public interface AngularResolutionLimitsExpertInterface {

    /** Sets the minimum and maximum acceptable angular resolution of the SBs' scheduling constraints. */
    void setARLimitsInSBConstraints(ScienceGoal scienceGoal, Collection<Collection<SchedBlock>> scheduleBlocks);

    /** @return the range of angular resolutions, in arcsec, the goal accepts from the configuration */
    Range calcResolutionRange(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException, ObsProposal.VLBIProposalDetectedException;
}
