/*
 * Provides one shared modal dialog for editing a fixed calibrator. An inner form binds radio
 * buttons, a solar-system combo box, name and position fields and a table of measured fluxes to a
 * CalibrationTargetParametersModel. Callers pass the calibrator with setDocument, show the dialog
 * and read isCancelled once it is hidden; cancelled is reset on every showing and cleared only by
 * OK. The catalogue button opens a selector around the calibrator's position and, if a calibrator
 * is chosen, switches the model to a sidereal source filled from that measurement.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.ot.models.obsproject.CalibrationTargetParametersModel;
import alma.obsprep.ot.models.obsproject.GoalTargetParametersModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Edits a fixed calibrator of a goal's calibration setup: a solar system object, or a source given
 * by name, position and measured fluxes, which can be picked from the calibrator catalogue. Edits
 * go to the calibrator at once; the dialog only tells whether it was left with OK.
 */
@SuppressWarnings("serial")
public class CalibrationTargetParametersDialog extends Dialog {
    /**
     * Created on first request and then reused; hiding instead of disposing keeps it usable for
     * the next calibrator.
     */
    private static CalibrationTargetParametersDialog instance;

    /**
     * One model for the life of the dialog; each calibrator shown replaces its document.
     */
    private final CalibrationTargetParametersModel model = new CalibrationTargetParametersModel(null);
    private final Form form = new Form(model);
    private boolean cancelled;

    /** @return the dialog all fixed calibrators are edited in */
    public static CalibrationTargetParametersDialog getInstance() {
        if (instance == null) {
            instance = new CalibrationTargetParametersDialog();
        }
        return instance;
    }

    private CalibrationTargetParametersDialog() {
        // Being modal, setVisible(true) returns only once OK, Cancel or the window's close button
        // has hidden the dialog, so the caller can read isCancelled right after.
        setModal(true);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> close(false));
        cancel.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window hides it without going through close, so cancelled keeps the true
        // value set on showing.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
    }

    /** Shows the calibrator in the dialog. */
    public void setDocument(CalibrationTargetParameters calibrator) {
        model.setDocument(calibrator);
    }

    /** Showing the dialog counts as cancelled until OK is pressed. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset on each showing because the instance is reused; otherwise an earlier OK would
            // make a later close look confirmed.
            cancelled = true;
        }
        super.setVisible(visible);
    }

    private void close(boolean cancel) {
        cancelled = cancel;
        setVisible(false);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Sets the calibrator to a source picked from the catalogue around its position. */
    void pickFromCatalogue(Measurement measurement) {
        // The calibrator is made a sidereal source before the measurement's values are set, and
        // publish comes last, after both changes to the model.
        model.update(form, CalibrationTargetParametersModel.SIDEREAL_MOTION, true);
        model.setTargetFromMeasurement(measurement);
        model.publish();
    }

    /** The fields of the calibrator. */
    private class Form extends EditorWithGridBagLayout {
        private JRadioButton sidereal;
        private JRadioButton solarSystem;
        private JTable properties;
        private final GoalTargetPropertiesTableModel propertiesModel = new GoalTargetPropertiesTableModel();

        Form(CalibrationTargetParametersModel model) {
            setModel(model);
            build();
        }

        @Override
        protected void build() {
            super.build("CalibrationTargetParametersEditor");
        }

        @Override
        protected void addComponents(String name) {
            CalibrationTargetParametersModel m = (CalibrationTargetParametersModel) getModel();
            sidereal = new JRadioButton("Source");
            solarSystem = new JRadioButton("Solar system object");
            ButtonGroup motion = new ButtonGroup();
            motion.add(sidereal);
            motion.add(solarSystem);
            // Each radio button sends its own field id, so the model learns the motion from which
            // button was pressed. update below selects the matching button when the model reports
            // one.
            initEvents(sidereal, CalibrationTargetParametersModel.SIDEREAL_MOTION);
            initEvents(solarSystem, CalibrationTargetParametersModel.NON_SIDEREAL_MOTION);
            JComboBox<String> object = makeComboBox(CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT,
                    CalibrationTargetParameters.getKnownSolarSystemCalibratorsList().toArray(new String[0]), "The solar system object used as calibrator");
            JPanel line = createLineContainer();
            line.add(solarSystem);
            line.add(object);
            line.add(sidereal);
            addComponent(line);
            // The name field uses the goal target model's field id rather than one of the
            // calibrator model's own.
            addTextComponent(this, layout, constraints, GoalTargetParametersModel.SOURCE_NAME, "Source name", "Name of the calibrator");
            addSkyCoordinates(this, layout, constraints, m.getSkyCoordsModel(), "Position", "Position of the calibrator");

            properties = new JTable(propertiesModel);
            properties.setDefaultRenderer(Frequency.class, new ValueUnitPairCellRenderer());
            properties.setDefaultRenderer(Sensitivity.class, new ValueUnitPairCellRenderer());
            // Frequencies must be above zero; sensitivities take any number, zero and negatives
            // included.
            properties.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor(true));
            // The general constructor is protected and this class is in another package, so an
            // empty anonymous subclass is made to reach it.
            properties.setDefaultEditor(Sensitivity.class, new ValueUnitPairCellEditor(Sensitivity.class, false) { });
            // Only the flux table grows with the dialog. The constraints then go back to
            // horizontal fill and no vertical weight, so the rows added after it keep their
            // height.
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1;
            addComponent(new ScrollWhenFocusedPane(properties));
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weighty = 0;

            JPanel buttons = createLineContainer();
            buttons.add(makeButton(GoalTargetParametersModel.ADD_PROPERTY, "Add", "Add a measured flux"));
            buttons.add(makeButton(GoalTargetParametersModel.REMOVE_PROPERTY, "Remove", "Remove the selected fluxes"));
            JButton catalogue = new JButton("Select from Catalogue...");
            catalogue.setToolTipText("Pick the calibrator from the calibrator catalogue");
            catalogue.addActionListener(e -> selectFromCatalogue());
            buttons.add(catalogue);
            addComponent(buttons);
        }

        /** The catalogue is searched within 10 degrees of the calibrator. */
        private void selectFromCatalogue() {
            CalibratorExpertModel queryModel = model.getCalibratorExpertModel();
            QuerySourceAdapter query = new QuerySourceAdapter(QuerySource.createQuerySource());
            CalibrationTargetParameters ctp = (CalibrationTargetParameters) model.getDocument();
            // A fresh query source built around the calibrator's own coordinates becomes the
            // expert model's document before the selector opens.
            query.getQuerySourceAdaptee().setQueryCenter(ctp.getSourceCoordinates().deepCopy());
            query.getQuerySourceAdaptee().setSearchRadius(Angle.createAngle(10.0, Angle.UNIT_DEG));
            queryModel.setDocument(query);
            ObservatoryGoalTargetSelectorDialog selector = new ObservatoryGoalTargetSelectorDialog(queryModel, false);
            selector.setVisible(true);
            // Only the first of the selected calibrators is used; with none, the calibrator stays
            // as it was.
            if (!selector.getCalibratorsSelected().isEmpty()) {
                pickFromCatalogue(selector.getCalibratorsSelected().get(0));
            }
        }

        /** The fluxes removed are those selected in the table. */
        @Override
        public Object widgetUpdated(FieldID fieldId, Object value) {
            if (GoalTargetParametersModel.REMOVE_PROPERTY.equals(fieldId)) {
                List<CalibrationTargetProperties> selected = new ArrayList<>();
                // Each selected row is mapped to its flux object, in selection order. This list
                // replaces the button's value, and with no row selected it is empty.
                for (int row : properties.getSelectedRows()) {
                    selected.add(propertiesModel.getCalibrationTargetPropertiesAt(row));
                }
                return selected;
            }
            return super.widgetUpdated(fieldId, value);
        }

        @Override
        public void update(FieldID fieldId, Object value) {
            if (GoalTargetParametersModel.CALIBRATION_TARGET_PROPERTIES.equals(fieldId)) {
                // The table is refilled from the array the model sends. The two motion fields only
                // choose a radio button and ignore their value.
                propertiesModel.setCalibrationTargetProperties((CalibrationTargetProperties[]) value);
            } else if (CalibrationTargetParametersModel.SIDEREAL_MOTION.equals(fieldId)) {
                sidereal.setSelected(true);
            } else if (CalibrationTargetParametersModel.NON_SIDEREAL_MOTION.equals(fieldId)) {
                solarSystem.setSelected(true);
            } else {
                super.update(fieldId, value);
            }
        }
    }
}
