package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;

/** Shows the target form, alone in a window, on the source of a new science goal. */
public class TargetParametersEditorTestMain {

    public static void main(String[] args) {
        // Model support is set up first, before any model or editor is created.
        InitServices.initModelSupportClasses();
        TargetParametersModel model = new TargetParametersModel(null);
        TargetParametersEditor editor = new TargetParametersEditor(model);
        // The new goal is given to the model only after the editor has been built on it.
        model.setDocument(ScienceGoal.createScienceGoal());
        EditorWithGridBagLayout.runTestApp(editor);
    }
}
