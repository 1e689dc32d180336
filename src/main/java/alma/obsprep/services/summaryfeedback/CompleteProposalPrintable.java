/*
 * Lets the parent build the goal pages first. It then inserts the proposal page at index 0 and,
 * for a joint proposal, the joint page at index 1. The printed order is therefore proposal, joint,
 * goals.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.logging.Level;

/**
 * Prints a whole proposal: its proposal page, the joint proposal page of a joint proposal, and the
 * page of every (cluster) science goal.
 */
public class CompleteProposalPrintable extends AllScienceGoalsPrintable {

    public CompleteProposalPrintable(ObsProposal obsProposal) {
        super(obsProposal);
        if (obsProposal == null) {
            return;
        }
        ProposalSummaryParameters proposal = new ProposalSummaryParameters(obsProposal);
        // Joint parameters are collected even for a proposal that is not joint; they are printed
        // only when it is joint.
        JointProposalSummaryParameters joint = new JointProposalSummaryParameters(obsProposal);
        // A failure while collecting is only logged; the pages are still built and added
        // afterwards.
        try {
            proposal.collectInfo();
            joint.collectInfo();
        } catch (Exception e) {
            Log.logger(this).log(Level.WARNING, e.getMessage(), e);
        }
        ProposalSummaryModel proposalModel = new ProposalSummaryModel();
        ProposalSummaryView proposalView = new ProposalSummaryView(proposalModel);
        proposalModel.setDocument(proposal);
        pages.add(0, new DefaultSummaryFeedbackPanelPrintable(proposalView));
        if (obsProposal.getJointProposal().getIsJointProposal()) {
            JointProposalSummaryModel jointModel = new JointProposalSummaryModel();
            JointProposalSummaryView jointView = new JointProposalSummaryView(jointModel);
            jointModel.setDocument(joint);
            // Index 1 falls right after the proposal page just inserted and before the first goal
            // page.
            pages.add(1, new DefaultSummaryFeedbackPanelPrintable(jointView));
        }
    }
}
