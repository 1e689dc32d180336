/*
 * Binds an ObsProject document to project-level editor fields. publish sends fourteen project
 * values to their field ids, and update writes edited names, codes, flags and comments back.
 * Setting a document also points the proposal model held by the top-level GUI at this project's
 * proposal, so both models work on the same project. Name, code and PI changes relayed from other
 * models are copied into the project. On project reset, time-constrained flags are cleared
 * wherever no visits are defined.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.HistoricalProjectRefresher;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelStatusSubscriber;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;

public class ObsProjectModel extends Model implements ModelStatusSubscriber, ProjectResetListener {
    public ObsProjectModel(Object bo) {
        super(bo);
        
    }
    
    /**
     * Gets the ObsProposalModel from the editor container.
     * Needed to update the ObsProposalModel document when setDocument is called.
     */
    private ObsProposalModel getObsProposalModel() {
        // Takes the model that the GUI editor container registers for ObsProposal. The cast
        // requires that model to be an ObsProposalModel.
        return (ObsProposalModel) ObservingToolController.getOTGui().getEditors().modelFor(ObsProposal.class);
    }

    @Override
    public void setDocument(Object obsproject) {
        // The superclass call runs first, so that getObsProject below already returns the new
        // project.
        super.setDocument(obsproject);
        try {
            // Keeps the proposal model on the proposal of the project now shown, or on none when
            // the project has no proposal.
            getObsProposalModel().setDocument(getObsProject().getObsProposal());
        } catch (UnknownEntityException e) {
            // If reading the proposal throws, the stack trace is printed and the proposal model
            // keeps its previous document.
            e.printStackTrace();
        }
    }
    
    private ObsProject getObsProject() {
        return (ObsProject) getDocument();
    }
    
    @Override
    public void publish() {
        ObsProject obsProject = getObsProject();
        if (obsProject == null)
            return;
        
        publish(FieldIDs.projectNameFID,           obsProject.getProjectName());
        publish(FieldIDs.versionFID,               obsProject.getVersion());
        publish(FieldIDs.assignedPriorityFID,      obsProject.getAssignedPriority());
        publish(FieldIDs.codeFID,                  obsProject.gettrueCode());
        // The submission record, status and assigned priority are published but have no branch in
        // update, so edits to them are never written back.
        publish(FieldIDs.submissionRecordFID,      obsProject.getSubmissionRecordTable());
        publish(FieldIDs.manualModeFID,            obsProject.getManualMode());
        publish(FieldIDs.simModeFID,               obsProject.getSimulationMode());
        publish(FieldIDs.isCalibrationFID,         obsProject.getIsCalibration());
        publish(FieldIDs.isCommissioningFID,       obsProject.getIsCommissioning());
        publish(FieldIDs.projectStatusFID,         obsProject.getStatus());
        publish(FieldIDs.staffProjectNoteFID,      obsProject.getStaffProjectNote());
        publish(FieldIDs.taPhase2CommentsFID,      obsProject.getTaPhase2Comments());
        publish(FieldIDs.taMainCommentsFID,        obsProject.getTaMainComments());
        publish(FieldIDs.consensusReportFID,       obsProject.getConsensusReport());
    }
    
    
    /**
     * The view was updated; copies the new value into the project.
     */    
    @Override
    public Object update(Editor editor, FieldID id, Object value) {
        // toString runs before any id is matched, so a null value fails for every id. The Boolean
        // fields cast the raw value instead.
        String stringValue = value.toString();
        ObsProject obsProject = getObsProject();
        if (FieldIDs.projectNameFID.equals(id)) {
            obsProject.setProjectName(stringValue);
        } else if (FieldIDs.versionFID.equals(id)) {
            obsProject.setVersion(stringValue);
        } else if (FieldIDs.codeFID.equals(id)) {
            obsProject.setCode(stringValue);
        } else if (FieldIDs.manualModeFID.equals(id)) {
            obsProject.setManualMode((Boolean) value);
        } else if (FieldIDs.simModeFID.equals(id)) {
            obsProject.setSimulationMode((Boolean) value);
        } else if (FieldIDs.isCalibrationFID.equals(id)) {
            obsProject.setIsCalibration((Boolean) value);
        } else if (FieldIDs.isCommissioningFID.equals(id)) {
            obsProject.setIsCommissioning((Boolean) value);
        } else if (FieldIDs.staffProjectNoteFID.equals(id)) {
            obsProject.setStaffProjectNote(stringValue);
        } else if (FieldIDs.taPhase2CommentsFID.equals(id)) {
            obsProject.setTaPhase2Comments(stringValue);
        } else if (FieldIDs.taMainCommentsFID.equals(id)) {
            obsProject.setTaMainComments(stringValue);
        } else if (FieldIDs.consensusReportFID.equals(id)) {
            obsProject.setConsensusReport(stringValue);
        }
        // The original value object is returned, not its string form.
        return value;
    }
    
    /**
     * Implemented for the ModelStatusSubscriber interface; nothing to do.
     */
    public void fieldInvalid(Model m, FieldID id, String message) {
    }

    /**
     * Implemented for the ModelStatusSubscriber interface; nothing to do.
     */
    public void fieldValid(Model m, FieldID id) {
    }
    
    /**
     * Implemented for the ModelStatusSubscriber interface.
     * Copies project name, code and PI changes from the ObsProposal
     * model into the project.
     */
    public void modelChanged(Model m, FieldID id, Object value) {
        // Uses identity (==) rather than equals, so only the very FieldIDs constants match.
        // Matching ids are handled even while no document is set, through the null checks below.
        if (id == FieldIDs.projectNameFID) {
            ObsProject obsProject = getObsProject();
            if (obsProject != null)
                obsProject.setProjectName( (String) value);
        }
        if (id == FieldIDs.codeFID) {
            ObsProject obsProject = getObsProject();
            if (obsProject != null)
                obsProject.setCode( (String) value);
        }
        if (id == FieldIDs.investigatorSetPiFID) {
            // Only Investigator values count; the project stores the investigator's user id as its
            // PI.
            if (value instanceof Investigator) {
                Investigator investigator = (Investigator) value;
                ObsProject obsProject = getObsProject();
                if (obsProject != null)
                    obsProject.setPI(investigator.getUserId());
            }
        }    
    }

    @Override
    public void projectDocumentReset(ObsProject obsproject, ImpexFactory.WorkingPersistenceData persistenceData) {
        // Runs on the project being reset, which need not be this model's current document.
        HistoricalProjectRefresher refresher = new HistoricalProjectRefresher(obsproject);
        refresher.resetTimeConstrainedFlagWhenNoVisitsDefined();
    }
}
