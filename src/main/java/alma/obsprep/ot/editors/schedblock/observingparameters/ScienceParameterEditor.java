/*
 * Lays out science parameter widgets on the grid-bag base, with the same steps as the other
 * editors: set the model, build under a title, then publish. The groups run as follows: name with
 * the force-atmospheric-calibration flag, representative frequency and bandwidth, sensitivity goal
 * and integration time, and subscan duration with an ADJUST button. After these come the expert
 * parameters editor and the used-by panel. This editor mirrors the end of
 * CalibratorParameterEditor but does not extend it, so changes to the shared calibrator form do
 * not reach it.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.schedblock.UsedByTargetPanel;
import alma.obsprep.ot.models.schedblock.observingparameters.ScienceParameterModel;

/**
 * Edits science parameters: name, representative bandwidth and frequency, sensitivity goal,
 * integration time, subscan duration, forced atmospheric calibration, expert parameters and the
 * targets using them.
 */
public class ScienceParameterEditor extends EditorWithGridBagLayout {

    /**
     * The prefix keeps ids such as "ScienceParameterEditor.forceAtmCal" apart from
     * "CalibratorParameterEditor.forceAtmCal".
     */
    private static final String NAME = "ScienceParameterEditor.";
    public static final FieldID FID_NAME = new FieldID(NAME + "name");
    public static final FieldID FID_FORCEATMCAL = new FieldID(NAME + "forceAtmCal");
    public static final FieldID FID_SPADJUST_BUTTON = new FieldID(NAME + "adjustSubscanDuration");
    public static final FieldID FID_SENSITIVITYGOAL_VALUE = new FieldID(NAME + "sensitivityGoal");
    public static final FieldID FID_SENSITIVITYGOAL_UNIT = new FieldID(NAME + "sensitivityGoal_Units");
    public static final FieldID FID_REPRESENTATIVEBANDWIDTH_VALUE = new FieldID(NAME + "representativeBandwidth");
    public static final FieldID FID_REPRESENTATIVEBANDWIDTH_UNIT = new FieldID(NAME + "representativeBandwidth_Units");
    public static final FieldID FID_REPRESENTATIVEFREQUENCY_VALUE = new FieldID(NAME + "representativeFrequency");
    public static final FieldID FID_REPRESENTATIVEFREQUENCY_UNIT = new FieldID(NAME + "representativeFrequency_Units");
    public static final FieldID FID_INTEGRATIONTIME_VALUE = new FieldID(NAME + "integrationTime");
    public static final FieldID FID_INTEGRATIONTIME_UNIT = new FieldID(NAME + "integrationTime_Units");
    public static final FieldID FID_SUBSCANDURATION_VALUE = new FieldID(NAME + "subScanDuration");
    public static final FieldID FID_SUBSCANDURATION_UNIT = new FieldID(NAME + "subScanDuration_Units");

    /**
     * The model must be set before build, because addComponents reads every value-and-unit
     * sub-model and the expert and used-by models from it.
     */
    public ScienceParameterEditor(ScienceParameterModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Science Parameters");
    }

    @Override
    protected void addComponents(String name) {
        // The model is cast to the science type to reach its sub-models.
        ScienceParameterModel model = (ScienceParameterModel) getModel();
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Name"));
        names.remember(makeTextField(FID_NAME, true, "The name of the parameters"));
        // Here the flag shares the name group, whereas the calibrator form puts its flags in a
        // group of their own.
        names.remember(makeCheckBox(FID_FORCEATMCAL, "Force atmospheric calibration", "Always calibrate the atmosphere on the science target"), 2);
        addComponentArray(names);
        ComponentCollection representative = new ComponentCollection();
        representative.remember(makeLabel("Representative Frequency"));
        // Frequency and bandwidth carry units, so they are edited through sub-models rather than
        // through the _VALUE and _UNIT ids.
        representative.remember(makeValueUnitPairEditor(model.getRepresentativeFrequencyModel(), "The frequency the sensitivity is asked at"));
        representative.remember(makeLabel("Representative Bandwidth"));
        representative.remember(makeValueUnitPairEditor(model.getRepresentativeBandwidthModel(), "The bandwidth the sensitivity is asked for"));
        addComponentArray(representative);
        ComponentCollection goal = new ComponentCollection();
        goal.remember(makeLabel("Sensitivity Goal"));
        goal.remember(makeValueUnitPairEditor(model.getSensitivityGoalModel(), "The sensitivity wanted"));
        goal.remember(makeLabel("Integration Time"));
        goal.remember(makeValueUnitPairEditor(model.getIntegrationTimeModel(), "The time spent on the science target"));
        addComponentArray(goal);
        ComponentCollection subscan = new ComponentCollection();
        subscan.remember(makeLabel("Subscan Duration"));
        subscan.remember(makeValueUnitPairEditor(model.getSubScanDurationModel(), "The duration of a subscan"));
        // The ADJUST button sits beside the subscan duration, and its action is identified by
        // FID_SPADJUST_BUTTON rather than by the calibrator id.
        subscan.remember(makeButton(FID_SPADJUST_BUTTON, "ADJUST", "Make the subscan duration fit the correlator integration duration"));
        addComponentArray(subscan);
        // The expert parameters editor is built from its own sub-model and is not passed to
        // registerSubView.
        addComponent(new ExpertParametersEditor.Builder().model(model.getExpertParametersModel()).panelLabel("Expert Parameters").build());
        // The panel publishes its own model when it is constructed; it is registered as a sub view
        // of this editor before it is placed last.
        UsedByTargetPanel usedBy = new UsedByTargetPanel(model.getUsedByTargetModel());
        registerSubView(usedBy);
        addComponent(usedBy);
    }
}
