/*
 * Builds and drives the Swing editor for a proposal's basic details: title, abstract, type,
 * category and keywords, investigators, reviewer and mentor, science-case and team-expertise PDF
 * attachments, scheduling feasibility, duplicate observations and observatory-only fields. The
 * model pushes values in through update and modelChanged, and user actions come back to update
 * under their FieldIDs. The attach, detach and view actions are resolved to a document class
 * through documentClassMap. Attachments are checked against the per-class size and page limits
 * before the model stores them. configureEditorForStandardView and the button setters re-derive
 * which panels and buttons are visible or enabled whenever the proposal, its type or its
 * joint-proposal settings change.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.investigator.InvestigatorSearchDialog;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditor;
import alma.obsprep.ot.editors.jointproposals.JointProposalEditor;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.JointProposalModel;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.util.GUIUtilities;

import com.itextpdf.text.pdf.PdfReader;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Editor for an ObsProposal.
 */
public class ObsProposalEditor extends EditorWithGridBagLayout {

	/**
	 * Message for the AssertionError thrown when an attach, detach or view action meets an
	 * UnknownEntityException, meaning the proposal has no attachment entity to work on.
	 */
	private static final String CANNOT_PERFORM_THIS_OPERATION_WHEN_ATTACHMENTS_ARE_UNAVAILABLE = "cannot perform this operation when attachments are unavailable";

	/**
	 * Proposal type name that stays selectable for supplemental-call proposals;
	 * configureEditorForStandardView matches button labels against it exactly.
	 */
	public final static String REGULAR_PROPOSAL = "Regular";	
    /**
     * Created in addInvestigatorsGroup; update forwards proposal-type and cycle values to it so
     * the investigator view follows them.
     */
    private InvestigatorsEditor investigatorEditor ;

	
	public static final String HASPHD_YES ="Yes";
	public static final String HASPHD_NO ="No";
	/**
	 * Option order decides button order in the reviewer and mentor PhD groups: No first, then Yes.
	 */
	public final String[] investigatorHasPhDOptions = new String[] { HASPHD_NO, HASPHD_YES };

	
	private static final long serialVersionUID = -7266042743152960270L;

	/** advanced proposal types are never shown */
	private static final boolean DEBUG = false;

	/**
	 * Policy limits and option lists are read from this singleton once, when the class loads, so
	 * the constants below do not follow later policy changes.
	 */
	private static AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	
	/**
	 * Used in the abstract label and tooltip only; no length check is made against it in this
	 * editor.
	 */
	private static final int MAX_ABSTRACT_CHARACTERS = almaPolicies.getMaxAbstractCharacters();

	private static final int MAX_SCIENCE_CASE_PAGES = almaPolicies.getMaxScienceCasePages();
	
	/**
	 * The team-expertise page limit is the policies' management-plan limit, the same document
	 * class the team-expertise buttons map to.
	 */
	private static final int MAX_TEAM_EXPERTISE_CASE_PAGES = almaPolicies.getMaxManagementPlanPages();

	/**
	 * Chosen over MAX_SCIENCE_CASE_PAGES by validateFile and configureScienceCase when the
	 * proposal is a large program.
	 */
	private static final int MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES = almaPolicies.getMaxScienceCasePagesForLargeProgram();
		
	/**
	 * Shown as link text and passed as the action command of the button in the
	 * duplicate-observations group.
	 */
	public static final String DUPLICATIONS_INFO_LINK = "http://science-portal.example/proposing/duplications";

	/**
	 * Shown as link text and passed as the action command of the button in the reviewer group.
	 */
	public static final String USER_REGISTRATIONLINK = "https://user-accounts.example/UserRegistration/secure/updateAccount.jsp";

	// FieldIDs for editable components
	/**
	 * ObsProposalEditor
	 **/
	public static final FieldID THIS_FID = new FieldID("ObsProposalEditor");
	/**
	 * ObsProposalEditor.scientificCategory
	 **/
	public static final FieldID CATEGORY_FID = new FieldID("ObsProposalEditor.scientificCategory");
	
	/**
	 * ObsProposalEditor.isSchedulingFeasible
	 **/
	public static final FieldID IS_SCHEDULING_FEASIBLE_FID = new FieldID("ObsProposalEditor.isSchedulingFeasible");


	/**
	 * ObsProposalEditor.keywords
	 **/
	public static final FieldID KEYWORDS_FID = new FieldID("ObsProposalEditor.keywords");
	/**
	 * ObsProposalEditor.abstract
	 **/
	public static final FieldID ABSTRACT_FID = new FieldID("ObsProposalEditor.abstract");
	/**
	 * ObsProposalEditor.proposalType
	 **/
	public static final FieldID PROPOSALTYPE_FID = new FieldID("ObsProposalEditor.proposalType");
	/**
	 * ObsProposalEditor.advancedProposalType
	 **/
	public static final FieldID ADVANCEDPROPOSALTYPE_FID = new FieldID("ObsProposalEditor.advancedProposalType");
	/**
	 * ObsProposalEditor.supportRequired
	 **/
	public static final FieldID SUPPORTREQ_FID = new FieldID("ObsProposalEditor.supportRequired");
	/**
	 * ObsProposalEditor.relatedProposals
	 **/
	public static final FieldID RELATEDPROPS_FID = new FieldID("ObsProposalEditor.relatedProposals");
	/**
	 * ObsProposalEditor.previousProposals
	 **/
	public static final FieldID PREVIOUSPROPS_FID = new FieldID("ObsProposalEditor.previousProposals");
	/**
	 * ObsProposalEditor.duplicateObservatons
	 **/
	public static final FieldID DUPLICATE_OBSERVATION_FID = new FieldID("ObsProposalEditor.duplicateObservatons");


	/**
	 * ObsProposalEditor.dateReceived
	 **/
	public static final FieldID DATERECEIVED_FID = new FieldID("ObsProposalEditor.dateReceived");
	/**
	 * ObsProposalEditor.prcGrade
	 **/
	public static final FieldID PRCGRADE_FID = new FieldID("ObsProposalEditor.prcGrade");
	/**
	 * ObsProposalEditor.cycle
	 **/
	public static final FieldID CYCLE_FID = new FieldID("ObsProposalEditor.cycle");
	/**
	 * ObsProposalEditor.staffContact
	 **/
	public static final FieldID STAFFCONTACT_FID = new FieldID("ObsProposalEditor.staffContact");
	/**
	 * ObsProposalEditor.contactPerson
	 **/
	public static final FieldID CONTACTPERSON_FID = new FieldID("ObsProposalEditor.contactPerson");

	/**
	 * Label whose text the button setters fill with a notice when the attachment entity cannot be
	 * loaded, and clear otherwise.
	 */
	public static final FieldID AVAILABILITY_MSG_FID = new FieldID("ObsProposalEditor.availabilityMessage");

	/**
	 * Controls for the attached documents:
	 * 1. Science case
	 * 2. Team expertise
	 * 3. Technical case
	 * 4. Figures
	 * 5. Tables
	 */

	public static final FieldID ATTACH_SCIENCE_CASE_DOC_FID = new FieldID("ObsProposalEditor.attachScienceCase");
	
	/**
	 * Attach, detach and view FieldIDs come in triples per document class; documentClassMap must
	 * hold each one, or the update handlers pass null as the class.
	 */
	public static final FieldID DETACH_SCIENCE_CASE_DOC_FID = new FieldID("ObsProposalEditor.detachScienceCase");

	public static final FieldID ATTACH_TEAM_EXPERTISE_DOC_FID = new FieldID("ObsProposalEditor.attachTeamExpertiseCase");
	
	public static final FieldID DETACH_TEAM_EXPERTISE_DOC_FID = new FieldID("ObsProposalEditor.detachTeamExpertiseCase");

	/**
	 * Text field holding only the attached file's name; update turns the DocumentLink value into
	 * that name.
	 */
	public static final FieldID SCIDOCUMENT_FID = new FieldID("ObsProposalEditor.scienceCaseDocument");
	
	public static final FieldID TEAM_EXPERTISE_DOCUMENT_FID = new FieldID("ObsProposalEditor.teamExpertiseDocument");

	public static final FieldID VIEW_SCIENCE_CASE_DOC_FID = new FieldID("ObsProposalEditor.viewScienceCase");

	public static final FieldID VIEW_TEAM_EXPERTISE_FID = new FieldID("ObsProposalEditor.viewTeamExpertisePlan");
	
	public static final FieldID ATTACH_TECHDOC_FID = new FieldID("ObsProposalEditor.attachTechnicalCase");
	
	public static final FieldID DETACH_TECHDOC_FID = new FieldID("ObsProposalEditor.detachTechnicalCase");
	
	public static final FieldID TECHDOCUMENT_FID = new FieldID("ObsProposalEditor.TechnicalCaseDocument");
	
	public static final FieldID VIEW_TECHDOC_FID = new FieldID("ObsProposalEditor.viewTechnicalCase");
	
	
	public static final FieldID ATTACH_FIGS_FID = new FieldID("ObsProposalEditor.attachFigures");
	
	public static final FieldID DETACH_FIGS_FID = new FieldID("ObsProposalEditor.detachFigures");
	
	public static final FieldID FIGURES_FID = new FieldID("ObsProposalEditor.figures");
	
	public static final FieldID VIEW_FIGS_FID = new FieldID("ObsProposalEditor.viewFigures");
	
	public static final FieldID ATTACH_TABS_FID = new FieldID("ObsProposalEditor.attachTables");
	
	public static final FieldID DETACH_TABS_FID = new FieldID("ObsProposalEditor.detachTables");
	
	public static final FieldID TABLES_FID = new FieldID("ObsProposalEditor.tables");
	
	public static final FieldID VIEW_TABS_FID = new FieldID("ObsProposalEditor.viewTables");
	
	/**
	 * Bound to the student-thesis check box in the proposal group.
	 */
	public static final FieldID STUDENT_FID = new FieldID("ObsProposalEditor.student");

	/**
	 * Anonymization note label, registered so configureScienceCase can replace its text for large
	 * programs.
	 */
	public static final FieldID FID_SCIENCE_CASE_ANONYMIZE_TEXT = new FieldID("ObsProposalEditor.scienceCaseAdditionalText");
	/**
	 * Science case row label, rewritten by configureScienceCase with the page limit that applies.
	 */
	public static final FieldID FID_SCIENCE_CASE_LABEL = new FieldID("ObsProposalEditor.scienceCaseLabel");
	public static final FieldID FID_TEAM_EXPERTISE_LABEL = new FieldID("ObsProposalEditor.teamExpertiseLabel");
	/**
	 * Registered id with no component registered under it in this class.
	 */
	public static final FieldID FID_DUPLICATIONS_LABEL = new FieldID("ObsProposalEditor.duplicationsLabel");
	
	
	/**
	 * Reviewer PhD answer; a change re-evaluates whether the mentor group is shown.
	 */
	public static final FieldID REVIEWERHASPHD_FID = new FieldID("ObsProposalEditor.reviewerHasPhD");
	
	/**
	 * Button that opens the investigator search dialog to choose a mentor.
	 */
	public static final FieldID SELECT_MENTOR_FID = new FieldID("ObsProposalEditor.selectMentor");
	
	public static final FieldID MENTOR_NAME_FID = new FieldID("ObsProposalEditor.mentorName");
	
	public static final FieldID MENTOR_HAS_PHD_FID = new FieldID("ObsProposalEditor.mentorHasPhD");
	
	/**
	 * Has no component of its own; update sends the chosen mentor to the model under this id.
	 */
	public static final FieldID MENTOR_FID = new FieldID("ObsProposalEditor.mentor");

	/**
	 * Values of the scheduling-feasibility button group; update selects the button whose label
	 * equals the incoming string.
	 */
	public static final String IS_SCHEDULING_FEASIBLE_YES = "Yes";
	public static final String IS_SCHEDULING_FEASIBLE_NO = "No";
	
	/**
	 * Created on first use by getFileChooser and then reused.
	 */
	private JFileChooser fileSelector;

	private final ObservingToolController otc;

	/**
	 * Width in columns of the read-only file name fields.
	 */
	private static final int FILENAME_COLUMNS = 30;
	
	/**
	 * Base width for text areas, which are sized at this minus 80, that is 720 pixels.
	 */
	private static final int EDITOR_WIDTH = 800;
	
	private static final int LABEL_WIDTH = 80;
	
	/**
	 * Page limits for figures, technical case and tables, entered into attachmentMaxPages.
	 */
	private static final int FIGURES_MAX_PAGES = 2;
	
	private static final int TECHNICAL_CASE_MAX_PAGES = 2;
	
	private static final int TABLES_MAX_PAGES = 2;
	
	/**
	 * Set in addDocumentSubmissionPanels; setScienceCaseButtons does nothing while it is null,
	 * i.e. before the GUI is built.
	 */
	private  JPanel  scienceCaseDocumentsGroupPanel;

	/**
	 * Same role as scienceCaseDocumentsGroupPanel for setManagementPlanButtons.
	 */
	private  JPanel  teamExpertiseDocumentsGroupPanel;

	/**
	 * GUI tooltip associations for common labels and fields.
	 */
	final static Map<FieldID, String> tooltips = new HashMap<FieldID, String>();

	static {
		// Keys without an entry here give a null tooltip through tooltips.get.
		tooltips.put(FieldIDs.projectNameFID, "The title of the proposal.");
		tooltips.put(FieldIDs.codeFID, "Code assigned to the project");
		tooltips.put(CATEGORY_FID, "A scientific category for the proposal, chosen from the list");
		tooltips.put(KEYWORDS_FID, "Select the appropriate science category keywords, maximum 2 keywords");
		tooltips.put(ABSTRACT_FID, "A short, textual, abstract of the proposal, maximum " + MAX_ABSTRACT_CHARACTERS + " characters");
		tooltips.put(PROPOSALTYPE_FID, "<html>Proposal type, chosen from the list </html>");
		tooltips.put(ADVANCEDPROPOSALTYPE_FID, "<html>Proposal type, chosen from the list </html>");
		tooltips.put(SUPPORTREQ_FID, "");
		tooltips.put(PRCGRADE_FID, "Grade assigned to the project");
		tooltips.put(RELATEDPROPS_FID, "<html>Related ALMA proposals from this Cycle (code, title, PI name)</html>");
		tooltips.put(PREVIOUSPROPS_FID,
				"<html>Related ALMA proposals from previous Cycles (code, title, PI name and Publication Status)</html>");
		tooltips.put(DATERECEIVED_FID, "The date this proposal was submitted to the observatory.");
		tooltips.put(CYCLE_FID, "The proposal submission cycle for which this proposal will be/was first submitted");
		tooltips.put(STAFFCONTACT_FID, "");
		tooltips.put(CONTACTPERSON_FID, "");
		tooltips.put(REVIEWERHASPHD_FID, "Does the reviewer of the supplemental proposal have a PhD");
		// The large-program page count is part of the tooltip so both limits are visible before
		// attaching.
		tooltips.put(ATTACH_SCIENCE_CASE_DOC_FID, "Attach the mandatory science case document (" + MAX_SCIENCE_CASE_PAGES + " pages max, "+MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES+" for large programs");
		tooltips.put(DETACH_SCIENCE_CASE_DOC_FID, "Remove the science case document");
        tooltips.put(SCIDOCUMENT_FID, "The filename of the science case document.");
        tooltips.put(TEAM_EXPERTISE_DOCUMENT_FID, "The filename of the team expertise document.");
		tooltips.put(VIEW_SCIENCE_CASE_DOC_FID, "View the document using the default application.");
		tooltips.put(ATTACH_TECHDOC_FID, "Attach the technical case document (2 pages max)");
		tooltips.put(DETACH_TECHDOC_FID, "Remove the technical case document");
        tooltips.put(TECHDOCUMENT_FID, "The filename of the technical case document.");
		tooltips.put(VIEW_TECHDOC_FID, "View the document using the default application.");
		tooltips.put(ATTACH_FIGS_FID, "Attach optional supporting figures (1 file, 2 pages max)");
		tooltips.put(DETACH_FIGS_FID, "Remove the suppoorting document");
        tooltips.put(FIGURES_FID, "The filename of the supporting document");
		tooltips.put(VIEW_FIGS_FID, "View the document using the default application.");
		tooltips.put(ATTACH_TABS_FID, "Attach optional supporting tables (1 file, 2 pages max)");
		tooltips.put(DETACH_TABS_FID, "Remove the suppoorting document");
        tooltips.put(TABLES_FID, "The filename of the supporting document");
		tooltips.put(VIEW_TABS_FID, "View the document using the default application.");
	}

	/**
	 * map to identify what DocumentClass to associate with the button actions.
	 */
	private static Map<FieldID,String> documentClassMap = new HashMap<FieldID,String>();
	
	static {
		// Each attach, detach and view id resolves to the document class it acts on; update passes
		// the result straight to attachDocument, detachDocument or getDocumentLink.
		documentClassMap.put(ATTACH_SCIENCE_CASE_DOC_FID, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
		documentClassMap.put(DETACH_SCIENCE_CASE_DOC_FID, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
		documentClassMap.put(VIEW_SCIENCE_CASE_DOC_FID, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
		
		documentClassMap.put(ATTACH_TEAM_EXPERTISE_DOC_FID, DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN);
		documentClassMap.put(DETACH_TEAM_EXPERTISE_DOC_FID, DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN);
		documentClassMap.put(VIEW_TEAM_EXPERTISE_FID, DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN);
		
		documentClassMap.put(ATTACH_TECHDOC_FID, DocumentLinkData.DOCUMENTCLASS_TECHNICAL_CASE);
		documentClassMap.put(DETACH_TECHDOC_FID, DocumentLinkData.DOCUMENTCLASS_TECHNICAL_CASE);
		documentClassMap.put(VIEW_TECHDOC_FID, DocumentLinkData.DOCUMENTCLASS_TECHNICAL_CASE);
		
		documentClassMap.put(ATTACH_FIGS_FID, DocumentLinkData.DOCUMENTCLASS_FIGURES);
		documentClassMap.put(DETACH_FIGS_FID, DocumentLinkData.DOCUMENTCLASS_FIGURES);
		documentClassMap.put(VIEW_FIGS_FID, DocumentLinkData.DOCUMENTCLASS_FIGURES);
		
		documentClassMap.put(ATTACH_TABS_FID, DocumentLinkData.DOCUMENTCLASS_TABLES);
		documentClassMap.put(DETACH_TABS_FID, DocumentLinkData.DOCUMENTCLASS_TABLES);
		documentClassMap.put(VIEW_TABS_FID, DocumentLinkData.DOCUMENTCLASS_TABLES);
	}
	

	/**
	 * Maximum file size in bytes per document class, e.g. 20 * 1024 * 1024 = 20,971,520 bytes for
	 * a science case; validateFile unboxes the entry, so every class it is asked about needs one.
	 */
	private static Map<String, Long> attachmentMaxSizes = new HashMap<>();
	
	/**
	 * Key used only within this class for the large-program science case; no FieldID maps to it,
	 * validateFile switches to it itself.
	 */
	private static final String DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE = "DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE";
	
	static {
		// The L suffix makes the product a long, matching the map's value type.
		attachmentMaxSizes.put(DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE, 30 * 1024 * 1024L);
		attachmentMaxSizes.put(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE, 20 * 1024 * 1024L);
		attachmentMaxSizes.put(DocumentLinkData.DOCUMENTCLASS_TECHNICAL_CASE, 1 * 1024 * 1024L);
		attachmentMaxSizes.put(DocumentLinkData.DOCUMENTCLASS_FIGURES, 5 * 1024 * 1024L);
		attachmentMaxSizes.put(DocumentLinkData.DOCUMENTCLASS_TABLES, 5 * 1024 * 1024L);
		attachmentMaxSizes.put(DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN, 1 * 1024 * 1024L);
	}

	/**
	 * Maximum page count per document class, looked up together with attachmentMaxSizes in
	 * validateFile.
	 */
	private static Map<String, Integer> attachmentMaxPages = new HashMap<>();
	
	static {
		attachmentMaxPages.put(DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE, MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES);
		attachmentMaxPages.put(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE, MAX_SCIENCE_CASE_PAGES);
		attachmentMaxPages.put(DocumentLinkData.DOCUMENTCLASS_TECHNICAL_CASE, TECHNICAL_CASE_MAX_PAGES);
		attachmentMaxPages.put(DocumentLinkData.DOCUMENTCLASS_FIGURES, FIGURES_MAX_PAGES);
		attachmentMaxPages.put(DocumentLinkData.DOCUMENTCLASS_TABLES, TABLES_MAX_PAGES);
		attachmentMaxPages.put(DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN, MAX_TEAM_EXPERTISE_CASE_PAGES);
	}

	/**
	 * Checked exception carrying the message shown to the user when a chosen file fails
	 * validation; attachDocument catches it and displays a warning.
	 */
	private static class IllegalAttachmentException extends Exception {
		private static final long serialVersionUID = -8511679659893303119L;

		public IllegalAttachmentException(String message) {
			super(message);
		}

		public IllegalAttachmentException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Stores the model and controller before build, since the group builders read getModel() and
	 * otc; publish then pushes the model's current values into the new components.
	 */
	public ObsProposalEditor(Model model, ObservingToolController otc) {
		setName("ObsProposalEditor");
		this.otc = otc;
		setModel(model);
		build();
		model.publish();
	}

	@Override
	public ObsProposalModel getModel() {
		// The cast holds because this editor is only meant to be given an ObsProposalModel.
		return (ObsProposalModel) super.getModel();
	}

	/**
	 * Handles two cases before the usual dispatch: a project status change toggles the
	 * proposal-type buttons, and a change of the whole proposal reconfigures the view.
	 * super.modelChanged is always called after.
	 */
	@Override
	public void modelChanged(Model m, FieldID fid, final Object value) {
		/**
		 * the proposal type buttons are only enabled while the project is in the new phase 1 or new phase 2 state.
		 **/
		if (FieldIDs.projectStatusFID.equals(fid) && value instanceof String) {
			// Only new phase 1 and new phase 2 count; every other status string disables the type
			// buttons.
			boolean enableProposalButtons = (ObsProjectData.STATUS_NEWPHASE1.equals((String) value) || ObsProject.STATUS_NEWPHASE2.equals((String) value));
			setProposalTypeButtonsEnabled(enableProposalButtons);
		} else if (THIS_FID.equals(fid)) {
			configureEditorForStandardView();
		}
		super.modelChanged(m, fid, value);
	}

	/**
	 * The change is queued on the Swing event thread, since modelChanged may arrive from another
	 * thread.
	 */
	private void setProposalTypeButtonsEnabled(final boolean enable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				normalProposalButtons.setEnabled(enable);
				advancedProposalButtons.setEnabled(enable);
				// Re-applied after the group-wide enable so the per-type joint-proposal limits are
				// not undone by it.
				setProposalTypeSelectionOptionsForJointProposals();
			}
		});
	}

	@Override
	protected void addComponents(String name) {
		addProposalGroup();
		jointProposalComponentGroup = addJointProposalGroup();
		addInvestigatorsGroup();
		addReviewersGroup();
		addDocumentSubmissionPanels();
		addSchedulingFeasibilityPanel();
		addDuplicateObservationGroup();
		addFeedbackGroup();
	}

	private void addSchedulingFeasibilityPanel() {
		// The explanatory label, then the Yes/No group. The panel is stored so
		// configureSchedulingFeasibility can show it only for large programs.
		final JPanel panel = createNewGroup();
		final GridBagLayout layout = createNewLayout(panel);
		final GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(0, 4, 0, 4);	
		final JLabel schedulingFeasibilityLabel  = new JLabel();
		addVerticalSpace(panel, layout, c);
		schedulingFeasibilityLabel.setText("<HTML>\nBy checking this box, the PI confirms that the proposal is consistent with the configuration/LST scheduling constraints <BR>\nfor Large Programs as described in the Proposer's Guide. Proposals that do not obey the scheduling constraints may be rejected <BR>\non technical grounds.\n<P>\n<P>\n</HTML>\n");
		addComponent(panel, layout, c, schedulingFeasibilityLabel);
		addLabeledComponent(panel, layout, c, "Is the scheduling of this proposal feasible?   ", makeOTButtonGroup(IS_SCHEDULING_FEASIBLE_FID, new String[] {IS_SCHEDULING_FEASIBLE_YES,IS_SCHEDULING_FEASIBLE_NO},"Is the scheduling of this proposal feasible?"));
		addVerticalSpace(panel, layout, c);
		schedulingFeasibilityPanel = (JPanel)addNonCollapsingGroup(panel, "Scheduling Feasibility" );
		CSH.setHelpIDString(
				schedulingFeasibilityPanel,
				"TOC-The Phase 1 Proposal: Basic Details-Scheduling Feasibility");
	}
	
    /**
     * The joint proposal editor works on the joint proposal sub-model and is registered as a
     * sub-view, so model events reach it as well.
     */
    private JComponent addJointProposalGroup() {
        final JointProposalEditor jointProposalEditor = new JointProposalEditor(getModel().getJointProposalModel());
        registerSubView(jointProposalEditor);
        return addNonCollapsingGroup(jointProposalEditor, "Joint Proposals");		
	}

	/**
	 * Builds the reviewer group: description text, a borderless link-styled button, the reviewer
	 * PhD choice and the mentor sub-group, whose visibility update later ties to
	 * model.isMentorRequired().
	 */
	private void addReviewersGroup() {
		final JPanel panel = new JPanel();
		final GridBagLayout layout = createNewLayout(panel);
		final GridBagConstraints c = createNewConstraints();
		final ComponentCollection cc = new ComponentCollection();
		
		final JPanel linkPanel = new JPanel();
		final GridBagLayout linkLayout = createNewLayout(linkPanel);		
		final JButton button = new JButton();
		// Link-styled button with no border, focus ring or fill, so it looks like a hyperlink; the
		// link is also its action command for the listener.
		button.setText("<html><a href=\"" + USER_REGISTRATIONLINK +"\">" +USER_REGISTRATIONLINK +"</a></html>");
		button.setActionCommand(USER_REGISTRATIONLINK);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.addActionListener(new OpenDuplicationsURLAction());
		
		final JLabel descriptionLabel = new JLabel();
		descriptionLabel.setText("<html>"
				+ "Please designate a reviewer who will participate in the distributed review process. The reviewer may be the PI of the proposal or one of the other investigators. "
				+ "<BR>A student (without a PhD) may serve as the reviewer only if they are the PI of the proposal and a mentor (with a PhD) is identified. "
				+ "<BR>The mentor does not need to be an investigator on the proposal."
				+ "<p><BR>Reviewers are requested to:</p> "
				+ "<p><BR>"
				+ "<UL><LI> Abide by the maximum number of Proposal Sets that are to be assigned for review to any individual (refer to the Proposer's Guide for more information). </LI> "
				+ "<LI> Update their user profiles with combinations of scientific categories and keywords which describe their area(s) of expertise using the new 'Expertise' <BR> tab in the link below. Available expertise information will be used in the distribution of proposal assignments. </LI> "
				+ "</UL>"
				+ " </html>");

		panel.add(descriptionLabel);
		addComponent(panel, layout, c, descriptionLabel);
		addComponent(linkPanel, linkLayout, c, button);
		
		cc.remember(linkPanel);

		addComponentArray(panel, layout, c, cc);
		addVerticalSpace(panel, layout, c);
		addVerticalSpace(linkPanel, linkLayout, c);
		
		// The PhD choice goes in a FlowLayout panel so its label and buttons stay on one line.
		c.gridx =1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		final JPanel buttonSetWithLabel = new JPanel();
		buttonSetWithLabel.setLayout(new FlowLayout());
		final JLabel phdLabel = new JLabel("Reviewer has a PhD?");
		buttonSetWithLabel.add(phdLabel);
		final OTButtonGroup jbg = makeOTButtonGroup(REVIEWERHASPHD_FID, investigatorHasPhDOptions, tooltips.get(REVIEWERHASPHD_FID)); 
		buttonSetWithLabel.add(jbg);
		panel.add(buttonSetWithLabel);
		
		c.gridy++;
		c.gridx = 0;
		addVerticalSpace(panel, layout, c);

		// Kept as a field because update toggles its visibility when the reviewer PhD answer or
		// the PI changes.
		mentorGroup = createNewGroup();
		final GridBagLayout mentorLayout = createNewLayout(mentorGroup);
		final GridBagConstraints mentorConstraints = createNewConstraints();
		
		final JButton selectMentorButton = makeButton(SELECT_MENTOR_FID,"Select Mentor", tooltips.get(SELECT_MENTOR_FID));
		final OTButtonGroup mentorHasDoctoralDegreeButtons = makeOTButtonGroup(MENTOR_HAS_PHD_FID, investigatorHasPhDOptions, tooltips.get(MENTOR_HAS_PHD_FID));
		// Mentor name is not editable here; it is filled through the Select Mentor dialog.
		final OTTextField mentorNameTextField = makeTextField(MENTOR_NAME_FID, false, tooltips.get(MENTOR_NAME_FID));
		
		addComponent(mentorGroup, mentorLayout, mentorConstraints, selectMentorButton);
		addVerticalSpace(mentorGroup, mentorLayout, mentorConstraints);
		addLabeledComponent(mentorGroup, mentorLayout, mentorConstraints, "Mentor name ", mentorNameTextField);
		addVerticalSpace(mentorGroup, mentorLayout, mentorConstraints);
		addLabeledComponent(mentorGroup, mentorLayout, mentorConstraints, "Mentor has a PhD?", mentorHasDoctoralDegreeButtons);

		addComponent(panel, layout, c, mentorGroup);

		reviewerPanel = (JPanel)addNonCollapsingGroup(panel, "Reviewer Information" );
		CSH.setHelpIDString(
				reviewerPanel,
				"TOC-The Phase 1 Proposal: Basic Details-Reviewer Information");

	}

	/**
	 * Builds the proposal information group. Cycle is read-only, and the type, category and
	 * keyword components are stored in fields because update and the configuration methods change
	 * them later.
	 */
	private void addProposalGroup() {
		final JPanel panel = createNewGroup();
		final GridBagLayout layout = createNewLayout(panel);
		final GridBagConstraints c = createNewConstraints();

		addTextComponent(panel, layout, c, FieldIDs.projectNameFID, "Proposal Title", tooltips.get(FieldIDs.projectNameFID));
		addVerticalSpace(panel, layout, c);
		addTextComponent(panel, layout, c, CYCLE_FID, "Proposal Cycle", tooltips.get(CYCLE_FID)).setEditable(false);
		
		addVerticalSpace(panel, layout, c);
		addOTTextArea(panel, layout, c, ABSTRACT_FID, EDITOR_WIDTH - 80, 150, "<html>Abstract<br>(max. " + MAX_ABSTRACT_CHARACTERS + " characters)</html>", tooltips.get(ABSTRACT_FID), true);
		addVerticalSpace(panel, layout, c);
		
		
		// The advanced group offers the known types followed by the observatory types; e.g. 3
		// known and 2 observatory types give a 5-entry array with the known ones first.
		String[] buttonNames = almaPolicies.getKnownProposalTypes();
		String[] observatoryTypes = almaPolicies.getObservatoryTypes();
		final String [] allProposalNames = new String[buttonNames.length + observatoryTypes.length];
		System.arraycopy(buttonNames, 0, allProposalNames, 0, buttonNames.length);
		System.arraycopy(observatoryTypes, 0, allProposalNames, buttonNames.length, observatoryTypes.length);
		// Both groups are built and both share the "Proposal Type" label;
		// setAdvancedProposalsVisible decides which one is visible.
		normalProposalButtons = addOTButtonGroup(panel, layout, c, PROPOSALTYPE_FID, "Proposal Type", tooltips.get(PROPOSALTYPE_FID), buttonNames, 3, 150);
		advancedProposalButtons = addOTButtonGroup(panel, layout, c, ADVANCEDPROPOSALTYPE_FID, "Proposal Type", tooltips.get(ADVANCEDPROPOSALTYPE_FID), allProposalNames, 3, 150);
		addVerticalSpace(panel, layout, c);

		String[] scientificCategories = almaPolicies.getKnownScientificCategories();
		categoryButtons = addOTButtonGroup(panel, layout, c, CATEGORY_FID, "Scientific Category", tooltips.get(CATEGORY_FID), scientificCategories, 3, 150);
		addVerticalSpace(panel, layout, c);

		// Starts empty; the keyword list is filled in update once a scientific category is known.
		keywordList = addJList(panel, layout, c, KEYWORDS_FID, "<html>Please select one <br>or two keywords</html>", tooltips.get(KEYWORDS_FID), new String[0]);
		keywordList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		keywordList.setLayoutOrientation(JList.VERTICAL);
		keywordList.setVisibleRowCount(5);
		addVerticalSpace(panel, layout, c);
		
		final JPanel isStudentPanel = createLineContainer();
		isStudentPanel.add(makeCheckBox(STUDENT_FID, "<html>This option should be checked if the proposed project <br>is intended to obtain data for a student thesis</html>"));

		addLabeledComponent(panel, layout, c, "Student project", isStudentPanel);
		addVerticalSpace(panel, layout, c);
		
		JPanel group = (JPanel) addNonCollapsingGroup(panel, "Proposal Information");
		CSH.setHelpIDString(
				group,
				"TOC-The Phase 1 Proposal: Basic Details-Proposal Information");
	}
	
	/**
	 * Switches between the normal and advanced type groups and carries the selection across.
	 * Because DEBUG is a false constant, only the else branch runs: it shows the normal group and
	 * hides the advanced one.
	 */
	public void setAdvancedProposalsVisible(final boolean enableAdvanced) {
		if (DEBUG) {
			if (!advancedProposalButtons.isVisible()) {
				advancedProposalButtons.setVisible(true);
				try {
					// getSelectedItem throws IllegalStateException when nothing is selected, which
					// the catch turns into a reset of the proposal type.
					String selected = normalProposalButtons.getSelectedItem();
					if (selected == null) {
						advancedProposalButtons.clearSelection();
					} else {
						getModel().publish(ADVANCEDPROPOSALTYPE_FID, selected);
					}
				} catch (IllegalStateException notSelected) {
					getModel().resetProposalType();
					advancedProposalButtons.clearSelection();
				}
			}
			if (normalProposalButtons.isVisible()) {
				normalProposalButtons.setVisible(false);
			}
		} else {
			if (!normalProposalButtons.isVisible()) {
				normalProposalButtons.setVisible(true);
				try {
					// Keeps the advanced selection only if it is one of the standard types; e.g.
					// an observatory-only type is not found in the loop, so the type is reset and
					// the normal group cleared.
					String selected = advancedProposalButtons.getSelectedItem();
					String[] standardTypes = normalProposalButtons.getAllItems();
					boolean unSelected = true;
					for (String standard : standardTypes) {
						if (selected.equals(standard)) {
							getModel().publish(PROPOSALTYPE_FID, selected);
							unSelected = false;
							break;
						}
					}
					if (unSelected) {
						getModel().resetProposalType();
						normalProposalButtons.clearSelection();
					}
				} catch (IllegalStateException notSelected) {
					getModel().resetProposalType();
					normalProposalButtons.clearSelection();
				}
			}
			if (advancedProposalButtons.isVisible()) {
				advancedProposalButtons.setVisible(false);
			}
		}
	}

	private void addInvestigatorsGroup() {
		// Shares this editor's model and controller, so investigator edits go to the same
		// proposal.
		investigatorEditor = new InvestigatorsEditor(getModel(), otc);
		registerSubView(investigatorEditor);

		JPanel panel = (JPanel) addNonCollapsingGroup(investigatorEditor, "Investigators");
		CSH.setHelpIDString(
				panel,
				"TOC-The Phase 1 Proposal: Basic Details-Investigators");
	}

	/**
	 * Builds the Science Case and Team Expertise groups. Each holds a label, a read-only file name
	 * field and Attach, Detach and View buttons. The setters enable the buttons depending on
	 * whether attachments can be loaded and a document is attached.
	 */
	private void addDocumentSubmissionPanels() {
		scienceCaseDocumentsGroupPanel = createNewGroup();
		final GridBagLayout scienceCaseLayout = createNewLayout(scienceCaseDocumentsGroupPanel);
		final GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		
		/**
		 * a single row with the anonymization note.
		 */
		final ComponentCollection scienceCaseAnonymizationDescriptionCollection =  new ComponentCollection();
		JLabel label = makeLabel("Please ensure that your science case is properly anonymized following instructions on the Science Portal");

		// The note spans 4 grid cells so it lines up with the row of label, field and buttons
		// below.
		scienceCaseAnonymizationDescriptionCollection.remember(label, 4);
		addComponentArray(scienceCaseDocumentsGroupPanel, scienceCaseLayout, c, scienceCaseAnonymizationDescriptionCollection);
		register(label, FID_SCIENCE_CASE_ANONYMIZE_TEXT);

		final ComponentCollection availabilityCollection = new ComponentCollection();
		// Empty until a button setter reports that documents are unavailable.
		availabilityCollection.remember(makeLabel(AVAILABILITY_MSG_FID,"", null));
		addComponentArray(scienceCaseDocumentsGroupPanel, scienceCaseLayout, c, availabilityCollection);
	  
		final ComponentCollection rowCollection = new ComponentCollection();
		
		/**
		 * Science Case (Mandatory)
		 * documents
		 * 
		 */

	    label = makeLabel("Science Case (Mandatory, PDF, " + MAX_SCIENCE_CASE_PAGES + " pages max.)");
		register(label, FID_SCIENCE_CASE_LABEL);
		rowCollection.remember(label);
		OTTextField field = makeTextField(SCIDOCUMENT_FID, false, tooltips.get(SCIDOCUMENT_FID));
		field.setColumns(FILENAME_COLUMNS);
		// Not focusable, so tabbing skips the file name, which only the attach and detach actions
		// change.
		field.setFocusable(false);
		rowCollection.remember(field);
		rowCollection.remember(makeButton(ATTACH_SCIENCE_CASE_DOC_FID, "Attach", tooltips.get(ATTACH_SCIENCE_CASE_DOC_FID)));
		rowCollection.remember(makeButton(DETACH_SCIENCE_CASE_DOC_FID, "Detach", tooltips.get(DETACH_SCIENCE_CASE_DOC_FID)));
		final JButton viewScienceCaseButton = makeButton(VIEW_SCIENCE_CASE_DOC_FID, "View", tooltips.get(VIEW_SCIENCE_CASE_DOC_FID));
		rowCollection.remember(viewScienceCaseButton);
		
		addComponentArray(scienceCaseDocumentsGroupPanel, scienceCaseLayout, c, rowCollection);
		
		// The View button keeps its enabled state in read-only mode, so attached documents can
		// still be opened.
		viewScienceCaseButton.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
		scienceCasePanel =  (JPanel)addNonCollapsingGroup(scienceCaseDocumentsGroupPanel, "Science Case" );
		CSH.setHelpIDString(
				scienceCasePanel,
				"TOC-The Phase 1 Proposal: Basic Details-Science Case");
		
        /**
		 * Team Expertise
		 * documents
		 * 
		 */
		final ComponentCollection teamExpertiseRowCollection = new ComponentCollection();

	    label = makeLabel("Team Expertise (PDF, " + MAX_TEAM_EXPERTISE_CASE_PAGES + " page max.)");
	    register(label, FID_TEAM_EXPERTISE_LABEL);
		teamExpertiseRowCollection.remember(label);
	    field = makeTextField(TEAM_EXPERTISE_DOCUMENT_FID, false, tooltips.get(TEAM_EXPERTISE_DOCUMENT_FID));
		field.setColumns(FILENAME_COLUMNS);
		field.setFocusable(false);
		teamExpertiseRowCollection.remember(field);
		teamExpertiseRowCollection.remember(makeButton(ATTACH_TEAM_EXPERTISE_DOC_FID, "Attach", tooltips.get(ATTACH_TEAM_EXPERTISE_DOC_FID)));
		teamExpertiseRowCollection.remember(makeButton(DETACH_TEAM_EXPERTISE_DOC_FID, "Detach", tooltips.get(DETACH_TEAM_EXPERTISE_DOC_FID)));
		final JButton viewTeamExpertiseDocFidButton = makeButton(VIEW_TEAM_EXPERTISE_FID, "View", tooltips.get(VIEW_TEAM_EXPERTISE_FID));
		teamExpertiseRowCollection.remember(viewTeamExpertiseDocFidButton);
		
		  // The team expertise row gets its own panel and constraints, so it can be hidden as a
		  // separate group for non-large programs.
		  teamExpertiseDocumentsGroupPanel = createNewGroup();	    
		  final GridBagLayout teamExpertiseLayout = createNewLayout(teamExpertiseDocumentsGroupPanel);
		  final GridBagConstraints teamExpertiseConstraints = createNewConstraints();
		  teamExpertiseConstraints.insets = new Insets(2, 2, 2, 2);

		addComponentArray(teamExpertiseDocumentsGroupPanel, teamExpertiseLayout, teamExpertiseConstraints, teamExpertiseRowCollection);
		
		viewTeamExpertiseDocFidButton.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
		teamExpertisePanel =  (JPanel)addNonCollapsingGroup(teamExpertiseDocumentsGroupPanel, "Team Expertise" );
		CSH.setHelpIDString(
				teamExpertisePanel,
				"TOC-The Phase 1 Proposal: Basic Details-Team Expertise");
	}

	/**
	 * Builds the duplicate-observations group: explanatory text, a link-styled button and the
	 * free-text justification area bound to DUPLICATE_OBSERVATION_FID.
	 */
	private void addDuplicateObservationGroup() {
		final JPanel panel = createNewGroup();
		final GridBagLayout duplicateObservationLayout = createNewLayout(panel);
		final GridBagConstraints c = createNewConstraints();
		final ComponentCollection cc = new ComponentCollection();
		final JPanel linkPanel = new JPanel();
		final GridBagLayout linkLayout = createNewLayout(linkPanel);		
		final JButton button = new JButton();
		button.setText("<html><a href=\"" + DUPLICATIONS_INFO_LINK +"\">" +DUPLICATIONS_INFO_LINK +"</a></html>");
		button.setActionCommand(DUPLICATIONS_INFO_LINK);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.addActionListener(new OpenDuplicationsURLAction());
		
		final JLabel descriptionLabel = new JLabel();
		descriptionLabel.setText("<HTML><p>Briefly justify any new observations that duplicate archival data or accepted programs.</p> "
				  + "<p>Information regarding the ALMA Duplication Policy and how to search archival data and accepted programs can be found at:</p></HTML>");

		panel.add(descriptionLabel);

		addVerticalSpace(panel, duplicateObservationLayout, c);

		cc.remember(button);

		addComponentArray(panel, linkLayout, c, cc);

		addVerticalSpace(panel, duplicateObservationLayout, c);
		addVerticalSpace(panel, duplicateObservationLayout, c);
		
		/**
		 * the text area is focusable so that the Tab key can move into it.
		 */
		OTBasicTextArea component = makeOTBasicTextArea(DUPLICATE_OBSERVATION_FID, 
				tooltips.get(FieldIDs.duplicateObservationsFID), EDITOR_WIDTH - 80, 80, true);
		addComponent(panel, duplicateObservationLayout, c, component);
		component.setFocusable(true);

		addVerticalSpace(panel, duplicateObservationLayout, c);
		
		final JPanel group = (JPanel) addNonCollapsingGroup(panel, "Duplicate observations");
		CSH.setHelpIDString(
				group,
				"TOC-The Phase 1 Proposal: Basic Details-Duplicate observations");
	}

	/**
	 * Builds the collapsible Observatory Use Only group, holding project code, PRC grade and date
	 * received. All three fields are neither editable nor focusable, since the values come only
	 * from the model.
	 */
	private void addFeedbackGroup() {
		final JPanel panel = createNewGroup();
		final GridBagLayout layout = createNewLayout(panel);
		final GridBagConstraints c = createNewConstraints();

		OTTextField field = addTextComponent(panel, layout, c, FieldIDs.codeFID, "Project Code", tooltips.get(FieldIDs.codeFID));
		field.setEditable(false);
		field.setFocusable(false);
		
		addVerticalSpace(panel, layout, c);

		field = addTextComponent(panel, layout, c, PRCGRADE_FID, "PRC Grade", tooltips.get(PRCGRADE_FID));
		field.setEditable(false);
		field.setFocusable(false);
		addVerticalSpace(panel, layout, c);

		field = addTextComponent(panel, layout, c, DATERECEIVED_FID, "Date Received", tooltips.get(DATERECEIVED_FID));
		field.setEditable(false);
		field.setFocusable(false);
		addVerticalSpace(panel, layout, c);


		CSH.setHelpIDString(
				addGroup(panel, "Observatory Use Only", true),
				"TOC-The Phase 1 Proposal: Basic Details-Observatory Use Only");
	}

	@Override
	protected void build() {
		// The name passed here is the key the superclass build is given for this editor.
		super.build("ObsProposal");
	}

	@Override
	public void update(FieldID fid, Object value) {
		ObsProposalModel model = getModel();

		// A whole-proposal update rebuilds the view state, and for a resubmission locks both
		// proposal-type groups after the other setup has run.
		if (fid.equals(THIS_FID)) {
			configureEditorForStandardView();
			setDocumentControlButtons();
			setProposalTypeSelectionOptionsForJointProposals();
			ObsProposal obsProposal = model.getObsProposal();
			if (model.isResubmission(obsProposal.getEntityID())) {
				normalProposalButtons.setEnabled(false);
				advancedProposalButtons.setEnabled(false);
			}
			return;
		} else if (fid.equals(TEAM_EXPERTISE_DOCUMENT_FID) || 
				fid.equals(SCIDOCUMENT_FID) || 
				fid.equals(FIGURES_FID) || 
				fid.equals(TECHDOCUMENT_FID) || 
				fid.equals(TABLES_FID)) {
			// Document name fields show the link's file name, or an empty string when no document
			// of that class is attached.
			DocumentLink link = (DocumentLink)value;
			super.update(fid, link == null? "":link.getFileName());
			return;
		} else if (fid.equals(ATTACH_TEAM_EXPERTISE_DOC_FID) || fid.equals(ATTACH_SCIENCE_CASE_DOC_FID) || fid.equals(ATTACH_FIGS_FID) || fid.equals(ATTACH_TECHDOC_FID) || fid.equals(ATTACH_TABS_FID)) {
			try {
				attachDocument(documentClassMap.get(fid));
			} catch (UnknownEntityException e) {
				throw new AssertionError(CANNOT_PERFORM_THIS_OPERATION_WHEN_ATTACHMENTS_ARE_UNAVAILABLE);
			}
			setDocumentControlButtons();
			return;
		}  else if (fid.equals(REVIEWERHASPHD_FID) ||  fid.equals(FieldIDs.investigatorSetPiFID)) {

			    // The mentor group is shown only when the model says a mentor is required, e.g.
			    // when the answers indicate a student reviewer.
			    if (mentorGroup != null && model != null) {
			        mentorGroup.setVisible(model.isMentorRequired());
				    
			    }

		} else if (fid.equals(SELECT_MENTOR_FID)) {
			
			// Only the first selected entry is used when the dialog returns several; an empty list
			// leaves the mentor unchanged.
			List<?> mentors = InvestigatorSearchDialog.showDialog(true,"Select Mentor");
			if (!mentors.isEmpty()) {
				/** only want 1 */
				Object selected = mentors.get(0);
				model.update(this,MENTOR_FID,selected);
			}

		} else if (fid.equals(DETACH_TEAM_EXPERTISE_DOC_FID) || fid.equals(DETACH_SCIENCE_CASE_DOC_FID) || fid.equals(DETACH_FIGS_FID) 
				|| fid.equals(DETACH_TECHDOC_FID) || fid.equals(DETACH_TABS_FID)) {
			try {
				detachDocument(documentClassMap.get(fid));
			} catch (UnknownEntityException e) {
				throw new AssertionError(CANNOT_PERFORM_THIS_OPERATION_WHEN_ATTACHMENTS_ARE_UNAVAILABLE);
			}
			setDocumentControlButtons();
			return;
		} else if (fid.equals(VIEW_TEAM_EXPERTISE_FID) || fid.equals(VIEW_SCIENCE_CASE_DOC_FID) || fid.equals(VIEW_FIGS_FID) 
		  || fid.equals(VIEW_TECHDOC_FID) || fid.equals(VIEW_TABS_FID)) {
			try {
				// Both lookups throw UnknownEntityException when the attachment entity or the link
				// is missing; that is turned into an AssertionError, while a failure to create the
				// temporary copy only shows a warning.
				ObsAttachment attachments = model.getAttachments(); // throws an Unknown EntityException if none
				DocumentLink documentLink = attachments.getDocumentLink(documentClassMap.get(fid)); // throws an UnknownEntityException

				File fileToView = documentLink.getTemporaryFileToView();

				// Opens a temporary copy of the document, not a path the user chose, and only if
				// that copy exists.
				if (fileToView != null && fileToView.exists()) {
					showFile(fileToView);
				}
			} catch (IOException e) {
				GUIUtilities.warning(null, "Could not create a temporary file : " + e.getMessage());
			} catch (UnknownEntityException e) {
				throw new AssertionError(CANNOT_PERFORM_THIS_OPERATION_WHEN_ATTACHMENTS_ARE_UNAVAILABLE);
			}
			return;
		}

		// The received date may arrive as a String or a Date; a Date is shown through its toString
		// and null is passed on as null.
		if (fid.equals(DATERECEIVED_FID)){
			String dateStr = null;
			if (value != null) {

				if (value instanceof String){
					dateStr =(String) value;
				} else {					
					Date date = (Date) value;
					dateStr = date.toString();
				}
			}
			super.update(fid,dateStr);

		}
		if (fid.equals(IS_SCHEDULING_FEASIBLE_FID) && value instanceof String ) {

			String isSchedulingFeasible = (String)value;
			// The group is looked up by FieldID and may be absent, hence the null check before
			// setting the selection.
			OTButtonGroup buttonGroup = (OTButtonGroup)this.getComponent(IS_SCHEDULING_FEASIBLE_FID);
			if (buttonGroup != null) {
				buttonGroup.setSelectedItem(isSchedulingFeasible);
			}

		}			
		// An empty category clears the category buttons, the keyword selection and the keyword
		// list. Otherwise the category is mapped to its science code and the list is reloaded with
		// that code's keywords, or none if the policies have none. The proposal's stored keywords
		// are then applied so they show as selected in the new list.
		if (fid.equals(CATEGORY_FID)) {
			if (value != null && value.equals("")) {
				categoryButtons.clearSelection();
				keywordList.clearSelection();
				keywordList.setListData(new String[0]);
			}
			else {

				String category = almaPolicies.getScienceCodeForCategory((String) value);


				String[] kws = model.getObsProposal().getKeyword();

				String[] keywords = almaPolicies.getScienceKeywords(category);
				if (keywords == null) {
					keywords = new String[0];
				}

				// The list data is replaced with the list's events suspended, and the stored
				// keywords are applied only after resuming.
				suspendEvents(keywordList);
				keywordList.setListData(keywords);
				resumeEvents(keywordList);
				super.update(KEYWORDS_FID, kws);

			}
		}


		else if (fid.equals(PROPOSALTYPE_FID)) {
			/**
			 * configure the science case and scheduling feasibility panels depending on whether this is a large program.
			 */
			if (value != null && value.equals("")) {
				normalProposalButtons.clearSelection();
			}

			// isLarge is true when the type contains "large" in any case, e.g. "Large Program"
			// turns on the large-program science case text and the scheduling feasibility panel.
			// Nothing is reconfigured while no primary project compartment exists.
			boolean isLarge = false;

			if (otc.getGui().primaryProjectCompartment() != null) {
				isLarge = StringUtils.containsIgnoreCase((String)value, "large");
				configureScienceCase(isLarge);
				configureSchedulingFeasibility(isLarge);
				investigatorEditor.update(fid, value);
				configureEditorForStandardView();
			}

		} else if (fid.equals(ADVANCEDPROPOSALTYPE_FID)) {
			if (value != null && value.equals("")) {
				advancedProposalButtons.clearSelection();
			}
		} else if (fid.equals(CYCLE_FID)) {
			// Appends " (DDT)" for DDT proposals, e.g. a cycle value of 10 is shown as "10 (DDT)".
			// The return skips the final super.update so the plain value does not replace the
			// decorated one; the investigator editor still gets the plain value.
			ObsProposalModel obsProposalModel = model;
			if (obsProposalModel != null) {
				final String decoratedValue = value + (obsProposalModel.isDDT() ? " (DDT)" : "");
				super.update(CYCLE_FID, decoratedValue);
				if (investigatorEditor != null) {
					investigatorEditor.update(fid, value);
				}			
				return;
			}
		} else if (fid.equals(JointProposalEditor.JOINT_PROPOSAL_TYPE_FID) && value instanceof String) { 
			setProposalTypeSelectionOptionsForJointProposals();	
		} else if (fid.equals(JointProposalEditor.IS_JOINT_PROPOSAL_FID) && value instanceof String) { 
			setProposalTypeSelectionOptionsForJointProposals();	
		}
		super.update(fid, value);
	}


	/**
	 * Shown only for large programs, as decided by the proposal-type branch of update.
	 */
	private void configureSchedulingFeasibility(boolean isOn) {

			schedulingFeasibilityPanel.setVisible(isOn);

	}

	/**
	 * Picks the science case border title, row label and note text. Large programs get the
	 * combined science case and management plan wording with the larger page limit, joint
	 * proposals with a partner get no page limit in the label, and others get the normal limit.
	 * The note states the split: with a limit of N pages, N-1 go to the science case and
	 * references and one to the management plan.
	 */
	private void configureScienceCase(boolean isLarge) {
		String caseName = "";
		String caseText = "";
		String addlText = "";

		if (isLarge) {
			caseName = "Science Case and Management Plan";
			caseText = String.format("Science Case + Management Plan (Mandatory, single PDF, %d pages max),", MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES);
			addlText = String.format("<HTML>\nPlease ensure that your science case and management plan are properly anonymized following instructions on the Science Portal. The total length of this document is limited to<BR>\n %d pages, where %d pages should be allocated to the science case and references, and one page should be allocated to the management plan. Please refer to the Proposer's Guide<BR>\n for the details on the information that needs to be provided in the management plan.<BR><BR>\n</HTML>\n",MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES,(MAX_SCIENCE_CASE_LARGE_PROGRAM_PAGES-1));
		} else {
			final JointProposalModel jointProposalModel = getModel().getJointProposalModel();
			if (jointProposalModel.isJointProposalWithALMAPartner()) {
				caseName = "Science Case";
				caseText = "Science Case (Mandatory, PDF)";
				addlText = "Please ensure that your science case is properly anonymized following instructions on the Science Portal";
			} else {
				caseName = "Science Case";
				caseText = String.format("Science Case (Mandatory, PDF, %d pages max.)", MAX_SCIENCE_CASE_PAGES);
				addlText = "Please ensure that your science case is properly anonymized following instructions on the Science Portal";
			}
		}
		
		
		// scienceCasePanel is null until addDocumentSubmissionPanels has run, so calls made
		// earlier change no text.
		if (scienceCasePanel != null) {
			scienceCasePanel.setBorder(BorderFactory.createTitledBorder(caseName));
			
			final JLabel jlabel = (JLabel)getComponent(FID_SCIENCE_CASE_LABEL);
			jlabel.setText(caseText);
			
			final JLabel additionalText = (JLabel)getComponent(FID_SCIENCE_CASE_ANONYMIZE_TEXT);
			additionalText.setText(addlText);
			
		}
		
	}

	/**
	 * Enables or disables the type buttons affected by joint proposals, then refreshes the science
	 * case texts for the current large-program state.
	 */
	private void setProposalTypeSelectionOptionsForJointProposals() {
		final JointProposalModel jointProposalModel = getModel().getJointProposalModel();
		final boolean jointProposalEnabled = jointProposalModel.getJointProposalsEnabled();
		final boolean isPartner = StringUtils.equalsIgnoreCase(jointProposalModel.getJointProposalType(), "Partner");
		// Only the combination of joint proposals enabled with type Partner (case-insensitive)
		// gives false; joint off, or joint on with any other type, gives true.
		final boolean enabled = !jointProposalEnabled || !isPartner;

		// Type names are resolved through the policies for codes L, P and V, and the first button
		// whose label contains each name is changed.
		String largeType = almaPolicies.getProposalTypeForCode("L");
		String partnerType = almaPolicies.getProposalTypeForCode("P");
		String vlbiType = almaPolicies.getProposalTypeForCode("V");

		normalProposalButtons.getButtonStream().filter(jrb -> jrb.getText().contains(largeType)).findFirst().ifPresent(jb -> jb.setEnabled(enabled));
		normalProposalButtons.getButtonStream().filter(jrb -> jrb.getText().contains(partnerType)).findFirst().ifPresent(jb -> jb.setEnabled(enabled));

		// the proposal type with code "V" is enabled if Joint Proposals are enabled but the Joint Proposal Type is not Partner
		// or if Joint Proposals are not enabled.
		final boolean visible = jointProposalEnabled && !isPartner || !jointProposalEnabled;
		normalProposalButtons.getButtonStream().filter(jrb -> jrb.getText().contains(vlbiType)).findFirst().ifPresent(jb -> jb.setEnabled(visible));

		final ObsProposalModel obsProposalModel = getModel();
		final boolean isLarge = obsProposalModel.isLargeProgram();

		configureScienceCase(isLarge);
	}

	/**
	 * Lets the user choose one file, rejects a name already attached, validates it, then stores it
	 * through the model. Cancelling the dialog or a failed check changes nothing;
	 * UnknownEntityException from the model reaches update.
	 */
	private void attachDocument(@NonNull String documentClass) throws UnknownEntityException {

		JFileChooser fc = getFileChooser();
		fc.setDialogTitle("Open");
		fc.setMultiSelectionEnabled(false);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			/** user canceled */
			return;
		}
		File selectedFile = fc.getSelectedFile();

		/**
		 * Check for a duplicate file name before any other tests so the user sees the correct message.
		 */
		boolean duplicateFile = false;
		// Names are compared across all attached documents, not only those of this class; e.g.
		// attaching "case.pdf" as figures fails if a science case of that name is already
		// attached.
		try {
			ObsAttachment obsAttachment = getModel().getObsProposal().getDocuments();
			if (obsAttachment != null) {
				for (DocumentLink link : obsAttachment.getDocumentLink()) {
					/** using assumption that files are uniquely named */
					if (link.getFileName().equals(selectedFile.getName())) {
						duplicateFile = true;
						break;
					}
				}
			}
		} catch (UnknownEntityException uee) {
			/** fine, the user has not yet attached a file */
			duplicateFile = false;
		}
		
		if (duplicateFile) {
			GUIUtilities.error(null, "Duplicate filename: " + selectedFile.getName() + " already attached");
			return;
		}
		

		
		try {
			// validateFile runs before the model is touched, so an oversized, too-long or non-PDF
			// file is never attached; its message is shown as a warning.
			validateFile(selectedFile, documentClass);
			getModel().attachDocument(selectedFile, documentClass);
		} catch (IllegalAttachmentException iae) {
			GUIUtilities.warning(null, iae.getMessage());
		}

	}

	/**
	 * Runs the checks in order: file exists, name shorter than 50 characters, size within the
	 * class limit, readable as a PDF without a password, page count within the class limit. The
	 * first failure throws IllegalAttachmentException with a message for the user.
	 */
	private void validateFile(@NonNull File file, @NonNull String documentClass) throws IllegalAttachmentException {
		if (!file.exists()) {
			final String message = "File does not exist : " + file.getName();
			throw new IllegalAttachmentException(message);
		}

		// 1. max file size for Science Case is 20 MB
		// 2. max file size for Technical Case is 1 MB
		if (file.getName().length() >= 50) {
			throw new IllegalAttachmentException("The file name must contain fewer than 50 characters.");
		}
		
		long fileSize = file.length();

		ObsProposal obsProposal = getModel().getObsProposal();
		assert obsProposal != null;
		
		// Both lookups unbox map values, so the document class must be one of the keys entered in
		// the static blocks above.
		long maxFileSize = ObsProposalEditor.attachmentMaxSizes.get(documentClass);
		int maxPageSize = ObsProposalEditor.attachmentMaxPages.get(documentClass);
		
		final boolean isScienceCase = DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE.equals(documentClass);
		// Team-expertise wording in the messages is used only for a management plan on a large
		// program; other classes fall back to the generic message naming the document class.
		final boolean isManagementPlan = StringUtils.contains(documentClass,DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN);
				
		boolean isLargeProgram = obsProposal.isLargeProgram();
		final boolean isTeamExpertise = isManagementPlan && isLargeProgram;

		/**
		 * Special handling for Large programs for verifying the page sizes of the Science Case document.
		 */
		if (isScienceCase && isLargeProgram) {

			maxPageSize = ObsProposalEditor.attachmentMaxPages.get(DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE);
			maxFileSize = ObsProposalEditor.attachmentMaxSizes.get(DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE);
		}
		
		if (fileSize > maxFileSize) {
			String messageFormat = null;
			// The limit and the actual size are shown in MB with one decimal, e.g. a
			// 26,214,400-byte file against the 20 MB limit reports "20.0 MB : name 25.0 MB".
			double maxSizeInMeg = maxFileSize / (1024.0 * 1024.0);
			double largerFileSize = fileSize / (1024.0 * 1024.0);
			if (isTeamExpertise) {
				messageFormat = String.format("Team expertise document must be smaller than %.1f MB : %s %.1f MB", maxSizeInMeg, file.getName(), largerFileSize);
			} else {
				messageFormat = String.format("%s document must be smaller than %.1f MB : %s %.1f MB", documentClass, maxSizeInMeg, file.getName(), largerFileSize);
			}
			throw new IllegalAttachmentException(messageFormat);
		}

		PdfReader reader = null;
		boolean isPartnerJoint = false;
		// Any failure reading the joint proposal leaves isPartnerJoint false, so the page limit is
		// then enforced.
		try {
			isPartnerJoint = getModel().getObsProposal().getJointProposal().isPartnerJointProposal();
		}
		catch(Exception e)
		{// do nothing : not a partner joint proposal
		}
		try {
			/**
			 * check if the file is a PDF
			 */
			reader = new PdfReader(new FileInputStream(file));
			// A PDF that opens but without full permissions is refused.
			if (!reader.isOpenedWithFullPermissions()) {
				throw new IllegalAttachmentException("You can not use a pdf file protected by a password.");
			}

			final int numPages = reader.getNumberOfPages();
			/**
			 * the page limit is not checked for partner joint proposals
			 */
			if (numPages > maxPageSize && ! isPartnerJoint) {
				if (isTeamExpertise) {
					throw new IllegalAttachmentException(String.format("Maximum number of pages allowed for the team expertise document is %d, while %s has %d pages.",
							maxPageSize, file.getName(), numPages));
				} else if (isLargeProgram && (StringUtils.contains(documentClass, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE))){
					throw new IllegalAttachmentException(String.format("Maximum number of pages allowed for the Science Case and Management Plan document is %d, while %s has %d pages.",
							maxPageSize, file.getName(), numPages));
				} else {			
					throw new IllegalAttachmentException(String.format("Maximum number of pages allowed for the %s document is %d, while %s has %d pages.", documentClass, maxPageSize,
							file.getName(), numPages));
				}
			}

		} catch (IOException e) {
			throw new IllegalAttachmentException("This does not look like a pdf file : " + file.getName(), e);
		} catch (RuntimeException e) {
			throw new IllegalAttachmentException("This file can not be attached : " + file.getName(), e);
		} finally {

			// The reader is closed on every path once it was created, including after a rejection.
			if (reader != null) {
				reader.close();
			}

		}
	}

	private void detachDocument(@NonNull String documentClass) throws UnknownEntityException {
		// The model removes the document of this class; update then refreshes the buttons.
		getModel().detachDocument(documentClass);
	}
	
	

	/**
	 * sets the controls (i.e. buttons) for dealing with document attachments: Attach, Detach, View. Some of the controls
	 * are set based on model state, eg. a document attachment exists.
	 */
	public void setManagementPlanButtons() {
		
		if (teamExpertiseDocumentsGroupPanel == null) {
			return;
		}

		boolean isEnabled = false;
		ObsAttachment attachments = null;
		try {
			// gettrueAttachments throws UnknownEntityException when the attachments cannot be
			// loaded, which disables all three buttons.
			attachments = getModel().gettrueAttachments();
			isEnabled = true;
		} catch (UnknownEntityException e) {
			attachments = null;
			isEnabled = false;
		}

		boolean documentIsAttached = attachments != null && attachments.gettrueDocumentLink(DocumentLinkData.DOCUMENTCLASS_MANAGEMENT_PLAN) != null;

		getComponent(ATTACH_TEAM_EXPERTISE_DOC_FID).setEnabled(isEnabled);
		getComponent(DETACH_TEAM_EXPERTISE_DOC_FID).setEnabled(isEnabled && documentIsAttached);
		getComponent(VIEW_TEAM_EXPERTISE_FID).setEnabled(isEnabled && documentIsAttached);

		((JLabel) getComponent(AVAILABILITY_MSG_FID)).setText(isEnabled ? "" : "NOTE: DOCUMENTS ARE NOT AVAILABLE");


	}

	/**
	 * sets the controls (i.e. buttons) for dealing with document attachments: Attach, Detach, View. Some of the controls
	 * are set based on model state, eg. a document attachment exists.
	 */
	public void setDocumentControlButtons() {
		// Both setters write the same availability label from the same test, so their order does
		// not change the final text.
		setScienceCaseButtons();	
		setManagementPlanButtons();
	}

	/**
	 * sets the controls (i.e. buttons) for dealing with document attachments: Attach, Detach, View. Some of the controls
	 * are set based on model state, eg. a document attachment exists.
	 */
	public void setScienceCaseButtons() {
		
		if (scienceCaseDocumentsGroupPanel == null) {
			return;
		}

		boolean isEnabled = false;
		ObsAttachment attachments = null;
		try {
			attachments = getModel().gettrueAttachments();
			isEnabled = true;
		} catch (UnknownEntityException e) {
			attachments = null;
			isEnabled = false;
		}

		boolean documentIsAttached = attachments != null && attachments.gettrueDocumentLink(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE) != null;

		getComponent(ATTACH_SCIENCE_CASE_DOC_FID).setEnabled(isEnabled);
		getComponent(DETACH_SCIENCE_CASE_DOC_FID).setEnabled(isEnabled && documentIsAttached);
		getComponent(VIEW_SCIENCE_CASE_DOC_FID).setEnabled(isEnabled && documentIsAttached);

		((JLabel) getComponent(AVAILABILITY_MSG_FID)).setText(isEnabled ? "" : "NOTE: DOCUMENTS ARE NOT AVAILABLE");


	}
	
	

	/**
	 * Display a file using the Desktop API, falling back to rundll32 on Windows.
	 * 
	 * @param file
	 */
	private void showFile(@NonNull final File file) {

		if (!file.exists()) {
			GUIUtilities.warning(null, "File not found : " + file);
			return;
		}

		final Log.Logger logger = Log.logger(this);

		Desktop desktop = null;
		try {
			// Desktop.getDesktop throws UnsupportedOperationException on platforms without desktop
			// support; the user is warned and nothing is opened.
			desktop = Desktop.getDesktop();
		} catch (UnsupportedOperationException e) {
			GUIUtilities.warning(null, "Cannot launch viewer: Either your platform doesn't support this feature or it is not configured");
			return;
		}

		try {

			// At fine log level, the proposal and attachment XML is dumped before opening. A
			// failure reading the attachments is written into the dump instead of stopping the
			// open.
			if (logger.fine()) {
				final StringBuilder sb = new StringBuilder();
				sb.append(">>>>>>>>>>>> ObsProposal <<<<<<<<<<<<<<<<");
				sb.append(getModel().getObsProposal().toXml());
				sb.append("\n");

				sb.append(">>>>>>>>>>>> ObsAttachment <<<<<<<<<<<<<<<<");
				try {
					sb.append(getModel().getAttachments().toXml());
				} catch (Exception e) {
					sb.append("problem: " + e);
				}

				logger.fine(sb.toString());
			}

			desktop.open(file);

		} catch (IOException e) {
			// An unreadable file gets a warning rather than the fallback.
			if (!file.canRead()) {
				GUIUtilities.warning(null, "Can not open the file : " + file);
				return;
			}

			final String os = System.getProperty("os.name");
			if (os != null && os.toLowerCase().startsWith("windows")) {
				try {
					Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler " + file.getAbsolutePath());
				} catch (IOException e1) {
					logger.warning(e.getMessage());
					logger.warning(e1.getMessage());
				}
			}

		}
	}




	/**
	 * Created once through the GUI factory and reused, so the JFileChooser keeps the directory of
	 * the previous choice.
	 */
	private JFileChooser getFileChooser() {
		if (fileSelector == null) {
			GuiFactory factory = GuiFactory.getFactory();
			fileSelector = factory.giveFileChooser(this);
		}

		return fileSelector;
	}

	/**
	 * Main is used to test this program in stand-alone mode.
	 */
	public static void main(String[] args) {
		InitServices.initModelSupportClasses();

		ObservingToolController otc = new ObservingToolController();

		final ObsProposal document = ObsProposal.createObsProposal();
		ObsProposalModel model = new ObsProposalModel(null);
		final EditorWithGridBagLayout editor = new ObsProposalEditor(model, otc);
		model.setDocument(document); // time to build the GUI
		EditorWithGridBagLayout.runTestApp(editor, 800, 1000);
	}

	/**
	 * Hidden by configureEditorForStandardView when no reviewer is needed.
	 */
	private JPanel reviewerPanel;

	private JPanel mentorGroup;

	/**
	 * Visible only for large programs.
	 */
	private JPanel teamExpertisePanel;

	private OTButtonGroup categoryButtons;

	private JList<String> keywordList;

	/**
	 * Stored so update, modelChanged and the configuration methods can select, clear, enable or
	 * disable individual proposal types.
	 */
	private OTButtonGroup normalProposalButtons;

	private OTButtonGroup advancedProposalButtons;

	/**
	 * Hidden for DDT proposals.
	 */
	private JComponent jointProposalComponentGroup;


	private JPanel scienceCasePanel;

	/**
	 * Shown only for large programs, set by configureSchedulingFeasibility.
	 */
	private JPanel schedulingFeasibilityPanel;
	/**
	 * Configure the components for a standard view in the Observing Tool.
	 */
	private void configureEditorForStandardView() {

		final ObsProposalModel model = getModel();

		boolean isDDT = model.isDDT();

		jointProposalComponentGroup.setVisible(!isDDT);
		
		if (isDDT) {
			model.setJointProposalEnabled(false);
		}

		final boolean isSupplementalCall = AlmaPolicies.getInstance().isSupplementalCallEnabled();

		final boolean showReviewer = model.isDPRRequired() || isSupplementalCall;
		
		if (teamExpertisePanel != null) {
			teamExpertisePanel.setVisible(model.isLargeProgram());
		}
		
		if (!showReviewer) {
			if (reviewerPanel != null) {
				reviewerPanel.setVisible(false);
			}
			return;
		}

		ObsProject primaryProject;
		try {
			try {
				primaryProject = ObservingToolController.getOTGui().getPrimaryProject();
			} catch (Exception e) {
				// No Project is loaded
				return;
			}

			ObsProposal obsProposal = primaryProject.getObsProposal();

			// Type restrictions are applied only while the project is in new phase 1. Later states
			// keep whatever enabling the status handling in modelChanged gave.
			if (primaryProject.isProjectWithStatus(ObsProjectData.STATUS_NEWPHASE1)) {

				final boolean isSupplementalCallProposal = obsProposal.isSupplementalCallProposal();
				final List<String> knownProposalTypes = Arrays.asList(almaPolicies.getKnownProposalTypes());

				// For supplemental-call proposals every known type except Regular is disabled, and
				// they are enabled again otherwise.
				knownProposalTypes.stream().filter(type -> !type.equals(REGULAR_PROPOSAL))
							  .forEach(type -> normalProposalButtons.find(type).setEnabled(!isSupplementalCallProposal));

				if (isSupplementalCallProposal) {
					String selected = null;
					try {
						selected = normalProposalButtons.getSelectedItem();
					} catch (IllegalStateException e) {
						// ignore if there's nothing selected
					}
					final boolean regularTypeSelected = StringUtils.equals(selected, REGULAR_PROPOSAL);
					// If a supplemental-call proposal has any other type or none selected, the
					// Regular button is clicked through doClick, which fires its action as a user
					// click would.
					if (!regularTypeSelected) {
						knownProposalTypes.stream().filter(type -> type.equals(REGULAR_PROPOSAL)).findFirst()
								.ifPresent(regular -> normalProposalButtons.find(regular).doClick());
					}
				} else {
					knownProposalTypes.stream().filter(type -> type.equals(REGULAR_PROPOSAL)).findFirst()
							.ifPresent(regular -> normalProposalButtons.find(regular).setEnabled(true));
				}

				// Applied last so the joint-proposal limits win over the enabling done just above.
				setProposalTypeSelectionOptionsForJointProposals();
			}

			// Only reached when showReviewer is true, so this shows the panel.
			reviewerPanel.setVisible(showReviewer);

		} catch (UnknownEntityException e) {
			Log.logger(this.getClass()).warning("Unable to determine if this is a supplemental call " + e.getMessage());
		}

		setDocumentControlButtons();
	}


}
