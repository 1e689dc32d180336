/*
 * The action that submits the main window's primary project to the archive, as it is or as a new
 * project. The constructor hands this object as interactor to a StorePerformer built from the
 * controller's project repository, user authenticator and role directory. The performer then calls
 * back here for the project and how to store it, for each confirmation, for busy and progress
 * reports, for messages, and for showing and saving the stored project. All dialogs go through
 * GUIUtilities and have no parent window.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.services.generator.refactored.StaleSBDetector;
import alma.obsprep.util.GUIUtilities;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Action to submit the primary project of the main window to the archive, as it is or as a new
 * project.
 */
@SuppressWarnings("serial")
public class Store extends OTAction implements StoreInteractor {

    /**
     * The main window that supplies the project and that shows it again after the store.
     */
    private final ObservingToolGui gui;

    /**
     * Fixed when the action is made, so each menu entry for a plain or as-new submission needs its
     * own Store.
     */
    private final boolean asNew;

    /**
     * @param asNew whether the project is submitted as a new project
     */
    public Store(ObservingToolGui gui, ObservingToolController controller, boolean asNew) {
        this.gui = gui;
        this.asNew = asNew;
        // The performer gets this object as its interactor, so every callback below runs against
        // the same window and asNew flag.
        setPerformer(new StorePerformer(this, controller.getProjectRepository(), controller.getUserAuthenticator(),
                controller.getRoleDirectory()));
    }

    @Override
    public ObsProject getObsProject() {
        // Read on each call, so it gives whichever project is primary in the window at that
        // moment.
        return gui.getPrimaryProject();
    }

    @Override
    public boolean isProjectToBeStoredAsNew() {
        return asNew;
    }

    @Override
    public ProjectRepository.StoreVariant getVariant() {
        return ProjectRepository.StoreVariant.normal;
    }

    @Override
    public ProjectRepository.ProgressListener getProgressListener() {
        // Steps are only logged at info level; nothing is shown to the user.
        return step -> Log.logger(Store.class).info("Submission: " + step);
    }

    @Override
    public boolean isValidationSkippable() {
        // This action never lets the performer leave validation out.
        return false;
    }

    @Override
    public void busy(boolean busy, String stage) {
        // The stage text goes only to the log, at fine level; the window just shows that it is
        // busy or idle.
        gui.showAsBusy(busy);
        Log.logger(Store.class).fine("Submission " + stage);
    }

    @Override
    public boolean confirmAsNew() {
        return GUIUtilities.confirm(null, "Submit this project as a new project? It gets new identifiers and starts its life cycle afresh.");
    }

    @Override
    public boolean confirmSubmitToNewerCycle(String cycle, boolean wasSubmitted) {
        return GUIUtilities.confirm(null, "This project was prepared for cycle " + cycle + (wasSubmitted ? " and submitted then" : "")
                + ". Submit it to the current cycle?");
    }

    @Override
    public boolean confirmResubmit() {
        // NO is passed as the default response, as in the non-PI and force-update confirmations,
        // while the plain confirmations use GUIUtilities' own default.
        return GUIUtilities.confirm(null, "This project has status " + getObsProject().getStatus()
                + ", from which it is not normally submitted. Submit it again?", GUIUtilities.DefaultResponse.NO);
    }

    @Override
    public boolean confirmSubmit(boolean firstSubmission, boolean isDDT) {
        String what = isDDT ? "DDT proposal" : "project";
        // For example, isDDT true and firstSubmission true give "Submit this DDT proposal to the
        // observatory?".
        return GUIUtilities.confirm(null, firstSubmission ? "Submit this " + what + " to the observatory?"
                : "Submit this " + what + " again, replacing the version the archive holds?");
    }

    @Override
    public boolean confirmSubmitAsNonPI(boolean isDDT) {
        return GUIUtilities.confirm(null, "You are not the PI of this " + (isDDT ? "DDT proposal" : "project")
                + ". Submit it on the PI's behalf?", GUIUtilities.DefaultResponse.NO);
    }

    @Override
    public boolean confirmSubmitForceUpdate() {
        return GUIUtilities.confirm(null, "The archive holds a newer version of this project. Replace it with this one?",
                GUIUtilities.DefaultResponse.NO);
    }

    @Override
    public void info(String message) {
        GUIUtilities.info(null, message);
    }

    @Override
    public void info(ObsProject stored) {
        GUIUtilities.info(null, "Project " + stored.getNameOrDefault() + " is kept by the archive as " + stored.getEntityID()
                + ", with status " + stored.getStatus() + ".");
    }

    @Override
    public void error(Exception e) {
        GUIUtilities.error(null, "The project was not submitted:\n" + e.getLocalizedMessage());
    }

    @Override
    public void displayAfterStore(ObsProject stored) {
        // the SBs stay in step with their goals as the store has just recorded them
        ImpexFactory.WorkingPersistenceData data = new ImpexFactory.WorkingPersistenceData();
        // The detector's current freshness entries are added to a fresh WorkingPersistenceData,
        // which showProject then gets with the stored project.
        data.getSchedBlockFreshnessMap().putAll(StaleSBDetector.getInstance().getSchedBlockFreshnessMap());
        gui.showProject(stored, data);
    }

    /** Asks for the project file to save the project shown to; nothing is saved if the user picks none. */
    @Override
    public void saveProjectAfterStore() {
        JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(ImpexFactory.PROJECT_FILE_EXTENSION);
        // The suggested file name is the project name plus the extension, for example "M31"
        // becomes "M31." followed by PROJECT_FILE_EXTENSION.
        chooser.setSelectedFile(new File(getObsProject().getNameOrDefault() + "." + ImpexFactory.PROJECT_FILE_EXTENSION));
        if (chooser.showSaveDialog(gui) == JFileChooser.APPROVE_OPTION) {
            try {
                ImpexFactory.getInstance().exportProject(getObsProject(), chooser.getSelectedFile());
            } catch (IOException e) {
                // A failed export is shown in an error dialog and not passed on to the performer.
                GUIUtilities.error(null, "The project was not saved", e);
            }
        }
    }
}
