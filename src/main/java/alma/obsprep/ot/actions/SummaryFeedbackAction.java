/*
 * Offers a tree-driven menu action that opens a printable summary of the business object behind
 * the selected project tree node. Each NODESELECTED event stores the node and its object, then
 * relabels, shows or hides the action by the object's type and whether it belongs to a phase-one
 * proposal. show() later reads that stored object, builds the matching FeedbackSummary and hands
 * it to a SummaryFrame, with navigation buttons for every kind except a single proposal. A failure
 * while building the summary ends in a warning dialog, and no frame opens.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.summaryfeedback.FeedbackSummary;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryObsProject;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryObsProposal;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryScienceGoal;
import alma.obsprep.services.summaryfeedback.FeedbackSummarySgCollection;
import alma.obsprep.services.summaryfeedback.ObsProposalScienceGoalNavigator;
import alma.obsprep.services.summaryfeedback.SummaryFrame;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.data.StatusData;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;

/**
 * Action to show a printable summary for an ObsProject, ObsProposal,
 * ScienceGoal or science goal collection node.
 */
@SuppressWarnings("serial")
public class SummaryFeedbackAction  
    extends OTAction
    implements SummaryFeedbackInteractor, EventReceiver {

    /**
     * Set on each selection event and read by show() and by the phase-one checks below.
     */
    protected BusinessObject m_selectedBO = null;
    protected ProjectTreeNode m_selectedNode = null;

    public SummaryFeedbackAction() {
        setPerformer(new SummaryFeedbackPerformer(this));
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);
        // Stays disabled until the first node selection lets setNameFor decide the label and
        // enabled state.
        setEnabled(false);
  
    }


    /**
     * shows the summary as page viewer panel. 
     */
    public void show() {
        FeedbackSummary summary = null ;
        boolean showNav = false;
        if (m_selectedBO instanceof ScienceGoal) {
            try {
                summary = new FeedbackSummaryScienceGoal((ScienceGoal)m_selectedBO);
                showNav = true;
            } catch (InvalidObsProgramParametersException ioppe) {
                // Returning here skips the frame, so the user sees only the warning.
                GUIUtilities.warning(null, "Unable to run clustering algorithm : "+ioppe.getMessage());
                return;
            }
        } else if (m_selectedBO instanceof ObsProject) { 
            try {
                summary = new FeedbackSummaryObsProject((ObsProject)m_selectedBO);
            } catch (WizardSBGenerationException wsbg) {
                // Only the text after the first colon is shown, so "gen: no targets" becomes " no
                // targets"; a message without a colon shows as an empty string.
                GUIUtilities.warning(null, "Unable to generate summary : "+ StringUtils.substringAfter(wsbg.getMessage(), ":"));
                return;
            }   
            showNav = true;
        } else if (m_selectedBO instanceof ObsProposal) { 
            // A single proposal has nothing to page through, so showNav stays false.
            summary = new FeedbackSummaryObsProposal((ObsProposal)m_selectedBO);
        } else if (m_selectedBO instanceof PhaseISciencePlanCollection) {
            ObsProposal proposal = ((PhaseISciencePlanCollection)m_selectedBO).getObsProposal();
            // A collection whose proposal has no science goals gets a warning instead of an empty
            // summary.
            if (proposal.getAbstractScienceGoalCount()==0) {                
                GUIUtilities.warning(null, "No ScienceGoal");
                return;
            }

            ObsProposalScienceGoalNavigator navigator = new ObsProposalScienceGoalNavigator(proposal, true);
            summary = new FeedbackSummarySgCollection(proposal, navigator);
            showNav = true;

        } else {
            // Reached only for object kinds that setNameFor does not label.
            throw new IllegalArgumentException("Unexpected BusinessObject : "+m_selectedBO.getClass());
        }

        SummaryFrame frame = new SummaryFrame(summary);
        frame.setShowNavigationButtons(showNav);
        frame.showPanel();
    }

    /**
     * name visble in menu will depend on node selected in the tree
     */
    private void setNameFor(BusinessObject bo) {
        // The first matching branch wins, and each phase-one test looks at m_selectedBO rather
        // than at bo.
        String name = "";
        if (bo instanceof ObsProject && isPhaseIProject()) {
            name = "Show Printable Summary of Proposal and Science Goals"; 
        } else if (bo instanceof ScienceGoal && isPhaseIScienceGoal()) {
            name = "Show Printable Summary of ScienceGoal"; 
        } else if (bo instanceof ObsProposal && isPhaseIProject()) {
            name = "Show Printable Summary of Proposal"; 
        } else if (bo instanceof PhaseISciencePlanCollection) {
            name = "Show Printable Summary of all Science Goals"; 
        } else {
            // Any other object hides the action, including a science goal not directly under a
            // proposal and a project outside phase one; the name and enabled state are left as
            // they were.
            setVisible(false);
            return;                
        }
        
        setVisible(true);
        setEnabled(true);
        putValue(Action.NAME, name);
    }

    private boolean isPhaseIProject(){
        if (m_selectedBO  instanceof ObsProject){
            final String status = ((ObsProject)m_selectedBO).getStatus();
            // Only the new and submitted phase-one states count; any other status gives false.
            if( status == StatusData.STATE_NEWPHASE1 || 
                status == StatusData.STATE_PHASE1SUBMITTED){
                return true;
            }
        }else if (m_selectedBO  instanceof ObsProposal){
            try {
                final ObsProject obsProject  = ((ObsProposal)m_selectedBO).getObsProject();
                if (obsProject.getStatus() == StatusData.STATE_NEWPHASE1 || 
                    obsProject.getStatus() == StatusData.STATE_PHASE1SUBMITTED){
                    return true;
                }
            } catch (UnknownEntityException ue){
                // A proposal whose project cannot be resolved counts as not phase one, so its menu
                // entry is hidden.
                ue.printStackTrace();
            }
        }
        return false;
    }

    private boolean isPhaseIScienceGoal(){
        // A science goal counts as phase one only when its direct parent is a proposal.
        final Object parent = m_selectedBO.getParent();
        if (parent  instanceof ObsProposal){
            return true;
        }
        return false;
    }

    public void receiveEvent(Event event) {
        m_selectedNode = (ProjectTreeNode)event.getSource();
        // m_selectedBO must be set before setNameFor runs, because the phase-one checks read this
        // field and not their argument.
        m_selectedBO = (BusinessObject)m_selectedNode.getUserObject();
        setNameFor(m_selectedBO);
    }
}
