/*
 * Takes a ProposalSummaryParameters object as its document and pushes each of its fields to the
 * matching ProposalSummaryView field ID. Assigning a document publishes at once, so the view
 * refreshes whenever a new parameter set is set. Edits coming back from the view are not applied
 * to the parameters.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * Model for the proposal summary view. Publishes proposal summary parameters to the view.
 */
public class ProposalSummaryModel extends Model {
	public ProposalSummaryModel() {
		super(null);
		// The publish triggered here returns early while the document is null.
		setDocument(document);
	}
	
	public ProposalSummaryParameters getParameters() {
		return (ProposalSummaryParameters) getDocument();
	}
	
	@Override
	public void publish() {
		// Guards the cast in getParameters and the field reads below when no parameters have been
		// assigned yet.
		if(this.document == null) {
			return;
		}
		
		final ProposalSummaryParameters params = getParameters();
		
		publish(ProposalSummaryView.TITLEPANEL, params);
		publish(ProposalSummaryView.PIINSTITUTE, params.piInstitute);
		publish(ProposalSummaryView.PINAME, params.piName);
		publish(ProposalSummaryView.ASTRONCATEG, params.astronomicalCategoryString);
		publish(ProposalSummaryView.TOTAL12MTIME, params.total12mTime);
		publish(ProposalSummaryView.TOTAL7MTIME, params.total7MTime);
		publish(ProposalSummaryView.TOTALTPTIME, params.totalTPTime);
		publish(ProposalSummaryView.COPINAMES, params.copis);
		publish(ProposalSummaryView.DUPLICATEOBSERVATION, params.duplicateObservationsJustification);
		publish(ProposalSummaryView.ABSTRACT, params.abstractString);
		
		publish(ProposalSummaryView.SGINFO, params.scienceGoalInfo);
		publish(ProposalSummaryView.TIMECONSTRAINTS, params.timeConstraints);
		publish(ProposalSummaryView.EXTRATIME, params.extraTime);
		publish(ProposalSummaryView.PICONTACTINFO, params.piContactInfo);
		// With no joint proposal present, ISJOINTPROPOSAL is published as false rather than left
		// stale.
		params.jointProposal.ifPresentOrElse
			(proposal -> publish(ProposalSummaryView.ISJOINTPROPOSAL, proposal.getIsJointProposal())
					, () -> publish(ProposalSummaryView.ISJOINTPROPOSAL, Boolean.FALSE));
	}
	
	@Override
	public Object update(Editor ed, FieldID id, Object field) {
		// Returning null means view edits never change the parameters.
		return null;
	}

	@Override
	public void setDocument(Object doc) {
		// Every assignment republishes all fields, including a null assignment, which publishes
		// nothing.
		document = doc;
		publish();
	}


}
