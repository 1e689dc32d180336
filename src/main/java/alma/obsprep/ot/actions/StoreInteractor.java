package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ProjectRepository;

/**
 * The user side of submitting a project to the archive: the project and how to store it, the
 * confirmations the submission asks for, and what is shown and saved afterwards.
 */
public interface StoreInteractor extends Interactor {

    /**
     * The project to submit.
     */
    ObsProject getObsProject();

    /** @return whether the project is stored as a new one, with new ids and status */
    boolean isProjectToBeStoredAsNew();

    /**
     * How the repository is to store the project.
     */
    ProjectRepository.StoreVariant getVariant();

    /**
     * Receives the steps of the store as they happen.
     */
    ProjectRepository.ProgressListener getProgressListener();

    /** @return whether validation is left out before the store */
    boolean isValidationSkippable();

    /**
     * Shows how the submission goes on.
     *
     * @param busy whether the program is busy with a long stage
     * @param stage the stage
     */
    void busy(boolean busy, String stage);

    boolean confirmAsNew();

    /**
     * @param cycle the cycle the project was made for
     * @param wasSubmitted whether its proposal has been submitted
     */
    boolean confirmSubmitToNewerCycle(String cycle, boolean wasSubmitted);

    /** @return whether a project in a status that is not normally submitted is to be submitted again */
    boolean confirmResubmit();

    /**
     * @param firstSubmission whether the proposal is submitted for the first time (or to a new cycle)
     * @param isDDT whether it is a proposal for director's discretionary time
     */
    boolean confirmSubmit(boolean firstSubmission, boolean isDDT);

    boolean confirmSubmitAsNonPI(boolean isDDT);

    /** @return whether the project is to replace the newer version the archive holds */
    boolean confirmSubmitForceUpdate();

    /**
     * Reports a message to the user.
     */
    void info(String message);

    /** Tells the user the project has been stored. */
    void info(ObsProject stored);

    /**
     * Reports a submission that failed.
     */
    void error(Exception e);

    /** Shows the project as the archive keeps it. */
    void displayAfterStore(ObsProject stored);

    /** Saves the project shown to a project file. */
    void saveProjectAfterStore();
}
