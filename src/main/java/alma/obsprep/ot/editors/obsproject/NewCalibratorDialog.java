/*
 * Modal dialog that asks for one calibration type and records the chosen label in
 * calibrationSelected, which callers read through getCalibrationSelected. The constructor checks
 * whether goalType is a ScienceGoal. If it is, only amplitude, bandpass, phase, polarization and
 * check source are laid out and registered; otherwise atmospheric, pointing, focus and delay
 * appear as well. radioButtons maps each intended-use string to its button and is the set that
 * setUnselectable disables and createActionPerformed searches. Create stores the selected button's
 * text and disposes; Cancel or closing the window leaves the result null.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import lombok.NonNull;

/**
 * Allow the user to select the type of calibrator they would like.
 * 
 */
@SuppressWarnings("serial")
public class NewCalibratorDialog extends Dialog {

    //////////////////////////////////////////////
    // Instance variables - start
    //////////////////////////////////////////////

    private JRadioButton amplitude;
    private JRadioButton atmospheric;
    private JRadioButton bandpass;
    private JRadioButton checkSource;
    private ButtonGroup buttonGroup;
    private JButton createCalibrationButton;
    private JButton cancelButton;
    private JRadioButton delay;
    private JLabel dialogHelp;
    private JRadioButton focus;
    private JPanel panel;
    private JPanel standardButtonPanel;

    private JRadioButton phase;
    private JRadioButton pointing;
    private JRadioButton polarization;

    /**
     * Keys are the QuerySource intended-use strings, which initComponents also uses as button
     * text. Insertion order decides which button setUnselectable falls back to and which
     * createActionPerformed checks first.
     */
    private final Map<String, JRadioButton> radioButtons = new LinkedHashMap<String, JRadioButton>();

    //////////////////////////////////////////////
    // Instance variables - end
    //////////////////////////////////////////////

    private String calibrationSelected;
    /**
     * Must be set before initComponents runs, since that method reads it to decide which buttons
     * are added to the panel.
     */
    private boolean isAddingCalibrationsToScienceGoal = false;

    /**
     * Creates new form NewCalibratorDialog
     * 
     * @param parent - parent frame
     * @param goalType - differential between adding/removing from Science Goal vs. Calibrator Set
     */
    public NewCalibratorDialog(final java.awt.Frame parent, final @NonNull Object goalType) {
        // Any other object gets the full set of calibration types.
        if (goalType instanceof ScienceGoal) {
            isAddingCalibrationsToScienceGoal = true;
        }

        setModal(true);
        setTitle("Add Calibration");
        // The buttons are created here, so the map below is filled only afterwards; the four extra
        // buttons are created even for a science goal but are then neither shown nor registered.
        initComponents();

        // put references to each JRadioButton into key value Map
        radioButtons.put(QuerySource.INTENDEDUSE_AMPLITUDE, amplitude);
        radioButtons.put(QuerySource.INTENDEDUSE_BANDPASS, bandpass);
        radioButtons.put(QuerySource.INTENDEDUSE_PHASE, phase);
        radioButtons.put(QuerySource.INTENDEDUSE_POLARIZATION, polarization);
        radioButtons.put(QuerySource.INTENDEDUSE_CHECKSOURCE, checkSource);

        // only certain calibration radio buttons are enabled for science goals
        if (!isAddingCalibrationsToScienceGoal) {
            // Registered under the same condition that adds these buttons to the panel, so the map
            // always matches the visible buttons.
            radioButtons.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, atmospheric);
            radioButtons.put(QuerySource.INTENDEDUSE_POINTING, pointing);
            radioButtons.put(QuerySource.INTENDEDUSE_FOCUS, focus);
            radioButtons.put(QuerySource.INTENDEDUSE_DELAY, delay);
        }

        // Amplitude is the default choice and is present in both modes.
        amplitude.setSelected(true);
    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            // Positioning is done only when showing, just before the superclass makes the dialog
            // visible.
            centreOnMonitor();
        }
        super.setVisible(visible);
    }

    /**
     * Each string must be a key of radioButtons, or get returns null and setEnabled throws
     * NullPointerException; for example, passing the atmospheric key to a science-goal dialog
     * fails. Disabled buttons are removed from a copy of the map's buttons, and the first
     * remaining one in map order is selected so the default is not a disabled button. With
     * amplitude and phase disabled, bandpass, polarization and check source remain, so bandpass
     * becomes selected.
     */
    public void setUnselectable(@NonNull Collection<String> unselectable) {

        // however we need to keep at least one selected...
        List<JRadioButton> rbs = new ArrayList<JRadioButton>(radioButtons.values());

        for (String s : unselectable) {
            JRadioButton rb = radioButtons.get(s);
            rbs.remove(rb);
            rb.setEnabled(false);
        }
        // If every button is disabled, the selection is left as it was.
        if (rbs.size() > 0) {
            rbs.get(0).setSelected(true);
        }
    }

    private void initComponents() { //GEN-BEGIN:initComponents
        buttonGroup = new ButtonGroup();
        panel = new JPanel();
        panel.setName("NewCalibratorDialog"); // NOI18N
        standardButtonPanel = new JPanel();
        standardButtonPanel.setName("NewCalibratorDialog.standardButtonPanel"); // NOI18N
        dialogHelp = new JLabel();
        dialogHelp.setName("NewCalibratorDialog.SelectCalibrationLabel"); // NOI18N
        amplitude = new JRadioButton();
        amplitude.setName("NewCalibratorDialog.RadioAmplitudeButton"); // NOI18N
        atmospheric = new JRadioButton();
        atmospheric.setName("NewCalibratorDialog.RadioAtmosphericButton"); // NOI18N
        focus = new JRadioButton();
        focus.setName("NewCalibratorDialog.RadioFocusButton"); // NOI18N
        pointing = new JRadioButton();
        pointing.setName("NewCalibratorDialog.RadioPointingButton"); // NOI18N
        delay = new JRadioButton();
        delay.setName("NewCalibratorDialog.RadioDelayButton"); // NOI18N
        bandpass = new JRadioButton();
        bandpass.setName("NewCalibratorDialog.RadioBandpassButton"); // NOI18N
        checkSource = new JRadioButton();
        checkSource.setName("NewCalibratorDialog.RadioCheckSourceButton"); // NOI18N
        phase = new JRadioButton();
        phase.setName("NewCalibratorDialog.RadioPhaseButton"); // NOI18N
        polarization = new JRadioButton();
        polarization.setName("NewCalibratorDialog.RadioPolarizationButton"); // NOI18N
        createCalibrationButton = new JButton();
        createCalibrationButton.setName("NewCalibratorDialog.CreateButton"); // NOI18N
        cancelButton = new JButton();
        cancelButton.setName("NewCalibratorDialog.CancelButton"); // NOI18N

        // Closing disposes the dialog; the window listener added below also clears the result.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setResizable(false);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        getContentPane().setLayout(new GridBagLayout());

        panel.setLayout(new GridBagLayout());

        // Clears only the bold bit of the label font's style and keeps any other style bits.
        dialogHelp.setFont(dialogHelp.getFont().deriveFont(dialogHelp.getFont().getStyle() & ~Font.BOLD));
        dialogHelp.setText("<html><p>Select the calibration to create:</p></html>");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The help text takes row 0 across the full width, above the radio buttons.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        panel.add(dialogHelp, gridBagConstraints);

        buttonGroup.add(amplitude);
        amplitude.setText(QuerySource.INTENDEDUSE_AMPLITUDE);

        // Button rows are fixed at 1 to 9 in both modes; rows whose button is skipped hold no
        // component and take no space in GridBagLayout.
        panel.add(amplitude, createGBC(1));

        // Only added to the group and panel in the full mode, matching the constructor's
        // registration condition.
        if (!isAddingCalibrationsToScienceGoal) {
            buttonGroup.add(atmospheric);
            atmospheric.setText(QuerySource.INTENDEDUSE_ATMOSPHERIC);
            panel.add(atmospheric, createGBC(2));
        }

        buttonGroup.add(bandpass);

        bandpass.setText(QuerySource.INTENDEDUSE_BANDPASS);

        panel.add(bandpass, createGBC(3));

        if (!isAddingCalibrationsToScienceGoal) {
            buttonGroup.add(delay);

            delay.setText(QuerySource.INTENDEDUSE_DELAY);
            panel.add(delay, createGBC(4));
        }

        if (!isAddingCalibrationsToScienceGoal) {
            buttonGroup.add(focus);

            focus.setText(QuerySource.INTENDEDUSE_FOCUS);
            panel.add(focus, createGBC(5));
        }

        buttonGroup.add(phase);

        phase.setText(QuerySource.INTENDEDUSE_PHASE);
        panel.add(phase, createGBC(6));

        if (!isAddingCalibrationsToScienceGoal) {
            buttonGroup.add(pointing);

            pointing.setText(QuerySource.INTENDEDUSE_POINTING);
            panel.add(pointing, createGBC(7));
        }

        buttonGroup.add(polarization);

        polarization.setText(QuerySource.INTENDEDUSE_POLARIZATION);

        panel.add(polarization, createGBC(8));

        buttonGroup.add(checkSource);

        checkSource.setText(QuerySource.INTENDEDUSE_CHECKSOURCE);

        panel.add(checkSource, createGBC(9));

        createCalibrationButton.setText("Create");
        createCalibrationButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel clears any result before disposing.
                calibrationSelected = null;
                dispose();
            }
        });
        GridBagConstraints bConstraints = new GridBagConstraints();
        bConstraints.gridx = 0;
        bConstraints.gridy = 0;
        bConstraints.insets = new Insets(18, 12, 12, 18);
        standardButtonPanel.add(createCalibrationButton, bConstraints);

        bConstraints.gridx = 1;
        standardButtonPanel.add(cancelButton, bConstraints);
        GridBagConstraints pConstraints = new GridBagConstraints();
        pConstraints.gridx = 0;
        // Row 10 places the Create and Cancel buttons below the last radio button in row 9.
        pConstraints.gridy = 10;
        pConstraints.insets = new Insets(18, 12, 12, 0);
        panel.add(standardButtonPanel, pConstraints);

        // Lets the inner panel fill and grow with the content pane.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        getContentPane().add(panel, constraints);
        // Packing happens after the mode-dependent buttons are added, so the dialog fits the rows
        // actually present.
        pack();
    } //GEN-END:initComponents

    /**
     * Column 0 at the given row, anchored top-left, with a 24-pixel left inset that indents each
     * radio button beyond the help label's 12 pixels.
     */
    public GridBagConstraints createGBC(int gridy) {
        GridBagConstraints gc = new GridBagConstraints(); // create grid bag constraints

        gc.gridx = 0;
        gc.gridy = gridy;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(0, 24, 0, 0);

        return gc;
    }

    private void formWindowClosing(WindowEvent evt) { //GEN-FIRST:event_formWindowClosing
        // Closing the window counts as a cancel.
        calibrationSelected = null;
    } //GEN-LAST:event_formWindowClosing

    private void createActionPerformed(ActionEvent evt) { //GEN-FIRST:event_createActionPerformed
        // Hidden before the result is read; dispose follows.
        setVisible(false);

        // The ButtonGroup lets at most one button be selected, so the first selected button in map
        // order is the choice. Its text equals its map key, since both come from the same
        // QuerySource constant.
        for (JRadioButton button : radioButtons.values()) {
            if (button.isSelected()) {
                calibrationSelected = button.getText();
                break;
            }
        }

        dispose();
    } //GEN-LAST:event_createActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Model support classes are set up before a ScienceGoal is created.
        InitServices.initModelSupportClasses();
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                try {
                    // Look-and-feel failures are only logged, and the dialog is then shown with
                    // the current look and feel.
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
                NewCalibratorDialog dialog = new NewCalibratorDialog(new javax.swing.JFrame(),
                    ScienceGoal.createScienceGoal());
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing this standalone dialog ends the JVM.
                        System.exit(0);
                    }
                });
                List<String> l = new ArrayList<String>();
                l.add(QuerySource.INTENDEDUSE_AMPLITUDE);
                l.add(QuerySource.INTENDEDUSE_PHASE);

                // Disabling amplitude and phase in this science-goal dialog leaves bandpass as the
                // selected choice.
                dialog.setUnselectable(l);
                dialog.setVisible(true);
            }
        });
    }

    //////////////////////////////////////////////
    // Getter methods - start
    //////////////////////////////////////////////

    public String getCalibrationSelected() {
        // Null after Cancel or a window close, and before Create has been pressed.
        return calibrationSelected;
    }

    //////////////////////////////////////////////
    // Getter methods - end
    //////////////////////////////////////////////

}
