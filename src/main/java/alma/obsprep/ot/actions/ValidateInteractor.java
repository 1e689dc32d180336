package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSet;

import java.util.Collection;

/**
 * The user side of validation: the project to validate, the validators, where the problems go
 * and the editors to refresh afterwards.
 */
public interface ValidateInteractor extends Interactor {

    ObsProject getObsProject();

    /**
     * The validators run over the project.
     */
    ValidatorSet getValidators();

    /**
     * Receives the problems that validation finds.
     */
    ProblemListModel getProblemListModel();

    /**
     * Reports a validation that failed.
     */
    void error(Exception e);

    void info(String message);

    /**
     * Makes the problem list visible to the user.
     */
    void setFeedbackVisible();

    /** @return the models republished once validation has ended */
    Collection<Model> getModelsToRefresh();

    /** Hands the edits pending in the editors to their models. */
    void saveCurrentValues();
}
