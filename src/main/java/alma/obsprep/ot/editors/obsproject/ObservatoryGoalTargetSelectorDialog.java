/*
 * Presents a query form and a calibrator results editor in a modal dialog and collects the
 * calibrators the user confirms. The OK handler copies targetsEditor's selected calibrators into
 * calibratorsSelected before disposing. Cancel and closing the window clear that list instead.
 * Because the dialog is modal, a caller that calls setVisible(true) and then
 * getCalibratorsSelected() gets the selection made at OK, or an empty list after Cancel or close.
 * Whether the query form shows a source-name filter depends on the parent field source's name.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.schedblock.FieldSourceModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class ObservatoryGoalTargetSelectorDialog
extends Dialog {

    /** Query Source Editor */
    private final QuerySourceEditor queryEditor;
    /** Target Editor */
    private final ObservatoryGoalTargetSelectorEditor targetsEditor;
    /**
     * Filled only by the OK handler; the getter returns this same list, so callers also see any
     * later clears and refills.
     */
    private final List<Measurement> calibratorsSelected = new ArrayList<>();

    /**
     * Constructor
     *
     */
    public ObservatoryGoalTargetSelectorDialog(final Model model,
            final boolean showWarning) {
        super();

        setModal(true);
        // The filter choice is computed once, from the model given at construction.
        queryEditor = new QuerySourceEditor(model, isCalibratorLookupBySourceNameAllowed(model));
        targetsEditor = new ObservatoryGoalTargetSelectorEditor(model, showWarning);


        // clear() before addAll() keeps a repeated OK from duplicating entries; the selection is
        // read after hiding and before dispose().
        targetsEditor.addOkButtonActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                ObservatoryGoalTargetSelectorDialog.this.
                        setVisible(false);
                calibratorsSelected.clear();
                calibratorsSelected.addAll(targetsEditor.getSelectedCalibrators());
                ObservatoryGoalTargetSelectorDialog.this.
                        dispose();

            }
        });

        // Cancel discards any selection an earlier OK stored.
        targetsEditor.addCancelButtonActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        ObservatoryGoalTargetSelectorDialog.this.
                                setVisible(false);
                        ObservatoryGoalTargetSelectorDialog.this.dispose();
                        calibratorsSelected.clear();
                    }
                });

        // Closing the window also discards the selection; the DISPOSE_ON_CLOSE set in
        // initComponents disposes the dialog as well.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent evt) {
                ObservatoryGoalTargetSelectorDialog.this
                        .setVisible(
                false);
                calibratorsSelected.clear();
                ObservatoryGoalTargetSelectorDialog.this.dispose();
            }
        });

        // Runs after both editors exist, because initComponents adds them to the dialog.
        initComponents();

    }

    /**
     * The source name filter is only shown when the parent field source
     * name contains "Bandpass" or "Phase".
     *
     * @param model
     * @return whether to show the source name filter
     */
    private QuerySourceEditor.ShowSourceNameEnum isCalibratorLookupBySourceNameAllowed(
            final Model model) {
        // The default hides the filter. Example: a field source named 'Bandpass 1' or 'Phase cal'
        // shows it, but 'bandpass' does not, because contains() is case-sensitive. Any model that
        // is not a CalibratorExpertModel with a FieldSourceModel parent gets the default.
        QuerySourceEditor.ShowSourceNameEnum ret = QuerySourceEditor.ShowSourceNameEnum.DoNotShowSourceNameFilter;

        if (model instanceof CalibratorExpertModel) {
            CalibratorExpertModel calExModel = (CalibratorExpertModel) model;
            if (calExModel.getParentModel() instanceof FieldSourceModel) {
                FieldSourceModel fieldSourceModel = (FieldSourceModel) calExModel.getParentModel();
                final String targetName = fieldSourceModel.getFieldSource().getName();


                final String[] requirements = new String[]{"Bandpass", "Phase"};
                boolean requirementsMet = false;
                for (String req : requirements) {
                    if (targetName.contains(req)) {
                        requirementsMet = true;
                        break;
                    }
                }

                if (requirementsMet) {
                    ret = QuerySourceEditor.ShowSourceNameEnum.ShowSourceNameFilter;
                }

            }
        }


        return ret;

    }

    @Override
    public void setVisible(final boolean b) {
        if (b) {
            // Each time the dialog is shown, it is first resized to 0.8 of the monitor; hiding it
            // does not resize.
            rescaleToMonitor(.8);
        }
        super.setVisible(b);
    }

    private void initComponents() {

        /**
         * ***Initialize this dialog******************************
         */
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setTitle("Target List Selector");

        setLayout(new GridBagLayout());

        // The query form in row 0 stretches only horizontally; the results editor in row 1 takes
        // all spare space.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(queryEditor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        targetsEditor.setBorder(new TitledBorder("Search Results"));
        add(targetsEditor, gridBagConstraints);


        /**
         * ***Size this dialog******************************
         */
        pack();
        // Pressing Enter in the dialog activates the results editor's submit-query button.
        getRootPane().setDefaultButton(targetsEditor.getSubmitQueryButton());

    }

    /**
     * Stand-alone launcher: the model gets a fresh QuerySource document and a controller, and
     * closing the dialog window exits the JVM.
     */
    public static void main(final String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();
        // create QuerySource business object
        final QuerySource querySource = QuerySource.createQuerySource();
        // create QuerySource document model
        final QuerySourceAdapter qs = new QuerySourceAdapter(querySource);

        final CalibratorExpertModel model = new CalibratorExpertModel(qs);
        CalibratorExpertController signalDisplayController = new CalibratorExpertController();
        model.subscribe(signalDisplayController);


        final Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
                final ObservatoryGoalTargetSelectorDialog dialog = new ObservatoryGoalTargetSelectorDialog(model, false);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(final WindowEvent e) {
                        System.exit(0);
                    }
                });
                // The dialog is modal, so this call blocks inside the runnable until the dialog is
                // hidden.
                dialog.setVisible(true);
            }
        };
        EventQueue.invokeLater(r);
    }

    public List<Measurement> getCalibratorsSelected() {
        return calibratorsSelected;
    }

}
