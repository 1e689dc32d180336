package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.util.MiscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The project document: the proposal (phase 1), the program with its plan of ObsUnitSets and
 * scheduling blocks (phase 2), and the status of the whole.
 */
public class ObsProject extends ObsProjectData implements HashCodeGeneratorInterface {

	/** The hash of the project's XML form when last taken; -1 before. */
	private int objectHash = -1;

	/** Thrown when the revision number of the documents cannot be determined. */
	public static class UnableToGetDocumentRevisionNumberException extends Exception {
		public UnableToGetDocumentRevisionNumberException(String message) {
			super(message);
		}
	}

	public ObsProject(ObsProjectT t) {
		super(t);
	}

	/**
	 * Runs after super.initAsNew, so these values override the data defaults: a new project gets
	 * an empty program and empty strings instead of nulls.
	 */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		setObsProgram(ObsProgram.createObsProgram());
		setProjectName("");
		setPI("");
		setVersion("");
	}

	@Override
	public String getName() {
		return getProjectName();
	}

	/** @return whether the project is new and its proposal not yet submitted */
	public boolean isNewProject() {
		return STATUS_NEWPHASE1.equals(getStatus());
	}

	/** @return whether the project is in phase 1: new or its proposal submitted */
	public boolean isPhase1Project() {
		return isProjectWithStatus(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED);
	}

	/**
	 * @return whether the proposal goes through distributed peer review: all proposals except those
	 *         for director's discretionary time and large programmes
	 */
	public boolean isDPRRequired() throws UnknownEntityException {
		// When the project is DDT, evaluation stops there and getObsProposal is never called, so
		// it cannot throw.
		return !getIsDDT() && !getObsProposal().isLargeProgram();
	}

	/** @return the statuses of the commissioning (CSV) life cycle, in a new collection */
	public static Collection<String> getCsvStates() {
		// This is a modifiable copy, so callers may add to it. The lists from the next methods
		// come from List.of and cannot be changed.
		return new ArrayList<>(List.of(STATUS_CSVREADY, STATUS_CSVSUSPENDED));
	}

	/** @return the statuses of the life cycle of normal operations, in a new collection */
	public static Collection<String> getOperationalStates() {
		return new ArrayList<>(List.of(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED, STATUS_APPROVED, STATUS_REJECTED,
				STATUS_NEWPHASE2, STATUS_PHASE2SUBMITTED, STATUS_READY, STATUS_BROKEN, STATUS_REPAIRED));
	}

	/** @return the statuses in which the PI may still change the phase 1 science goals */
	public static Collection<String> getPIP1SGEditableStates() {
		return List.of(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED);
	}

	/** @return the statuses from which a project is submitted without being asked to confirm a resubmission */
	public static Collection<String> getSubmittableStates() {
		return List.of(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED, STATUS_APPROVED, STATUS_NEWPHASE2, STATUS_PHASE2SUBMITTED,
				STATUS_BROKEN);
	}

	/** @return whether a project of the status is in phase 2: its proposal is neither new, submitted nor rejected */
	public static boolean isPhase2Project(String status) {
		// Any status outside these three counts as phase 2, the CSV statuses included.
		return !List.of(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED, STATUS_REJECTED).contains(status);
	}

	/**
	 * @return whether the proposal carries the revision of the documents this program writes (a
	 *         project without proposal has none to update)
	 */
	public boolean isRevisionNumberOfProjectCurrent() throws UnknownEntityException, UnableToGetDocumentRevisionNumberException {
		ObsProposal proposal = getObsProposal();
		// Evaluation stops early when there is no proposal, so MiscUtils is only asked for the
		// current revision when a proposal exists.
		return proposal == null
				|| MiscUtils.getCurrentDocumentRevisionNumber().equals(proposal.getCastorObject().getRevision());
	}

	/** @return whether the project has one of the statuses */
	public boolean isProjectWithStatus(String... statuses) {
		// With no statuses passed this is always false.
		return Arrays.asList(statuses).contains(getStatus());
	}

	/**
	 * @return the scheduling blocks of the project being worked on (the controller's primary
	 *         project, or else the project loaded last); empty without a project
	 */
	public static List<SchedBlock> getAllSBsInProject() {
		ObsProject project;
		try {
			// Any exception from the controller falls back to the project ImpexFactory loaded
			// last.
			project = ObservingToolController.getMyInstance().getPrimaryProject();
		} catch (Exception e) {
			project = ImpexFactory.getInstance().getLastObsProjectLoaded();
		}
		// A missing project or program gives an empty, modifiable list, never null.
		if (project == null || project.getObsProgram() == null) {
			return new ArrayList<>();
		}
		try {
			return project.getObsProgram().getObsPlan().findSchedBlocks();
		} catch (UnknownEntityException e) {
			// A failed lookup is logged and reads as "no blocks", so callers never see the
			// exception.
			Log.logger(ObsProject.class).warning("Cannot find the SchedBlocks of the project: " + e.getMessage());
			return new ArrayList<>();
		}
	}

	@Override
	public void generateObjectHash() {
		// Equal XML gives an equal hash, so the value follows the serialized form and not object
		// identity.
		objectHash = toXml().hashCode();
	}

	@Override
	public int getObjectHash() {
		// Edits do not refresh this value; it stays as of the last generateObjectHash call.
		return objectHash;
	}
}
