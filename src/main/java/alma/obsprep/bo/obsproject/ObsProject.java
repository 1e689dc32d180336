package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.ImpexFactory;

import java.util.ArrayList;
import java.util.Arrays;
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

	/** @return whether the project has one of the statuses */
	public boolean isProjectWithStatus(String... statuses) {
		return Arrays.asList(statuses).contains(getStatus());
	}

	/**
	 * @return the scheduling blocks of the project being worked on (the controller's primary
	 *         project, or else the project loaded last); empty without a project
	 */
	public static List<SchedBlock> getAllSBsInProject() {
		ObsProject project;
		try {
			project = ObservingToolController.getMyInstance().getPrimaryProject();
		} catch (Exception e) {
			project = ImpexFactory.getInstance().getLastObsProjectLoaded();
		}
		if (project == null || project.getObsProgram() == null) {
			return new ArrayList<>();
		}
		try {
			return project.getObsProgram().getObsPlan().findSchedBlocks();
		} catch (UnknownEntityException e) {
			Log.logger(ObsProject.class).warning("Cannot find the SchedBlocks of the project: " + e.getMessage());
			return new ArrayList<>();
		}
	}

	@Override
	public void generateObjectHash() {
		objectHash = toXml().hashCode();
	}

	@Override
	public int getObjectHash() {
		return objectHash;
	}
}
