/*
 * Builds a top group with the spectral type buttons, polarization combo, sideband separation box,
 * representative frequency and a source table. Below it, a card panel holds one page per setup
 * type: per-baseband window tables with an expected-lines button, the continuum frequency with
 * read-only window tables, or the scan editor. Type labels are exchanged with the model as
 * SpectralSetupParameters type strings, and each type update switches both the buttons and the
 * card. A listener follows whichever single continuum Frequency the current setup holds and
 * re-derives the continuum windows when it changes. Window table selections go to the registered
 * consumers, and selecting a source row informs the model and the scan's target index.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.SpectralSetupParameters.SpectralSetupTypeChoice;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ObservingFrequencyEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.services.experts.spectralline.DialogSpectralLineChooser;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.valuetypes.Frequency;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The spectral setup page of a single-field science goal: the kind of setup (spectral line,
 * single continuum or spectral scan), the polarisation, sideband separation, the sources whose
 * velocity shifts the frequencies, and the page of the kind chosen: the spectral windows of each
 * baseband, the continuum frequency, or the scan's range and resolution.
 */
public class SfiSpectralSetupEditor extends EditorWithGridBagLayout {

    public static final FieldID FID_SPECTRALTYPE = new FieldID("SfiSpectralSetupEditor.spectralType");
    public static final FieldID FID_POLARIZATION = new FieldID("SfiSpectralSetupEditor.polarization");
    public static final FieldID FID_FEEDBACK = new FieldID("SfiSpectralSetupEditor.feedback");
    public static final FieldID FID_WALSH_SWITCHING = new FieldID("SfiSpectralSetupEditor.walshSwitching");
    public static final FieldID FID_WALSH_SWITCHING_USER_CONTROLLABLE = new FieldID("SfiSpectralSetupEditor.walshSwitchingUserControllable");
    public static final FieldID REST_FREQUENCIES_DEFINED_FID = new FieldID("SfiSpectralSetupEditor.restFrequencies");
    public static final FieldID FID_RESETVIEW = new FieldID("SfiSpectralSetupEditor.resetView");
    public static final FieldID FID_FULL_POLARIZATION_CHECK = new FieldID("SfiSpectralSetupEditor.fullPolarizationCheck");

    /**
     * Parallel to TYPES, whose strings are also the card names of cardPanel.
     */
    private static final String[] TYPE_LABELS = {"Spectral Line", "Single Continuum", "Spectral Scan"};
    private static final String[] TYPES = {SpectralSetupParameters.TYPE_FULL, SpectralSetupParameters.TYPE_CONTINUUM,
        SpectralSetupParameters.TYPE_SCAN};
    /**
     * The polarization choices are the names of the CorrPolarization constants, in declaration
     * order.
     */
    private static final String[] POLARIZATIONS = Arrays.stream(CorrPolarization.values()).map(Enum::name).toArray(String[]::new);

    /**
     * Shared by both WindowTables pages; each settled selection change in any window table goes to
     * every consumer, in the order they were added.
     */
    private final List<Consumer<ScienceSpectralWindow>> windowSelectionListeners = new ArrayList<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final SourceTableModel sources = new SourceTableModel();
    private JTable sourceTable;
    private WindowTables spectralLineEditor;
    private WindowTables singleContinuumEditor;
    private ObservingFrequencyEditor continuumFrequencyEditor;
    private ScanSetupEditor scanEditor;
    private OTButtonGroup typeButtons;

    /** Puts the continuum windows around the single continuum frequency whenever it changes (or is replaced). */
    private final PropertyChangeListener continuumListener = e -> {
        SpectralSetupParameters ssp = getModel().getSpectralSetupParameters();
        if (ssp != null && ssp.isSingleContinuum()) {
            getModel().updateSpectralWindowsForContinuum();
            getModel().getSingleContinuumModel().publish();
        }
    };
    /**
     * The Frequency object the listener is attached to, or null; watchContinuum moves the listener
     * to the setup's current frequency object.
     */
    private Frequency watchedContinuum;

    public SfiSpectralSetupEditor(SpectralSetupParametersModel model) {
        setModel(model);
        build();
        // Publishing after build lets the first values reach widgets that already exist.
        model.publish();
    }

    @Override
    public SpectralSetupParametersModel getModel() {
        return (SpectralSetupParametersModel) super.getModel();
    }

    @Override
    protected void build() {
        build("Spectral Setup");
    }

    @Override
    protected void addComponents(String name) {
        SpectralSetupParametersModel model = getModel();
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        typeButtons = makeOTButtonGroup(FID_SPECTRALTYPE, TYPE_LABELS, "The kind of spectral setup");
        addLabeledComponent(panel, gbl, c, "Spectral Type", typeButtons);
        addLabeledComponent(panel, gbl, c, "Polarization Products", makeComboBox(FID_POLARIZATION, POLARIZATIONS, "The polarization products wanted"));
        addComponent(panel, gbl, c, makeCheckBox(FID_WALSH_SWITCHING, "Sideband separation (90-degree Walsh switching)",
                "Separate the sidebands of a double sideband receiver"));
        ValueUnitPairEditor repFreq = new ValueUnitPairEditor(model.getRepFreqModel());
        registerSubView(repFreq);
        addLabeledComponent(panel, gbl, c, "Representative Frequency", repFreq);
        addComponent(panel, gbl, c, makeLabel(FID_FEEDBACK, "", null));
        sourceTable = new JTable(sources);
        // Acts only on a settled selection that has a row: the model gets a ChangeEvent whose
        // source is the row index, and the scan model gets the same index as its target.
        sourceTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && sourceTable.getSelectedRow() >= 0) {
                model.stateChanged(new ChangeEvent(sourceTable.getSelectedRow()));
                model.getSpectralScanModel().setTargetIndex(sourceTable.getSelectedRow());
            }
        });
        JScrollPane sourceScroll = new JScrollPane(sourceTable);
        sourceScroll.setPreferredSize(new Dimension(400, 60));
        addLabeledComponent(panel, gbl, c, "Sources", sourceScroll);
        addNonCollapsingGroup(panel, name);

        spectralLineEditor = new WindowTables();
        // One group editor per baseband, each registered as a sub-view, with its table wired for
        // window selection.
        for (int i = 0; i < SpectralSetupParametersModel.NUM_BASEBANDS; i++) {
            SpectralWindowGroupEditor group = new SpectralWindowGroupEditor(model.getSubModel(i), i);
            registerSubView(group);
            spectralLineEditor.addTable(group, group.getTable());
        }
        JButton expected = new JButton("Define Expected Lines");
        expected.setToolTipText("Choose the lines expected in the spectral windows from the spectral line catalogue");
        expected.addActionListener(e -> chooseExpectedLines(expected));
        spectralLineEditor.add(expected);

        singleContinuumEditor = new WindowTables();
        continuumFrequencyEditor = new ObservingFrequencyEditor(model.getSingleContinuumModel());
        registerSubView(continuumFrequencyEditor);
        singleContinuumEditor.add(continuumFrequencyEditor);
        for (int i = 0; i < SpectralSetupParametersModel.NUM_BASEBANDS; i++) {
            // The continuum page shows the same per-baseband table models, but with no cell
            // editable.
            JTable table = new JTable(model.getSubModel(i).getTableModel()) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            // addTable casts the table's model to MultiResolutionElementTableModel, so each
            // sub-model's table model must be one.
            singleContinuumEditor.addTable(new JScrollPane(table), table);
        }

        scanEditor = new ScanSetupEditor(model.getSpectralScanModel());
        registerSubView(scanEditor);
        // The card names are the TYPES strings, and update shows them by index.
        cardPanel.add(spectralLineEditor, TYPES[0]);
        cardPanel.add(singleContinuumEditor, TYPES[1]);
        cardPanel.add(scanEditor, TYPES[2]);
        addComponent(cardPanel);
    }

    private void chooseExpectedLines(JButton button) {
        SpectralSetupParameters ssp = getModel().getSpectralSetupParameters();
        // Without a setup, the chooser is not opened.
        if (ssp == null) {
            return;
        }
        // The button is disabled before the chooser starts, and is handed to the chooser's
        // publisher together with this editor and REST_FREQUENCIES_DEFINED_FID.
        button.setEnabled(false);
        DialogSpectralLineChooser chooser = DialogSpectralLineChooser.getInstance();
        chooser.chooseRestFrequencyLines(chooser.createPublisher(this, REST_FREQUENCIES_DEFINED_FID, button), List.of(), ssp, getModel());
    }

    /** The type's label is handed on as the type it stands for. */
    @Override
    public Object widgetModified(FieldID fieldId, Object value) {
        if (fieldId == FID_SPECTRALTYPE) {
            // Maps a label to its type by the shared index: for example, "Spectral Scan" at index
            // 2 gives TYPE_SCAN. A value that is not a label gives -1 and throws
            // ArrayIndexOutOfBoundsException.
            return TYPES[Arrays.asList(TYPE_LABELS).indexOf(value)];
        }
        return value;
    }

    @Override
    public void update(FieldID fieldId, Object value) {
        if (fieldId == FID_SPECTRALTYPE && value instanceof SpectralSetupTypeChoice choice) {
            // Maps the enum's order onto the label order: ordinal 0 gives index 1 (Single
            // Continuum), ordinal 1 gives 0 (Spectral Line), and any other ordinal gives 2
            // (Spectral Scan).
            int i = choice.ordinal() == 0 ? 1 : choice.ordinal() == 1 ? 0 : 2;
            set(typeButtons, TYPE_LABELS[i]);
            cards.show(cardPanel, TYPES[i]);
            // Re-attaches the continuum listener, in case the setup behind the model has been
            // replaced.
            watchContinuum();
            if (choice == SpectralSetupTypeChoice.SINGLECONTINUUM) {
                // The setup is read without a null check here, so a type update needs a setup to
                // be present.
                if (getModel().getSpectralSetupParameters().getSingleContinuumFrequency().isZero()) {
                    // a new continuum setup takes the standard frequency of the first band offered
                    continuumFrequencyEditor.setupPolarizationSpecificStandardFrequencies(getModel().getPolarization());
                } else {
                    // An existing frequency is applied at once by running the listener directly.
                    continuumListener.propertyChange(null);
                }
            }
        } else if (fieldId == FID_WALSH_SWITCHING_USER_CONTROLLABLE && value instanceof Boolean controllable) {
            // The sideband separation box is enabled only when the model says the user may control
            // it.
            getComponent(FID_WALSH_SWITCHING).setEnabled(controllable);
        } else if (fieldId == FID_RESETVIEW) {
            // A reset re-attaches the continuum listener and reloads the source table. The data
            // change clears the table's selection, so selecting row 0 runs the selection listener
            // and points the model and the scan at the first source.
            watchContinuum();
            sources.fireTableDataChanged();
            if (sourceTable.getRowCount() > 0) {
                sourceTable.setRowSelectionInterval(0, 0);
            }
        } else {
            super.update(fieldId, value);
        }
    }

    private void watchContinuum() {
        if (watchedContinuum != null) {
            watchedContinuum.removePropertyChangeListener(continuumListener);
        }
        SpectralSetupParameters ssp = getModel().getSpectralSetupParameters();
        watchedContinuum = ssp == null ? null : ssp.getSingleContinuumFrequency();
        if (watchedContinuum != null) {
            watchedContinuum.addPropertyChangeListener(continuumListener);
        }
    }

    /** Lays the page out for the kind of goal: a VLBI or solar goal's type and continuum frequency may be fixed. */
    @Override
    public void configureEditorForView(ScienceGoalEditorViewEnum view) {
        SpectralSetupParametersModel model = getModel();
        // The scan button also needs isSpectralScanUserSelectable, so it can stay disabled while
        // the other type buttons are enabled.
        typeButtons.setEnabled(model.isSpectralTypeUserModifiable());
        typeButtons.find(TYPE_LABELS[2]).setEnabled(model.isSpectralTypeUserModifiable() && model.isSpectralScanUserSelectable());
        continuumFrequencyEditor.configureEditorForView(view);
    }

    /** @param listener told of the spectral window the user selects in a table, null for none */
    public void addScienceSpectralWindowSelectionListener(Consumer<ScienceSpectralWindow> listener) {
        // Duplicates are kept, so a consumer added twice is called twice.
        windowSelectionListeners.add(listener);
    }

    public JTable getSourceTable() {
        return sourceTable;
    }

    public WindowTables getSpectralLineEditor() {
        return spectralLineEditor;
    }

    public WindowTables getSingleContinuumEditor() {
        return singleContinuumEditor;
    }

    /** A page of spectral window tables: tells of the window selected in them and of their changes. */
    public class WindowTables extends JPanel {
        /**
         * The models of the tables added so far, in the order they were added.
         */
        private final List<MultiResolutionElementTableModel> tableModels = new ArrayList<>();

        WindowTables() {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        }

        /**
         * Adds the component to the page and listens to the table's selection. A settled change
         * sends the selected window, or null when no row is selected or the row lies beyond the
         * model's rows.
         */
        void addTable(Component component, JTable table) {
            add(component);
            MultiResolutionElementTableModel tableModel = (MultiResolutionElementTableModel) table.getModel();
            tableModels.add(tableModel);
            table.getSelectionModel().addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    int row = table.getSelectedRow();
                    ScienceSpectralWindow w = row < 0 || row >= tableModel.getRowCount() ? null : tableModel.getSpectralWindow(row);
                    windowSelectionListeners.forEach(l -> l.accept(w));
                }
            });
        }

        /**
         * Reaches only the table models that were added before this call.
         */
        public void addTableModelListener(TableModelListener listener) {
            tableModels.forEach(m -> m.addTableModelListener(listener));
        }
    }

    /** The sources of the goal with their velocities. */
    private class SourceTableModel extends AbstractTableModel {
        /**
         * Read afresh on every call; with no model, setup or goal the array is empty, so the table
         * has no rows.
         */
        private TargetParameters[] targets() {
            SpectralSetupParameters ssp = getModel() == null ? null : getModel().getSpectralSetupParameters();
            ScienceGoal sg = ssp == null ? null : ssp.getScienceGoal();
            return sg == null ? new TargetParameters[0] : sg.getTargetParameters();
        }

        @Override
        public int getRowCount() {
            return targets().length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Source" : "Velocity";
        }

        @Override
        public Object getValueAt(int row, int column) {
            TargetParameters tp = targets()[row];
            // Column 0 shows the source name, and any other column shows the centre velocity's
            // toString.
            return column == 0 ? tp.getSourceName() : tp.getSourceVelocity().getCenterVelocity().toString();
        }
    }

    /** The range, resolution and tunings of a spectral scan. */
    private static class ScanSetupEditor extends EditorWithGridBagLayout {
        /**
         * The averaging factors offered, held as strings.
         */
        private static final String[] AVERAGING = {"1", "2", "4", "8", "16"};

        /** The bounds are edited through the scan's model and shown from their own models. */
        ScanSetupEditor(SfiScanSetupModel model) {
            setModel(model);
            build();
            model.getStartFrequencyModel().subscribe(this);
            model.getEndFrequencyModel().subscribe(this);
        }

        @Override
        protected void build() {
            build("Spectral Scan");
        }

        @Override
        protected void addComponents(String name) {
            SfiScanSetupModel model = (SfiScanSetupModel) getModel();
            JPanel panel = createNewGroup();
            GridBagLayout gbl = createNewLayout(panel);
            GridBagConstraints c = createNewConstraints();
            addLabeledComponent(panel, gbl, c, "Start Frequency (sky)", frequency(SfiScanSetupModel.SPECSCAN_STARTFREQ_VALUE_VUP,
                    SfiScanSetupModel.SPECSCAN_STARTFREQ_UNIT_VUP));
            addLabeledComponent(panel, gbl, c, "End Frequency (sky)", frequency(SfiScanSetupModel.SPECSCAN_ENDFREQ_VALUE_VUP,
                    SfiScanSetupModel.SPECSCAN_ENDFREQ_UNIT_VUP));
            // Starts empty; update refills it with the offered modes each time the bandwidth field
            // is updated while a scan exists.
            addLabeledComponent(panel, gbl, c, "Bandwidth, Resolution", makeComboBox(SfiScanSetupModel.SPECSCAN_BANDWIDTH, new String[0],
                    "The bandwidth and resolution of the scan's windows"));
            addLabeledComponent(panel, gbl, c, "Spectral Averaging", makeComboBox(SfiScanSetupModel.SPECSCAN_SPECTRAL_AVERAGING, AVERAGING,
                    "The number of channels averaged"));
            addLabeledComponent(panel, gbl, c, "Achieved Scan Range", makeLabel(SfiScanSetupModel.SPECSCAN_ACHIEVED_SCAN_RANGE_FID, "", null));
            JScrollPane tunings = new JScrollPane(new JTable(model.getSpectralScanTuningTableModel()));
            tunings.setPreferredSize(new Dimension(500, 100));
            addLabeledComponent(panel, gbl, c, "Tunings", tunings);
            addNonCollapsingGroup(panel, name);
        }

        /** @return a field for the number and a label for the unit of a bound of the scan */
        private JPanel frequency(FieldID value, FieldID unit) {
            JPanel line = createLineContainer();
            line.add(makeTextField(value, 10, true, "A bound of the scan in the sky frame"));
            line.add(makeLabel(unit, "", null));
            return line;
        }

        /**
         * The modes offered are the full resolution ones of 0.45 to 2 GHz of the set-up's polarisation; none without a scan.
         * The scan's mode is shown in red when it is none of them.
         */
        @Override
        public void update(FieldID fieldId, Object value) {
            SpectralScan scan = ((SfiScanSetupModel) getModel()).getSpectralScan();
            // Without a scan, the update goes to the default handling and the list is not rebuilt.
            if (fieldId == SfiScanSetupModel.SPECSCAN_BANDWIDTH && scan != null) {
                @SuppressWarnings("unchecked")
                JComboBox<String> combo = (JComboBox<String>) getComponent(fieldId);
                // The scan's parent is cast to SpectralSetupParameters, from which the offered
                // modes are taken.
                SpectralSetupParameters ssp = (SpectralSetupParameters) scan.getParent();
                // Events are suspended while the list is emptied, refilled and cleared, so these
                // changes do not reach the model; the incoming value is set only after events
                // resume.
                suspendEvents(combo);
                combo.removeAllItems();
                SfiScanSetupModel.offeredModes(ssp).forEach(combo::addItem);
                combo.setSelectedItem(null);
                resumeEvents(combo);
                set(combo, value == null ? null : value.toString());
            } else if (fieldId == SfiScanSetupModel.SPECSCAN_ACHIEVED_SCAN_RANGE_FID) {
                // After the achieved range changes, the tuning table is told that all of its data
                // changed.
                super.update(fieldId, value);
                ((SfiScanSetupModel) getModel()).getSpectralScanTuningTableModel().fireTableDataChanged();
            } else {
                super.update(fieldId, value);
            }
        }
    }
}
