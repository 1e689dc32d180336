package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Edits a calibrator query of a goal's calibration setup, which can be tried on the catalogue. The
 * query is edited in place; the caller restores it when the dialog was cancelled or closed.
 */
@SuppressWarnings("serial")
public class CalibrationSetupParametersQuerySourceEditorDialog extends Dialog {
    /**
     * Starts true, so closing with the window's close box counts as cancelled. Only OK sets it
     * false.
     */
    private boolean cancelled = true;

    /**
     * @param readOnly whether the query may only be looked at (a passively phased VLBI goal): OK is
     *            then not offered
     */
    public CalibrationSetupParametersQuerySourceEditorDialog(CalibratorExpertModel model, Frame owner, boolean modal, boolean readOnly) {
        super(owner);
        setModal(modal);
        ObservatoryGoalTargetQuerySourceEditor editor = new ObservatoryGoalTargetQuerySourceEditor(model);
        // The OK and Cancel buttons below close the dialog instead.
        editor.setCloseButtonVisible(false);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.setName("CalibrationSetupParametersQuerySourceEditorDialog.ok");
        // When read-only, only Cancel and the close box remain, so isCancelled is then always
        // true.
        ok.setEnabled(!readOnly);
        ok.addActionListener(e -> close(false));
        cancel.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(editor, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Each use builds a new dialog. isCancelled can still be read after dispose.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void close(boolean cancel) {
        cancelled = cancel;
        dispose();
    }

    /** @return whether the dialog was left other than with OK */
    public boolean isCancelled() {
        return cancelled;
    }
}
