/*
 * Runs a calibrator search form and shows its results in a sortable table, then copies the chosen
 * sources into a science goal as user-defined calibrators. A press of the search button goes
 * through widgetUpdated, which stops it unless RA, Dec and radius are filled in. The shared model
 * answers through modelChanged: results arrive under tableFID and fill the table model, and RA or
 * Dec changes are passed on to it. The science goal comes from the project tree given to setPTree.
 * updateCoordinates copies that goal's key target into the search fields, and the Add button asks
 * through a dialog what the selection is for before addToGoal writes it into the goal.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.GoalTargetParametersModel;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.spectralline.gui.TableCellRendererFactory;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.obsprep.util.astro.SkyPoint;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

/**
 * The Calibrator Selection Tool: a catalogue search around a position (by default that of the
 * science goal selected in the project tree), its measurements in a table, and the selected
 * sources taken into the selected goal as fixed calibrators.
 */
@SuppressWarnings("serial")
public class CalibratorExpertEditor extends EditorWithGridBagLayout {

    /** The measurements found, a List of {@link Measurement}; null for none. */
    public static final FieldID tableFID = new FieldID("CalibratorExpertEditor.table");
    /** Lists the solar system objects in place of a search. */
    public static final FieldID planetButtonFID = new FieldID("CalibratorExpertEditor.planets");

    /**
     * These two arrays run in parallel: entry i of REQUIRED_NAMES names the field at entry i of
     * REQUIRED. They are checked in this order, so only the first blank field is reported.
     */
    private static final FieldID[] REQUIRED = {QuerySourceEditor.raFID, QuerySourceEditor.decFID, QuerySourceEditor.radiusFID};
    private static final String[] REQUIRED_NAMES = {"RA", "Dec", "radius"};

    /**
     * Row indices taken from the JTable are view rows and must be converted before they are looked
     * up here, because of the sorter.
     */
    private final MeasurementTableModel measurementTableModel = new MeasurementTableModel();
    private QuerySourceEditor queryEditor;
    private JTable table;
    private JButton searchButton;
    private JComboBox<String> catalogue;
    private JLabel infoLabel;
    /**
     * Stays null until setPTree is called; until then selectedGoal gives null, so
     * updateCoordinates does nothing and addToGoal only reports.
     */
    private ProjectTree pTree;

    /**
     * The model is set before build because addComponents hands getModel() to the query editor;
     * publish comes last so the new widgets show the model's current values.
     */
    public CalibratorExpertEditor(CalibratorExpertModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("CalibratorExpertEditor");
        // The combo box gets its catalogue names and its tie to the catalogue field only after the
        // base build has laid out the components.
        catalogue.setModel(new DefaultComboBoxModel<>(CalibratorExpert.SourceCatalog.getNames()));
        initEvents(catalogue, QuerySourceEditor.catlocFID);
    }

    @Override
    protected void addComponents(String name) {
        queryEditor = new QuerySourceEditor(getModel(), QuerySourceEditor.ShowSourceNameEnum.ShowSourceNameFilter);
        registerSubView(queryEditor);
        addComponent(queryEditor);

        JPanel buttons = createLineContainer();
        searchButton = makeButton(QuerySourceEditor.filterFID, "Search", "Find the catalogue measurements matching the constraints");
        catalogue = new JComboBox<>();
        JButton planets = makeButton(planetButtonFID, "Solar System Objects", "List the solar system objects usable as calibrators");
        JButton add = new JButton("Add to Science Goal");
        add.setToolTipText("Add the selected sources to the science goal selected in the project tree as fixed calibrators");
        add.addActionListener(e -> addSelectedToGoal());
        for (JComponent c : new JComponent[] {searchButton, new JLabel(" using "), catalogue, planets, add}) {
            buttons.add(c);
        }
        addComponent(buttons);

        table = new JTable(measurementTableModel);
        table.getTableHeader().setReorderingAllowed(false);
        // Columns 3 to 6 get separation, frequency, flux density and date renderers, so these
        // indices must stay in step with MeasurementTableModel's column order.
        table.getColumnModel().getColumn(3).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.SEPARATION));
        table.getColumnModel().getColumn(4).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
        table.getColumnModel().getColumn(5).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FLUX_DENSITY));
        table.getColumnModel().getColumn(6).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.DATE));
        TableRowSorter<MeasurementTableModel> sorter = new TableRowSorter<>(measurementTableModel);
        // Column 2 is ordered by DeclinationComparator in place of the sorter's default
        // comparison.
        sorter.setComparator(2, new DeclinationComparator());
        table.setRowSorter(sorter);
        // Fill BOTH with weighty 1 gives the table all spare height. The values are reset
        // afterwards so that the info label added next does not grow too.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        addComponent(new ScrollWhenFocusedPane(table));
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0;

        infoLabel = new JLabel(" ");
        addComponent(infoLabel);
        table.setName(name + ".table");
        searchButton.setName(name + ".search");
        infoLabel.setName(name + ".info");
    }

    /** A search without a centre or radius is not run: the empty field is reported. */
    @Override
    public Object widgetUpdated(FieldID fieldId, Object value) {
        // Returning null here keeps a search with a blank field from reaching the model. For
        // example, RA "10:00:00" with Dec blank sets "Please enter the Dec of the search" and runs
        // nothing.
        if (QuerySourceEditor.filterFID.equals(fieldId)) {
            for (int i = 0; i < REQUIRED.length; i++) {
                // This assumes that the query editor's component for each of these fields is a
                // JTextField.
                if (((JTextField) queryEditor.getComponent(REQUIRED[i])).getText().isBlank()) {
                    infoLabel.setText("Please enter the " + REQUIRED_NAMES[i] + " of the search");
                    return null;
                }
            }
            // The "Searching..." text stays until a tableFID change replaces it with the result
            // count.
            infoLabel.setText("Searching...");
        }
        return super.widgetUpdated(fieldId, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void modelChanged(Model model, FieldID fieldId, Object value) {
        if (tableFID.equals(fieldId)) {
            // A value that is not a List, such as null for no results, becomes an empty list, so
            // the table is cleared and the label reads "0 measurements of 0 sources".
            List<Measurement> found = value instanceof List ? (List<Measurement>) value : new ArrayList<>();
            measurementTableModel.setCalibrators(found);
            // Sources are counted by distinct formatted name, so five measurements of two names
            // read "5 measurements of 2 sources".
            long sources = found.stream().map(Measurement::getFormattedName).distinct().count();
            infoLabel.setText(found.size() + " measurements of " + sources + " sources");
        } else if (QuerySourceEditor.raFID.equals(fieldId)) {
            measurementTableModel.setQueryRA((String) value);
        } else if (QuerySourceEditor.decFID.equals(fieldId)) {
            measurementTableModel.setQueryDec((String) value);
        }
        // The base handling runs after the local handling for every field, including the ones
        // handled above.
        super.modelChanged(model, fieldId, value);
    }

    /** The tree whose selected science goal gives the search centre and takes the calibrators. */
    public void setPTree(ProjectTree tree) {
        pTree = tree;
    }

    /** Centres the search on the key target of the science goal selected, if one is. */
    public void updateCoordinates() {
        ScienceGoal goal = selectedGoal();
        TargetParameters target = goal == null ? null : goal.getKeyTargetParameters();
        // The search fields are left as they are when no goal is selected or the goal has no key
        // target.
        if (target == null) {
            return;
        }
        SkyPoint p = target.getFieldCenterCoordinates().getAbsoluteSkyPointInICRSDeg();
        // RA is written as hours with four decimal places and Dec as degrees, both from ICRS
        // degrees.
        try {
            getModel().update(this, QuerySourceEditor.raFID, Convert4dp.degToHHMMSS(p.getX()));
            getModel().update(this, QuerySourceEditor.decFID, Convert.degToDDMMSS(p.getY()));
        } catch (OutOfRangeException | InvalidCoordException e) {
            Log.logger(this).warning("No search centre from " + goal.getNameOrDefault() + ": " + e.getMessage());
        }
        getModel().publish();
    }

    private ScienceGoal selectedGoal() {
        // Only a ProjectTreeNode whose user object is a ScienceGoal counts; any other selection,
        // or no tree, gives null.
        Object node = pTree == null ? null : pTree.getTree().getLastSelectedPathComponent();
        Object bo = node instanceof ProjectTreeNode ? ((ProjectTreeNode) node).getUserObject() : null;
        return bo instanceof ScienceGoal ? (ScienceGoal) bo : null;
    }

    /** Asks for what the selected sources calibrate, then adds them to the goal selected. */
    private void addSelectedToGoal() {
        int[] rows = modelRows();
        if (rows.length == 0) {
            infoLabel.setText("Please select the sources to add");
            return;
        }
        CalibratorExpertDialog d = new CalibratorExpertDialog((Frame) SwingUtilities.getWindowAncestor(this),
                "Add Calibrators", measurementTableModel, rows, 1, false);
        // A cancelled dialog adds nothing.
        if (d.okPressed()) {
            List<String> intents = new ArrayList<>();
            // Flag i selects entry i of uses, so both arrays must keep the same order and length.
            boolean[] use = {d.getUseAsAmplitude(), d.getUseAsPhase(), d.getUseAsPointing(), d.getUseAsPolarization(),
                    d.getUseAsFocus(), d.getUseAsBandpass(), d.getUseAsAtmospheric(), d.getUseAsDelay(),
                    d.getUseAsCheckSource(), d.getUseAsSidebandRatio()};
            String[] uses = {CalibrationTargetParameters.INTENDEDUSE_AMPLITUDE, CalibrationTargetParameters.INTENDEDUSE_PHASE,
                    CalibrationTargetParameters.INTENDEDUSE_POINTING, CalibrationTargetParameters.INTENDEDUSE_POLARIZATION,
                    CalibrationTargetParameters.INTENDEDUSE_FOCUS, CalibrationTargetParameters.INTENDEDUSE_BANDPASS,
                    CalibrationTargetParameters.INTENDEDUSE_ATMOSPHERIC, CalibrationTargetParameters.INTENDEDUSE_DELAY,
                    CalibrationTargetParameters.INTENDEDUSE_CHECKSOURCE, CalibrationTargetParameters.INTENDEDUSE_SIDEBANDRATIO};
            for (int i = 0; i < use.length; i++) {
                if (use[i]) {
                    intents.add(uses[i]);
                }
            }
            // With no use ticked, intents is empty. addToGoal then adds nothing, yet still
            // switches the goal to user selection and reports "Added 0".
            addToGoal(intents);
        }
    }

    private int[] modelRows() {
        // The selected view rows are mapped to model rows, so sorting the table does not change
        // which measurements are taken.
        return Arrays.stream(table.getSelectedRows()).map(table::convertRowIndexToModel).toArray();
    }

    /**
     * Adds each source selected in the table, for each intended use, to the user-defined calibrators
     * of the science goal selected in the tree: a catalogue source with all its measurements, a
     * solar system object by its name.
     */
    public void addToGoal(List<String> intendedUses) {
        ScienceGoal goal = selectedGoal();
        if (goal == null) {
            infoLabel.setText("Please select a science goal in the project tree");
            return;
        }
        CalibrationSetupParameters csp = goal.getCalibrationSetupParameters();
        // The goal is switched to user-selected calibrators before anything is added, even when
        // nothing ends up added.
        csp.setSelection(CalibrationSetupParameters.SELECTION_USER);
        List<Measurement> chosen = Arrays.stream(modelRows()).mapToObj(measurementTableModel::get).collect(Collectors.toList());
        for (Measurement m : chosen) {
            for (String use : intendedUses) {
                CalibrationTargetParameters ctp = CalibrationTargetParameters.createCalibrationTargetParameters(use);
                // A measurement without an RA is added by name as a solar system object; any other
                // is set up as a sidereal target from the measurement.
                if (m.getRa() == null) {
                    ctp.setSolarSystemObject(m.getFormattedName());
                } else {
                    ctp.setNonSiderealMotion(false);
                    new GoalTargetParametersModel(ctp).setTargetFromMeasurement(m);
                }
                // Each pair of source and use gives its own entry: two rows and three uses add
                // six.
                csp.addCalibrationTargetParameters(ctp);
            }
        }
        // The open editor is republished only when the tool is running and that editor shows this
        // same CalibrationSetupParameters.
        if (ObservingToolController.getMyInstance() != null) {
            Model shown = ObservingToolController.getOTGui().getEditors().modelFor(CalibrationSetupParameters.class);
            if (shown != null && shown.getDocument() == csp) {
                shown.publish();
            }
        }
        // The count is rows times uses, so two measurements of one source are counted, and added,
        // twice.
        infoLabel.setText("Added " + chosen.size() * intendedUses.size() + " calibrators to " + goal.getNameOrDefault());
    }
}
