/*
 * Lays out holography parameter widgets on the grid-bag base with the same steps as the calibrator
 * editors: set the model, build under a title, then publish. It does not extend
 * CalibratorParameterEditor, so it has none of the shared calibrator widgets, expert parameters or
 * used-by panel. The groups run as follows: name and tower, frequency with its list of standard
 * frequencies, speed and scan direction, rows and row size, start fraction and rows per
 * calibration, calibration mode and time, and finally the uni-directional flag. The list of
 * standard frequencies is bound only through FID_FREQUENCY_OPTIONS, so no code here copies a
 * choice into the frequency field.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.observingparameters.HolographyParameterModel;

/**
 * Edits holography parameters: name, tower, frequency (typed or chosen among the standard ones),
 * scan speed and direction, rows and calibration.
 */
public class HolographyParameterEditor extends EditorWithGridBagLayout {

    /**
     * The prefix makes ids such as "HolographyParameterEditor.name" distinct from the name ids of
     * the other parameter editors.
     */
    private static final String NAME = "HolographyParameterEditor.";
    public static final FieldID FID_NAME = new FieldID(NAME + "name");
    public static final FieldID FID_TOWERNAME = new FieldID(NAME + "towerName");
    public static final FieldID FID_SCANDIRECTION = new FieldID(NAME + "scanDirection");
    public static final FieldID FID_STARTFRACTION = new FieldID(NAME + "startFraction");
    public static final FieldID FID_CALMODE = new FieldID(NAME + "calMode");
    public static final FieldID FID_ROWSCAL = new FieldID(NAME + "rowsCal");
    public static final FieldID FID_NROWS = new FieldID(NAME + "nRows");
    public static final FieldID FID_UNISCAN = new FieldID(NAME + "uniDirectionalScan");
    public static final FieldID FID_FREQUENCY_OPTIONS = new FieldID(NAME + "frequencyOptions");
    public static final FieldID FID_FREQUENCY_VALUE = new FieldID(NAME + "frequency");
    public static final FieldID FID_FREQUENCY_UNIT = new FieldID(NAME + "frequency_Units");
    public static final FieldID FID_SPEED_VALUE = new FieldID(NAME + "speed");
    public static final FieldID FID_SPEED_UNIT = new FieldID(NAME + "speed_Units");
    public static final FieldID FID_CALTIME_VALUE = new FieldID(NAME + "calTime");
    public static final FieldID FID_CALTIME_UNIT = new FieldID(NAME + "calTime_Units");
    public static final FieldID FID_ROWSIZE_VALUE = new FieldID(NAME + "rowSize");
    public static final FieldID FID_ROWSIZE_UNIT = new FieldID(NAME + "rowSize_Units");

    /**
     * The model must be set before build, because addComponents reads its sub-models and frequency
     * options.
     */
    public HolographyParameterEditor(HolographyParameterModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Holography Parameters");
    }

    @Override
    protected void addComponents(String name) {
        // The model is cast to the holography type to reach the sub-models for frequency, speed,
        // row size and calibration time.
        HolographyParameterModel model = (HolographyParameterModel) getModel();
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Name"));
        names.remember(makeTextField(FID_NAME, true, "The name of the parameters"));
        names.remember(makeLabel("Tower Name"));
        names.remember(makeTextField(FID_TOWERNAME, true, "The holography tower observed"));
        addComponentArray(names);
        ComponentCollection frequency = new ComponentCollection();
        frequency.remember(makeLabel("Frequency"));
        // The typed frequency and the standard choices sit in one group, so both appear together.
        frequency.remember(makeValueUnitPairEditor(model.getFrequencyModel(), "The frequency observed"));
        frequency.remember(makeLabel("Standard Frequencies"));
        // The choices are taken from the model's frequency options when the combo box is made.
        frequency.remember(makeComboBox(FID_FREQUENCY_OPTIONS, model.getFrequencyOptions(), "Choose one of the standard holography frequencies"));
        addComponentArray(frequency);
        ComponentCollection scan = new ComponentCollection();
        scan.remember(makeLabel("Speed"));
        scan.remember(makeValueUnitPairEditor(model.getSpeedModel(), "The scanning speed"));
        scan.remember(makeLabel("Scan Direction"));
        // Scan direction is free text with no list of allowed values, unlike the data origin of
        // the calibrator editors.
        scan.remember(makeTextField(FID_SCANDIRECTION, true, "The direction of the scans"));
        addComponentArray(scan);
        ComponentCollection rows = new ComponentCollection();
        rows.remember(makeLabel("Rows"));
        // Counts such as the number of rows are plain text fields; no range or number check is
        // made in this class.
        rows.remember(makeTextField(FID_NROWS, true, "The number of rows"));
        rows.remember(makeLabel("Row Size"));
        rows.remember(makeValueUnitPairEditor(model.getRowSizeModel(), "The length of a row"));
        addComponentArray(rows);
        ComponentCollection cal = new ComponentCollection();
        cal.remember(makeLabel("Start Fraction"));
        // Start fraction and rows per calibration are also text fields, bound only by their
        // FieldIDs.
        cal.remember(makeTextField(FID_STARTFRACTION, true, "Where in the row the scan starts"));
        cal.remember(makeLabel("Rows per Calibration"));
        cal.remember(makeTextField(FID_ROWSCAL, true, "The number of rows between calibrations"));
        addComponentArray(cal);
        ComponentCollection calTime = new ComponentCollection();
        calTime.remember(makeLabel("Calibration Mode"));
        // Calibration mode is free text, paired with the calibration time, which has a unit.
        calTime.remember(makeTextField(FID_CALMODE, true, "How the calibration is done"));
        calTime.remember(makeLabel("Calibration Time"));
        calTime.remember(makeValueUnitPairEditor(model.getCalTimeModel(), "The time of each calibration"));
        addComponentArray(calTime);
        ComponentCollection uni = new ComponentCollection();
        // The flag is the only widget in the last group, placed after all the other fields.
        uni.remember(makeCheckBox(FID_UNISCAN, "Uni-directional scan", "Scan every row in the same direction"), 2);
        addComponentArray(uni);
    }
}
