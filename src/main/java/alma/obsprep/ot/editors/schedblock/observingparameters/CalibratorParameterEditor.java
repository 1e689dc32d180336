/*
 * Builds the form shared by calibrator parameter editors on the grid-bag base and lets subclasses
 * insert their own widgets through addSpecificComponents. The constructor sets the model, builds
 * the form under the "Calibrator Parameters" title and then calls publish on the model.
 * addComponents lays out groups in a fixed order: name and data origin, cycle time and repeat
 * interval, integration time and subscan duration with an ADJUST button, the two force flags, then
 * the subclass widgets, the expert parameters and the used-by panel. Many calibrator kinds in
 * ObservingParameterTabEditor use this class directly, so their forms have no extra widgets.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.schedblock.UsedByTargetPanel;
import alma.obsprep.ot.models.schedblock.observingparameters.CalibratorParameterModel;

/**
 * Edits the parameters all calibrators share: name, data origin, cycle time, repeat interval,
 * default integration time, subscan duration, forced atmospheric calibration and execution, the
 * expert parameters and the targets using them. Subclasses add those of their kind of calibrator.
 */
public class CalibratorParameterEditor extends EditorWithGridBagLayout {

    /**
     * The prefix keeps these ids apart from those of other editors:
     * "CalibratorParameterEditor.name" differs from "ScienceParameterEditor.name".
     */
    private static final String NAME = "CalibratorParameterEditor.";
    public static final FieldID FID_NAME = new FieldID(NAME + "name");
    public static final FieldID FID_DATA_ORIGIN = new FieldID(NAME + "dataOrigin");
    public static final FieldID FID_FORCEATMCAL = new FieldID(NAME + "forceAtmCal");
    public static final FieldID FID_FORCEEXECUTION = new FieldID(NAME + "forceExecution");
    public static final FieldID FID_CPADJUST_BUTTON = new FieldID(NAME + "adjustSubscanDuration");
    public static final FieldID FID_CYCLETIME_VALUE = new FieldID(NAME + "cycleTime");
    public static final FieldID FID_CYCLETIME_UNIT = new FieldID(NAME + "cycleTime_Units");
    public static final FieldID FID_REPEATINTERVALTIME_VALUE = new FieldID(NAME + "repeatInterval");
    public static final FieldID FID_REPEATINTERVALTIME_UNIT = new FieldID(NAME + "repeatInterval_Units");
    public static final FieldID FID_DEFAULTINTEGRATIONTIME_VALUE = new FieldID(NAME + "defaultIntegrationTime");
    public static final FieldID FID_DEFAULTINTEGRATIONTIME_UNIT = new FieldID(NAME + "defaultIntegrationTime_Units");
    public static final FieldID FID_SUBSCANDURATION_VALUE = new FieldID(NAME + "subScanDuration");
    public static final FieldID FID_SUBSCANDURATION_UNIT = new FieldID(NAME + "subScanDuration_Units");

    /**
     * Subclasses come through this constructor with their own model type, so their widgets are
     * added in the same build as the shared ones.
     */
    public CalibratorParameterEditor(CalibratorParameterModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public CalibratorParameterModel getModel() {
        return (CalibratorParameterModel) super.getModel();
    }

    @Override
    protected void build() {
        super.build("Calibrator Parameters");
    }

    @Override
    protected void addComponents(String name) {
        CalibratorParameterModel model = getModel();
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Name"));
        names.remember(makeTextField(FID_NAME, true, "The name of the parameters"));
        names.remember(makeLabel("Data Origin"));
        // The data origin choices are the static known list from CalibratorParameters, read when
        // the combo box is made.
        names.remember(makeComboBox(FID_DATA_ORIGIN, CalibratorParameters.getKnownDataOriginList(), "The data the calibration uses"));
        addComponentArray(names);
        ComponentCollection times = new ComponentCollection();
        times.remember(makeLabel("Cycle Time"));
        // Each time with a unit is edited through a sub-model of the calibrator model rather than
        // through the _VALUE and _UNIT ids.
        times.remember(makeValueUnitPairEditor(model.getCycleTimeModel(), "How often the calibrator is observed"));
        times.remember(makeLabel("Repeat Interval"));
        times.remember(makeValueUnitPairEditor(model.getRepeatIntervalTimeModel(), "The time between two observations of the calibrator"));
        addComponentArray(times);
        ComponentCollection durations = new ComponentCollection();
        durations.remember(makeLabel("Default Integration Time"));
        durations.remember(makeValueUnitPairEditor(model.getDefaultIntegrationTimeModel(), "How long the calibrator is integrated on"));
        durations.remember(makeLabel("Subscan Duration"));
        durations.remember(makeValueUnitPairEditor(model.getSubScanDurationModel(), "The duration of a subscan"));
        // The ADJUST button sits in the subscan group, and its action is identified by
        // FID_CPADJUST_BUTTON.
        durations.remember(makeButton(FID_CPADJUST_BUTTON, "ADJUST", "Make the subscan duration fit the correlator integration duration"));
        addComponentArray(durations);
        ComponentCollection flags = new ComponentCollection();
        flags.remember(makeCheckBox(FID_FORCEATMCAL, "Force atmospheric calibration", "Always calibrate the atmosphere with this calibrator"), 2);
        flags.remember(makeCheckBox(FID_FORCEEXECUTION, "Force execution", "Observe the calibrator even when it could be left out"), 2);
        addComponentArray(flags);
        // Subclass widgets go after the shared flags and before the expert parameters, so an
        // override only appends its own groups at this point.
        addSpecificComponents();
        // The expert parameters editor is built from its own sub-model by the builder, and unlike
        // the used-by panel it is not passed to registerSubView.
        addComponent(new ExpertParametersEditor.Builder().model(model.getExpertParametersModel()).panelLabel("Expert Parameters").build());
        // The panel publishes its own model when it is constructed; it is registered as a sub view
        // of this editor before it is placed.
        UsedByTargetPanel usedBy = new UsedByTargetPanel(model.getUsedByTargetModel());
        registerSubView(usedBy);
        addComponent(usedBy);
    }

    /** Adds the widgets of one kind of calibrator; the shared ones have none. */
    protected void addSpecificComponents() {
    }
}
