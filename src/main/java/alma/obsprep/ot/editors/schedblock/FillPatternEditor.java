/*
 * Builds the form for a FillPatternModel as three rows of label and widget pairs: pattern type and
 * scanning coordinate system as text fields, longitude and latitude lengths as value-unit editors,
 * then sampling step and orientation as value-unit editors. The two text fields are bound to the
 * model through field IDs, and the four quantities are bound through sub-models fetched from the
 * same model. The constructor sets the model, builds the widgets, and only then calls publish.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.FillPatternModel;

/**
 * Edits a fill pattern: the coordinate system it scans in, its type, its lengths along both
 * axes, its sampling step and its orientation.
 */
public class FillPatternEditor extends EditorWithGridBagLayout {

    /**
     * These two IDs are the only field IDs the form has, because the four quantities go through
     * their own value-unit sub-models instead.
     */
    public static final FieldID FID_SCAN_COORD_SYSTEM = new FieldID("FillPatternEditor.scanningCoordinateSystem");
    public static final FieldID FID_PATTERN_TYPE = new FieldID("FillPatternEditor.patternType");

    private final FillPatternModel model;

    public FillPatternEditor(FillPatternModel model) {
        this.model = model;
        setModel(model);
        build();
        // publish runs after build, once the widgets keyed by the field IDs exist to receive what
        // it sends.
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Fill Pattern");
    }

    @Override
    protected void addComponents(String name) {
        // Each collection is laid out as one row by addComponentArray, so the order of the
        // remember calls sets the left-to-right order of labels and widgets.
        ComponentCollection kind = new ComponentCollection();
        kind.remember(makeLabel("Pattern Type"));
        kind.remember(makeTextField(FID_PATTERN_TYPE, true, "The kind of fill pattern"));
        kind.remember(makeLabel("Scanning Coordinate System"));
        kind.remember(makeTextField(FID_SCAN_COORD_SYSTEM, true, "The coordinate system the pattern scans in"));
        addComponentArray(kind);
        ComponentCollection lengths = new ComponentCollection();
        lengths.remember(makeLabel("Longitude Length"));
        lengths.remember(makeValueUnitPairEditor(model.getLongitudeLengthModel(), "The length of the pattern along longitude"));
        lengths.remember(makeLabel("Latitude Length"));
        lengths.remember(makeValueUnitPairEditor(model.getLatitudeLengthModel(), "The length of the pattern along latitude"));
        addComponentArray(lengths);
        ComponentCollection steps = new ComponentCollection();
        steps.remember(makeLabel("Sampling Step"));
        steps.remember(makeValueUnitPairEditor(model.getSamplingStepModel(), "The distance between the scans of the pattern"));
        steps.remember(makeLabel("Orientation"));
        steps.remember(makeValueUnitPairEditor(model.getOrientationModel(), "The position angle of the pattern"));
        addComponentArray(steps);
    }
}
