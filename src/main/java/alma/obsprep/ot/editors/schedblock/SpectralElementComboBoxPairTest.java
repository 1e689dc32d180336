/*
 * Opens a window with the combo-pair test editor for a fresh spectral window. The model starts
 * with no document, so the editor's first publish does nothing. The new window is attached only
 * after the editor is built.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;

import javax.swing.JFrame;

public class SpectralElementComboBoxPairTest {

    /**
     * Create the model and editor
     */
    public SpectralElementComboBoxPairTest() {
        JFrame mainFrame = new JFrame(getClass().getSimpleName());
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        SpectralSetupParameters params = ScienceGoal.createScienceGoal().getSpectralSetupParameters();
        // Clearing first means the added window is the setup's only spectral window.
        params.clearAbstractScienceSpectralWindow();
        ScienceSpectralWindow spectralWindow = params.addNewSpectralWindow();

        SpectralElementComboBoxPairTestModel model = new SpectralElementComboBoxPairTestModel(null);
        SpectralElementComboBoxPairTestEditor editor = new SpectralElementComboBoxPairTestEditor(model);
        model.setDocument(spectralWindow);

        mainFrame.getContentPane().add(editor);
        mainFrame.pack();
        mainFrame.setVisible(true);
    }

    public static void main(String[] args) {
        // Runs before any science goal is created, because construction depends on these support
        // classes.
        InitServices.initModelSupportClasses();
        new SpectralElementComboBoxPairTest();
    }
}
