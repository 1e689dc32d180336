/*
 * Builds a grid-bag form for a radiometric pointing parameter model in three groups: a name text
 * field with a random-order check box, then elevation limit and antenna position tolerance, then
 * minimum and maximum flux. Each quantity gets a label and a value-unit editor made from the
 * matching sub-model of the parameter model. The constructor sets the model, builds the form and
 * publishes the model, in that order. The field IDs all share one prefix, and each quantity has a
 * value ID and a unit ID.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.observingparameters.RadiometricPointingParameterModel;

/** Edits radiometric pointing parameters: name, random order, elevation limit, antenna position tolerance and flux range. */
public class RadiometricPointingParameterEditor extends EditorWithGridBagLayout {

    /**
     * Prefix for every field ID below, so each ID is this string followed by the field's own name.
     */
    private static final String NAME = "RadiometricPointingParameterEditor.";
    public static final FieldID FID_NAME = new FieldID(NAME + "name");
    public static final FieldID FID_RANDOMORDER = new FieldID(NAME + "randomizeOrder");
    public static final FieldID FID_ELEVATIONLIMIT_VALUE = new FieldID(NAME + "elevationLimit");
    /**
     * Value and unit IDs come in pairs for each quantity, and the unit ID is the value name with a
     * _Units suffix.
     */
    public static final FieldID FID_ELEVATIONLIMIT_UNIT = new FieldID(NAME + "elevationLimit_Units");
    public static final FieldID FID_ANTENNAPOSITIONTOLERANCE_VALUE = new FieldID(NAME + "antennaPositionTolerance");
    public static final FieldID FID_ANTENNAPOSITIONTOLERANCE_UNIT = new FieldID(NAME + "antennaPositionTolerance_Units");
    public static final FieldID FID_MINFLUX_VALUE = new FieldID(NAME + "minFlux");
    public static final FieldID FID_MINFLUX_UNIT = new FieldID(NAME + "minFlux_Units");
    public static final FieldID FID_MAXFLUX_VALUE = new FieldID(NAME + "maxFlux");
    public static final FieldID FID_MAXFLUX_UNIT = new FieldID(NAME + "maxFlux_Units");

    /**
     * Order matters: the model is set first because addComponents reads it back through getModel
     * and casts it, and publish comes last, once the widgets exist.
     */
    public RadiometricPointingParameterEditor(RadiometricPointingParameterModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Radiometric Pointing Parameters");
    }

    @Override
    protected void addComponents(String name) {
        // The cast holds only for a RadiometricPointingParameterModel, which is the only model
        // type the constructor accepts.
        RadiometricPointingParameterModel model = (RadiometricPointingParameterModel) getModel();
        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Name"));
        names.remember(makeTextField(FID_NAME, true, "The name of the parameters"));
        // Unlike the other components, the check box is remembered with an extra argument of 2.
        names.remember(makeCheckBox(FID_RANDOMORDER, "Random order", "Observe the sources in random order"), 2);
        addComponentArray(names);
        // Each collection is handed to addComponentArray as one group, in label-then-widget order.
        ComponentCollection elevation = new ComponentCollection();
        elevation.remember(makeLabel("Elevation Limit"));
        // Each value-unit editor takes its quantity's sub-model from the parent model, so edits
        // reach that quantity's value and unit, and not another's.
        elevation.remember(makeValueUnitPairEditor(model.getElevationLimitModel(), "The lowest elevation of the sources"));
        elevation.remember(makeLabel("Antenna Position Tolerance"));
        elevation.remember(makeValueUnitPairEditor(model.getAntennaPositionToleranceModel(), "How close the antennas must point"));
        addComponentArray(elevation);
        ComponentCollection flux = new ComponentCollection();
        flux.remember(makeLabel("Minimum Flux"));
        flux.remember(makeValueUnitPairEditor(model.getMinimumFluxModel(), "The faintest flux of the sources"));
        flux.remember(makeLabel("Maximum Flux"));
        flux.remember(makeValueUnitPairEditor(model.getMaximumFluxModel(), "The brightest flux of the sources"));
        addComponentArray(flux);
    }
}
