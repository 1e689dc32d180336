package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ProblemLogger;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.OTProgressPanel;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ValidatePerformer extends Performer {

    public ValidatePerformer (ValidateInteractor interactor) {
        super (interactor);
    }
    
    @Override
    public void perform() {
        // Memory load is sampled before the cache reset so the background task can log the growth
        // caused by this run.
        int memload = MiscUtils.currentMemoryLoad();
        MiscUtils.resetJCSCache();


        final ValidateInteractor gui = (ValidateInteractor)getGui();
        final ObsProject boProj = gui.getObsProject();
        
        // The panel is shown and pending editor values are saved before validation, so the
        // validators see what the user typed.
        gui.setFeedbackVisible();
        gui.saveCurrentValues();
        
        // Runs on the calling thread, before the progress panel and the background task start.
        ObservingToolController.getOTGui().ensureSGNodeInTreeSelectedThisOTSession(boProj);

        final OTProgressPanel progressPanel = OTProgressPanel.makeProgressPanel("Validating", GUIUtilities.getParentWindow());
        progressPanel.setTitle("The project is being validated, please wait.");
        progressPanel.start();
        
        final ValidatorSet validators = gui.getValidators();
        final ProblemListModel plm = gui.getProblemListModel();
        // The logger listens only during this run and is removed once validate returns.
        final ProblemLogger logger = new ProblemLogger(plm);
        plm.addProblemListListener(logger);

        // Do the true work in a background task using a SwingWorker
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            public Void doInBackground() {

                // Listen to the cancel button on the progress panel
                // when cancel is pressed, cancel the current task
                progressPanel.addActionListener((e) -> {
                    validators.shutdownValidation();
                    cancel(true);
                });

                validators.validate(boProj, plm);
                // Not reached if validate throws, so the logger would then stay attached to the
                // model.
                plm.removeProblemListListener(logger);

                // re-publish the associated models at the completion of
                // validation so that any listeners (e.g. the editor GUI's)
                // associated with these models will receive an update.
                Collection<Model> refreshableModels = gui.getModelsToRefresh();
                // Models are republished from the worker thread after validation.
                refreshableModels.stream().forEach(m -> m.publish());

                // log memory impact of this run 
                int memdiff = MiscUtils.currentMemoryLoad() - memload;
                // Only growth is logged; a drop in memory load is not reported.
                if (memdiff > 0) {
                    Log.logger(this).fine("This validation run required " + memdiff + " % of the available memory");
                }
                return null;
            }

            @Override
            public void done() {
                // done() runs on the event thread for both completion and cancellation, so the
                // progress panel always stops. A failure of the task is shown to the user.
                progressPanel.stop();
                if (!isCancelled()) {
                    try {
                        get();
                    } catch (InterruptedException | ExecutionException e) {
                        gui.error(e);
                    }
                }
            }

        };
        worker.execute();


    }


}
