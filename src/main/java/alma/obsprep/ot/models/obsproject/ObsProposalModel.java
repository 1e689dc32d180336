/*
 * Keeps the proposal editor in step with one ObsProposal. setDocument stores the proposal and
 * points the project model and the joint proposal sub-model at its parts; publish then pushes the
 * proposal's fields, the investigator lists, the reviewer and mentor PhD answers and the two
 * documents to the views. Edits come back through update, which writes them into the proposal and
 * republishes those that other views follow. The public helpers let the editor query the
 * proposal's kind and change attachments, investigators and the reviewer directly. A few methods
 * (publish, update, isDDT, isLargeProgram, isMentorRequired) return early or false on a null
 * proposal; most others read it unchecked and need a document set first.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.investigator.TableInvestigator;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.NonNull;

/**
 * Model of a proposal (its details, investigators, reviewer and attached documents) for the
 * proposal editor. Its joint proposal has a sub-model; changes of the title and the PI also go
 * to the model of the proposal's project.
 */
public class ObsProposalModel extends Model {
    /**
     * Registered and subscribed in the constructor; each setDocument points it at the proposal's
     * joint proposal, or at null when there is no proposal.
     */
    private final JointProposalModel jointProposalModel = new JointProposalModel(null);
    /**
     * Subscribed but not registered as a sub-model. It only ever gets setonlyDocument, so
     * re-pointing it publishes nothing from it.
     */
    private final ObsProjectModel projectModel = new ObsProjectModel(null);

    /**
     * Registration and subscription happen before setDocument, so both models are in place when
     * the first publish runs. A null proposal leaves everything unset and publishes nothing.
     */
    public ObsProposalModel(Object obsProposal) {
        super(obsProposal);
        registerSubModel(jointProposalModel);
        subscribe(jointProposalModel);
        subscribe(projectModel);
        if (obsProposal != null) {
            setDocument(obsProposal);
        }
    }

    public ObsProposal getObsProposal() {
        return (ObsProposal) getDocument();
    }

    public JointProposalModel getJointProposalModel() {
        return jointProposalModel;
    }

    @Override
    public void setDocument(Object obsProposal) {
        // The proposal is stored without publishing. Both dependent models are re-pointed before
        // publish(), so the project fields published there come from the new proposal's project.
        setonlyDocument(obsProposal);
        ObsProposal p = getObsProposal();
        // When the project cannot be resolved, project() gives null, so the project model is left
        // without a document instead of the lookup failing.
        projectModel.setonlyDocument(project(p));
        // Unlike the project model, the joint proposal model gets a full setDocument; a null
        // proposal clears it.
        jointProposalModel.setDocument(p == null ? null : p.getJointProposal());
        publish();
    }

    /**
     * Folds a null proposal and an unresolvable project entity into the same null result, so
     * callers need only a null check.
     */
    private static ObsProject project(ObsProposal p) {
        try {
            return p == null ? null : p.getObsProject();
        } catch (UnknownEntityException e) {
            return null;
        }
    }

    @Override
    public void publish() {
        ObsProposal p = getObsProposal();
        // Without a proposal nothing is published, and the views keep whatever they showed before.
        if (p == null) {
            return;
        }
        publish(FieldIDs.projectNameFID, p.getTitle());
        publish(ObsProposalEditor.CYCLE_FID, p.getCycle());
        publish(ObsProposalEditor.ABSTRACT_FID, p.getAbstractText());
        publish(ObsProposalEditor.PROPOSALTYPE_FID, p.getProposalTypeString());
        // Both the basic and the advanced type field show the same type string; update keeps them
        // equal.
        publish(ObsProposalEditor.ADVANCEDPROPOSALTYPE_FID, p.getProposalTypeString());
        // A missing category is shown as an empty string, not null.
        publish(ObsProposalEditor.CATEGORY_FID, p.getScientificCategory() == null ? "" : p.getScientificCategory());
        publish(ObsProposalEditor.STUDENT_FID, p.getStudentProject());
        // The boolean is shown as one of the editor's two constants. update maps it back by
        // comparing with the YES constant.
        publish(ObsProposalEditor.IS_SCHEDULING_FEASIBLE_FID, p.getSchedulingFeasibility() ? ObsProposalEditor.IS_SCHEDULING_FEASIBLE_YES
                : ObsProposalEditor.IS_SCHEDULING_FEASIBLE_NO);
        publish(ObsProposalEditor.DUPLICATE_OBSERVATION_FID, p.getDuplicateObservations());
        ObsProject project = project(p);
        // The code and status are published only when the project resolves; otherwise those fields
        // keep their old values.
        if (project != null) {
            publish(FieldIDs.codeFID, project.gettrueCode());
            publish(FieldIDs.projectStatusFID, project.getStatus());
        }
        // The clear is published before the PI and the two add-lists, so whatever acts on it does
        // so before the additions arrive.
        publish(FieldIDs.investigatorClearAllFID, null);
        publish(FieldIDs.investigatorSetPiFID, p.getPrincipalInvestigator());
        // Both lists are new ArrayLists, so a subscriber that changes a list does not change the
        // proposal's arrays. The Investigator objects in them are still shared.
        publish(FieldIDs.investigatorAddCoPiFID, getCoPrincipalInvestigators());
        publish(FieldIDs.investigatorAddCoiFID, getCoInvestigators());
        // With no reviewer an empty string is published. Otherwise phd gives the yes, no or empty
        // answer.
        publish(ObsProposalEditor.REVIEWERHASPHD_FID, p.gettrueReviewer() == null ? "" : phd(p.gettrueReviewer()));
        publishMentor();
        publishDocuments();
        // The whole proposal goes out last, after every single field.
        publish(ObsProposalEditor.THIS_FID, p);
    }

    /** @return "Yes", "No", or "" if not told */
    private static String phd(Investigator i) {
        return i.getHasPhD() == null ? "" : i.getHasPhD() ? ObsProposalEditor.HASPHD_YES : ObsProposalEditor.HASPHD_NO;
    }

    private void publishMentor() {
        // Without a mentor nothing is published, so the mentor fields keep their earlier text.
        Investigator mentor = getObsProposal().gettrueMentor();
        if (mentor != null) {
            // An empty full name gives empty text even if an e-mail is set. Otherwise the text
            // reads as the name followed by the e-mail in parentheses.
            publish(ObsProposalEditor.MENTOR_NAME_FID, mentor.getFullName().isEmpty() ? "" : mentor.getFullName() + " (" + mentor.getEMail() + ")");
            publish(ObsProposalEditor.MENTOR_HAS_PHD_FID, phd(mentor));
        }
    }

    private void publishDocuments() {
        ObsAttachment documents = getObsProposal().gettrueDocuments();
        // A proposal without an attachment object publishes null for both document fields.
        publish(ObsProposalEditor.SCIDOCUMENT_FID, documents == null ? null : documents.gettrueDocumentLink(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE));
        publish(ObsProposalEditor.TEAM_EXPERTISE_DOCUMENT_FID,
                documents == null ? null : documents.gettrueDocumentLink(DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN));
    }

    /**
     * Takes a value the proposal editor changed. Changes other views follow (title, type, category,
     * PhD answers, investigators) are published; the buttons' values go back to the editor, which
     * acts on them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object update(Editor editor, FieldID fid, Object value) {
        // With no proposal nothing is written and null is returned.
        ObsProposal p = getObsProposal();
        if (p == null) {
            return null;
        }
        // Branches end in one of four ways. The title, category, reviewer PhD, PI and co-PI/co-I
        // add and remove branches fall through to the shared publish(fid, value) and return null.
        // The abstract, student, feasibility, duplicate and mentor-PhD branches return the value
        // without republishing. Type, keywords and mentor return their own result. Unknown ids
        // return the value unchanged.
        if (fid == FieldIDs.projectNameFID) {
            p.setTitle((String) value);
        } else if (fid == ObsProposalEditor.ABSTRACT_FID) {
            p.setAbstractText((String) value);
            return value;
        } else if (fid == ObsProposalEditor.PROPOSALTYPE_FID || fid == ObsProposalEditor.ADVANCEDPROPOSALTYPE_FID) {
            p.setProposalTypeString((String) value);
            publish(ObsProposalEditor.PROPOSALTYPE_FID, value);
            publish(ObsProposalEditor.ADVANCEDPROPOSALTYPE_FID, value);
            publish(ObsProposalEditor.THIS_FID, p);
            return null;
        } else if (fid == ObsProposalEditor.CATEGORY_FID) {
            p.setScientificCategory((String) value);
        } else if (fid == ObsProposalEditor.KEYWORDS_FID) {
            String[] keywords = (String[]) value;
            // Only the first two keywords are kept: three given stores the first two, one given
            // stores one. The stored array is returned so the editor can show what was kept.
            p.setKeyword(Arrays.copyOf(keywords, Math.min(2, keywords.length)));
            return p.getKeyword();
        } else if (fid == ObsProposalEditor.STUDENT_FID) {
            p.setStudentProject((Boolean) value);
            return value;
        } else if (fid == ObsProposalEditor.IS_SCHEDULING_FEASIBLE_FID) {
            // Any value other than the YES constant, null included, records the block as not
            // feasible.
            p.setSchedulingFeasibility(ObsProposalEditor.IS_SCHEDULING_FEASIBLE_YES.equals(value));
            return value;
        } else if (fid == ObsProposalEditor.DUPLICATE_OBSERVATION_FID) {
            p.setDuplicateObservations((String) value);
            return value;
        } else if (fid == ObsProposalEditor.REVIEWERHASPHD_FID) {
            // Any answer but HASPHD_YES, the empty one included, stores false. After that,
            // isMentorRequired returns true.
            p.getReviewer().setHasPhD(ObsProposalEditor.HASPHD_YES.equals(value));
        } else if (fid == ObsProposalEditor.MENTOR_HAS_PHD_FID) {
            // mentor() makes a mentor when there is none, so the PhD answer can be stored before a
            // mentor is chosen.
            mentor(p).setHasPhD(ObsProposalEditor.HASPHD_YES.equals(value));
            return value;
        } else if (fid == ObsProposalEditor.MENTOR_FID) {
            // The PhD answer already given is read first and moved onto a deep copy of the chosen
            // investigator. This keeps the answer across a new choice and keeps the editor's
            // object out of the proposal.
            Boolean phd = mentor(p).getHasPhD();
            Investigator mentor = ((Investigator) value).deepCopy();
            mentor.setHasPhD(phd);
            p.setMentor(mentor);
            // Only the mentor fields are republished, and null goes back to the editor.
            publishMentor();
            return null;
        } else if (fid == FieldIDs.investigatorSetPiFID) {
            setPrincipalInvestigator((Investigator) value);
        } else if (fid == FieldIDs.investigatorAddCoPiFID) {
            // The new investigators are appended after the existing co-PIs in a fresh array.
            // Nothing stops the same investigator from being added twice.
            p.setCoPrincipalInvestigator(Stream.concat(Stream.of(p.getCoPrincipalInvestigator()), ((List<Investigator>) value).stream()).toArray(Investigator[]::new));
        } else if (fid == FieldIDs.investigatorAddCoiFID) {
            p.setCoInvestigator(Stream.concat(Stream.of(p.getCoInvestigator()), ((List<Investigator>) value).stream()).toArray(Investigator[]::new));
        } else if (fid == FieldIDs.investigatorRemoveCoPiFID) {
            // Removal goes by identity: a co-PI is dropped only when a removed TableInvestigator
            // wraps that very object.
            p.setCoPrincipalInvestigator(without(p.getCoPrincipalInvestigator(), (List<TableInvestigator>) value));
        } else if (fid == FieldIDs.investigatorRemoveCoiFID) {
            p.setCoInvestigator(without(p.getCoInvestigator(), (List<TableInvestigator>) value));
        } else {
            // Unknown ids change nothing and hand the value back.
            return value;
        }
        publish(fid, value);
        return null;
    }

    /**
     * Makes and stores an empty Investigator when the proposal has no mentor. The result is then
     * never null and is the object the proposal holds.
     */
    private static Investigator mentor(ObsProposal p) {
        if (p.gettrueMentor() == null) {
            p.setMentor(Investigator.createInvestigator());
        }
        return p.gettrueMentor();
    }

    /**
     * Keeps the order of the remaining investigators; the comparison is by reference, not equals.
     */
    private static Investigator[] without(Investigator[] investigators, List<TableInvestigator> removed) {
        return Stream.of(investigators).filter(i -> removed.stream().noneMatch(r -> r.getInvestigator() == i)).toArray(Investigator[]::new);
    }

    /** @return whether the proposal with this entity id was submitted before: its project has a code */
    public boolean isResubmission(String entityId) {
        // True only if the id matches the proposal's own entity id and the project has a non-blank
        // code. A code of spaces counts as no code.
        ObsProject project = project(getObsProposal());
        return Objects.equals(getObsProposal().getEntityID(), entityId) && project != null && project.gettrueCode() != null
                && !project.gettrueCode().isBlank();
    }

    /** @return whether the reviewer said they have no PhD, so a mentor must be named */
    public boolean isMentorRequired() {
        // An unanswered (null) PhD does not require a mentor; only an explicit false does.
        Investigator reviewer = getObsProposal() == null ? null : getObsProposal().gettrueReviewer();
        return reviewer != null && Boolean.FALSE.equals(reviewer.getHasPhD());
    }

    /** Shows the proposal type anew, e.g. once other parts depend on it. */
    public void publishProposalType() {
        publish(ObsProposalEditor.PROPOSALTYPE_FID, getObsProposal().getProposalTypeString());
    }

    /** Clears the proposal type. */
    public void resetProposalType() {
        getObsProposal().setProposalTypeString("");
        publish(ObsProposalEditor.PROPOSALTYPE_FID, "");
    }

    public boolean isDDT() {
        ObsProject project = project(getObsProposal());
        // An unresolvable project counts as not DDT.
        return project != null && project.getIsDDT();
    }

    public boolean isDPRRequired() {
        ObsProject project = project(getObsProposal());
        // The project's own check can throw UnknownEntityException, which is treated as not
        // required.
        try {
            return project != null && project.isDPRRequired();
        } catch (UnknownEntityException e) {
            return false;
        }
    }

    public boolean isLargeProgram() {
        return getObsProposal() != null && getObsProposal().isLargeProgram();
    }

    public void setJointProposalEnabled(boolean enabled) {
        jointProposalModel.setJointProposalsEnabled(enabled);
    }

    /** @return the proposal's attached documents, made on first use */
    public ObsAttachment getAttachments() throws UnknownEntityException {
        // The proposal is read unchecked, so a document must be set.
        return getObsProposal().getDocuments();
    }

    /**
     * @return the proposal's attached documents, null if none were ever attached
     * @throws UnknownEntityException if there is no proposal whose documents could be had
     */
    public ObsAttachment gettrueAttachments() throws UnknownEntityException {
        // Throws instead of returning null, so callers can tell a missing proposal from a proposal
        // with no attachments.
        if (getObsProposal() == null) {
            throw new UnknownEntityException("No proposal");
        }
        return getObsProposal().gettrueDocuments();
    }

    /** Attaches the file as the proposal's document of the class, in place of any before. */
    public void attachDocument(@NonNull File file, @NonNull String documentClass) throws UnknownEntityException {
        // The attachment object is fetched first, and the file is loaded into the new link before
        // the old one is detached. An IOException, rethrown unchecked, therefore leaves the
        // previous document attached.
        ObsAttachment documents = getAttachments();
        DocumentLink link = DocumentLink.createDocumentLink();
        link.setDocumentClass(documentClass);
        try {
            link.setFile(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // detachDocument publishes too; the second publishDocuments shows the newly added link.
        detachDocument(documentClass);
        documents.addDocumentLink(link);
        publishDocuments();
    }

    public void detachDocument(@NonNull String documentClass) throws UnknownEntityException {
        ObsAttachment documents = getAttachments();
        // When no document of that class exists nothing is removed, but the documents are still
        // republished.
        DocumentLink link = documents.gettrueDocumentLink(documentClass);
        if (link != null) {
            documents.removeDocumentLink(link);
        }
        publishDocuments();
    }

    /** @return the principal investigator, or null if none is set */
    public Investigator getPrincipalInvestigator() {
        return getObsProposal().gettruePrincipalInvestigator();
    }

    public List<Investigator> getCoPrincipalInvestigators() {
        // A fresh mutable copy; changing it does not touch the proposal.
        return new ArrayList<>(Arrays.asList(getObsProposal().getCoPrincipalInvestigator()));
    }

    public List<Investigator> getCoInvestigators() {
        return new ArrayList<>(Arrays.asList(getObsProposal().getCoInvestigator()));
    }

    public void setPrincipalInvestigator(Investigator investigator) {
        // Unlike the update path, nothing is published here.
        getObsProposal().setPrincipalInvestigator(investigator);
    }

    /** Puts the investigator in the place of the co-PI of the same user. */
    public void setCoPrincipalInvestigator(Investigator investigator) {
        // Each co-PI equal to the argument is replaced. When none is equal the array is unchanged
        // and the investigator is not added.
        getObsProposal().setCoPrincipalInvestigator(replaced(getObsProposal().getCoPrincipalInvestigator(), investigator));
    }

    /** Puts the investigator in the place of the co-investigator of the same user. */
    public void setCoInvestigator(Investigator investigator) {
        getObsProposal().setCoInvestigator(replaced(getObsProposal().getCoInvestigator(), investigator));
    }

    private static Investigator[] replaced(Investigator[] investigators, Investigator investigator) {
        // The replacement is matched with equals, not by reference.
        return Stream.of(investigators).map(i -> i.equals(investigator) ? investigator : i).toArray(Investigator[]::new);
    }

    /** Makes a copy of the investigator the reviewer, or leaves the proposal without one. */
    public void setReviewer(Optional<Investigator> reviewer) {
        // An empty Optional clears the reviewer; otherwise a deep copy is stored, so later edits
        // to the argument do not reach the proposal.
        getObsProposal().setReviewer(reviewer.map(Investigator::deepCopy).orElse(null));
    }
}
