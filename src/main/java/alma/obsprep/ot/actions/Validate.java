package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.gui.toplevel.EditorManager;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.util.GUIUtilities;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Action to invoke the project validation framework and display the result in
 * a visible ProblemList panel.
 */
public class Validate extends OTAction implements ValidateInteractor{


    private static final long serialVersionUID = -7611908642319473691L;

    private final ObservingToolGui gui;

    public Validate(ObservingToolGui gui){
        super();
        this.gui = gui;
        setPerformer (new ValidatePerformer (this));
    }


    /**
     * Always enabled, whatever the state of the tree or selection.
     */
    @Override
    public boolean isEnabled(){
        return true;
    }

    /**
     * The ObsProject which is to be validated: the primary project
     * of the GUI.
     *
     * @see alma.obsprep.ot.actions.ValidateInteractor#getObsProject()
     */
    public ObsProject getObsProject(){
        // Validation always targets the primary project, not the node selected in the tree.
        return gui.getPrimaryProject();
    }


    /**
     * Creates the standard ValidatorSet used for validation.
     *
     * @see alma.obsprep.ot.actions.ValidateInteractor#getValidators()
     */
    public ValidatorSet getValidators(){
        // A new validator set is created for every call.
        return ValidatorSetFactory.createStandardValidatorSet();
    }

    /**
     * The ProblemListModel to which any problems identified during
     * validation are added.  The model is associated with the GUI used
     * for the given project.
     *
     * @see alma.obsprep.ot.actions.ValidateInteractor#getProblemListModel()
     */
    public ProblemListModel getProblemListModel(){
        final ObsProject obsProject = getObsProject();
        // Each project has its own problem model in the GUI, so problems go to the list of the
        // project being validated.
        return gui.getProblemModel(obsProject);
    }


    /**
     * @see alma.obsprep.ot.actions.ValidateInteractor#error(java.lang.Exception)
     */
    public void error (Exception e){
        e.printStackTrace();
        // The trace is printed as well as shown to the user.
        GUIUtilities.error(null,"Failure while validating",e);
    }

    /**
     * @see alma.obsprep.ot.actions.ValidateInteractor#info(java.lang.String)
     */
    public void info (String message){
        GUIUtilities.info (null, message);
    }

    /**
     * Show the problem list (validation feedback) panel.
     *
     * @see alma.obsprep.ot.actions.ValidateInteractor#setFeedbackVisible()
     */
    public void setFeedbackVisible(){
        gui.viewFeedbackPanel();
    }

    /* (non-Javadoc)
     * @see alma.obsprep.ot.actions.ValidateInteractor#getModelsToRefresh()
     */
    @Override
    public Collection<Model> getModelsToRefresh() {
        // these models are re-published at the completion of validation so
        // that any listeners (e.g. the editor GUI's) associated with them
        // receive an update.
        final EditorManager em = gui.getEditors(); 
        // The list is fixed and unmodifiable; add a model here if its editor must refresh after
        // validation. A class with no form editor has no model, and is left out.
        final Collection<Model> result = Stream.of(
                em.modelFor(SchedBlock.class),
                em.modelFor(ObsProposal.class),
                em.modelFor(TargetParameters.class),
                em.modelFor(FieldSource.class)).filter(Objects::nonNull).toList();

        return result;
    }
    
    /* (non-Javadoc)
     * @see alma.obsprep.ot.actions.ValidateInteractor#saveCurrentValues()
     */
    @Override
    public void saveCurrentValues() {
        gui.saveCurrentEditorValues();
    }

}
