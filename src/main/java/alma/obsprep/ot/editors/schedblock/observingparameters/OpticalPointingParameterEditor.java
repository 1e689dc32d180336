/*
 * Lays out optical pointing parameter widgets on the grid-bag base in three groups: name with the
 * random-order flag, the two magnitude limits, then elevation limit and antenna position
 * tolerance. As in the other parameter editors, the constructor sets the model, builds under a
 * title and then calls publish on the model. Plain fields are bound by their FieldIDs, while
 * values with units go through sub-models of the model.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.observingparameters.OpticalPointingParameterModel;

/** Edits optical pointing parameters: name, random order, magnitude range, elevation limit and position tolerance. */
public class OpticalPointingParameterEditor extends EditorWithGridBagLayout {

    /**
     * The prefix gives these ids names such as "OpticalPointingParameterEditor.name", distinct
     * from the ids of the other editors.
     */
    private static final String NAME = "OpticalPointingParameterEditor.";
    public static final FieldID FID_NAME = new FieldID(NAME + "name");
    public static final FieldID FID_RANDOMORDER = new FieldID(NAME + "randomizeOrder");
    public static final FieldID FID_MINMAGNITUDE = new FieldID(NAME + "minMagnitude");
    public static final FieldID FID_MAXMAGNITUDE = new FieldID(NAME + "maxMagnitude");
    public static final FieldID FID_ELEVATIONLIMIT_VALUE = new FieldID(NAME + "elevationLimit");
    public static final FieldID FID_ELEVATIONLIMIT_UNIT = new FieldID(NAME + "elevationLimit_Units");
    public static final FieldID FID_ANNTENAPOSITIONTOLERANCE_VALUE = new FieldID(NAME + "antennaPositionTolerance");
    public static final FieldID FID_ANNTENAPOSITIONTOLERANCE_UNIT = new FieldID(NAME + "antennaPositionTolerance_Units");

    /**
     * The model must be set before build, since addComponents reads the elevation and tolerance
     * sub-models from it.
     */
    public OpticalPointingParameterEditor(OpticalPointingParameterModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Optical Pointing Parameters");
    }

    @Override
    protected void addComponents(String name) {
        // The model is cast to the optical pointing type to reach its two value-and-unit
        // sub-models.
        OpticalPointingParameterModel model = (OpticalPointingParameterModel) getModel();
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Name"));
        names.remember(makeTextField(FID_NAME, true, "The name of the parameters"));
        // The flag shares the first group with the name field.
        names.remember(makeCheckBox(FID_RANDOMORDER, "Random order", "Observe the stars in random order"), 2);
        addComponentArray(names);
        ComponentCollection magnitudes = new ComponentCollection();
        magnitudes.remember(makeLabel("Minimum Magnitude"));
        // The two magnitudes are separate text fields; nothing here checks one against the other.
        magnitudes.remember(makeTextField(FID_MINMAGNITUDE, true, "The faintest magnitude of the stars"));
        magnitudes.remember(makeLabel("Maximum Magnitude"));
        magnitudes.remember(makeTextField(FID_MAXMAGNITUDE, true, "The brightest magnitude of the stars"));
        addComponentArray(magnitudes);
        ComponentCollection limits = new ComponentCollection();
        limits.remember(makeLabel("Elevation Limit"));
        // Elevation limit and antenna position tolerance each carry a unit, so they are edited
        // through sub-models rather than through the _VALUE and _UNIT ids.
        limits.remember(makeValueUnitPairEditor(model.getElevationLimitModel(), "The lowest elevation of the stars"));
        limits.remember(makeLabel("Antenna Position Tolerance"));
        limits.remember(makeValueUnitPairEditor(model.getAntennaPositionToleranceModel(), "How close the antennas must point"));
        addComponentArray(limits);
    }
}
