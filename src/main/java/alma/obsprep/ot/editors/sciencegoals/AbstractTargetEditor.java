/*
 * Builds the source form of a science goal's target as a grid-bag editor. The first group holds
 * the name and resolve button, the solar system choice and ephemeris, the coordinates, proper
 * motion, parallax and a velocity sub-editor. A second group of expected properties follows only
 * when the constructor's flag asks for it. While the widgets are made, those whose editability
 * follows the user's restrictions are gathered into one list, which
 * getUserRestrictedEditableComponents hands out as a copy. Solar activity and passive phasing
 * widgets also go into lists of their own, so that configureEditorForView can show them only in
 * the solar or VLBI view.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.AbstractTargetModel;
import alma.obsprep.ot.models.sciencegoals.TPRegionalMappingTypes;
import alma.obsprep.ot.models.sciencegoals.TPRegionalPatterns;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.valuetypes.Speed;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The form of a target: its name (which a name server can resolve into a position), whether it is
 * a solar system object (with its ephemeris), its coordinates, proper motion, parallax and
 * velocity, and, for a science target, its expected properties; solar and VLBI goals show their
 * own parts.
 */
@SuppressWarnings("serial")
public abstract class AbstractTargetEditor extends EditorWithGridBagLayout {

    /**
     * Field ids under which widgets are made and later looked up; each wraps its own string, made
     * of the editor's name and the field's.
     */
    public static final FieldID FID_SOURCENAME = new FieldID("AbstractTargetEditor.SourceName");
    public static final FieldID FID_RESOLVENAME = new FieldID("AbstractTargetEditor.ResolveName");
    public static final FieldID FID_RESOLVECANCEL = new FieldID("AbstractTargetEditor.ResolveCancel");
    public static final FieldID FID_NONSIDEREALMOTION = new FieldID("AbstractTargetEditor.NonSiderealMotion");
    public static final FieldID FID_SOLARSYSTEMOBJECT = new FieldID("AbstractTargetEditor.SolarSystemObject");
    public static final FieldID FID_SOURCEEPHEMERIS = new FieldID("AbstractTargetEditor.SourceEphemeris");
    public static final FieldID FID_SOURCEVELOCITY_VALUE = new FieldID("AbstractTargetEditor.SourceVelocity.value");
    public static final FieldID FID_SOURCEVELOCITY_UNIT = new FieldID("AbstractTargetEditor.SourceVelocity.unit");
    public static final FieldID FID_SOURCEVELOCITY_SYSTEM = new FieldID("AbstractTargetEditor.SourceVelocity.system");
    public static final FieldID FID_SOURCEVELOCITY_DOPPLER = new FieldID("AbstractTargetEditor.SourceVelocity.doppler");
    public static final FieldID FID_SOURCEVELOCITY_REDSHIFT = new FieldID("AbstractTargetEditor.SourceVelocity.redshift");
    public static final FieldID FID_PEAKFLUXDENSITY_VALUE = new FieldID("AbstractTargetEditor.PeakFluxDensity.value");
    public static final FieldID FID_PEAKFLUXDENSITY_UNIT = new FieldID("AbstractTargetEditor.PeakFluxDensity.unit");
    public static final FieldID FID_PEAKLINEFLUXDENSITY_VALUE = new FieldID("AbstractTargetEditor.PeakLineFluxDensity.value");
    public static final FieldID FID_PEAKLINEFLUXDENSITY_UNIT = new FieldID("AbstractTargetEditor.PeakLineFluxDensity.unit");
    public static final FieldID FID_LINEWIDTH_VALUE = new FieldID("AbstractTargetEditor.LineWidth.value");
    public static final FieldID FID_LINEWIDTH_UNIT = new FieldID("AbstractTargetEditor.LineWidth.unit");
    public static final FieldID FID_CONTINUUM_LINEAR_POLARIZATION = new FieldID("AbstractTargetEditor.ContinuumPolarization");
    public static final FieldID FID_LINE_POLARIZATION_PERCENTAGE = new FieldID("AbstractTargetEditor.LinePolarization");
    public static final FieldID FID_CONTINUUM_CIRCULAR_POLARIZATION = new FieldID("AbstractTargetEditor.ContinuumCircularPolarization");
    public static final FieldID FID_SPECTRALLINE_CIRCULAR_POLARIZATION = new FieldID("AbstractTargetEditor.LineCircularPolarization");
    public static final FieldID FID_SOLAR_ACTIVITY = new FieldID("AbstractTargetEditor.SolarActivity");
    public static final FieldID FID_VLBI_PASSIVE_PHASING = new FieldID("AbstractTargetEditor.PassivePhasing");
    public static final FieldID FID_VLBI_PASSIVE_PHASING_LABEL = new FieldID("AbstractTargetEditor.PassivePhasingLabel");
    public static final FieldID FID_TP_SOLAR_MAPPING = new FieldID("AbstractTargetEditor.SolarMapping");
    public static final FieldID FID_TP_SOLAR_PATTERN_TYPE = new FieldID("AbstractTargetEditor.SolarMappingPattern");
    public static final FieldID FID_SOLARMAPPINGRADIUS_VALUE = new FieldID("AbstractTargetEditor.SolarMappingDiameter.value");
    public static final FieldID FID_SOLARMAPPINGRADIUS_UNIT = new FieldID("AbstractTargetEditor.SolarMappingDiameter.unit");
    public static final FieldID FID_SOLAR_MAPPING_PROPERTIES_PANEL = new FieldID("AbstractTargetEditor.SolarMappingPanel");

    /** Whether the expected properties of the source are part of the form. */
    private final boolean withExpectedProperties;

    /**
     * Widgets whose editability follows the user's restrictions. They are appended by
     * addComponents, addExpectedProperties and createSolarMappingPropertiesPanel, so each repeated
     * call appends the same widgets again.
     */
    private final List<JComponent> restricted = new ArrayList<>();
    /**
     * The solar activity row and its combo box. This list stays empty unless the expected
     * properties group is built, and configureEditorForView shows its entries only in the SOLAR
     * view.
     */
    private final List<JComponent> solarActivity = new ArrayList<>();
    /**
     * The passive phasing check box and its labelled row, shown only in the VLBI view.
     */
    private final List<JComponent> passivePhasing = new ArrayList<>();

    /**
     * addComponents reads the flag to decide whether the expected properties group is added.
     */
    protected AbstractTargetEditor(Model model, boolean withExpectedProperties) {
        this.withExpectedProperties = withExpectedProperties;
    }

    @Override
    protected void build() {
        super.build("Source");
        // The default view is neither SOLAR nor VLBI, so any solar activity, passive phasing or
        // solar mapping components that already exist start out hidden.
        configureEditorForView(ScienceGoalEditorViewEnum.DEFAULTVIEW);
    }

    private AbstractTargetModel model() {
        // Casts the editor's model; every model accessor in the form goes through here, so a model
        // of another class throws ClassCastException on first use.
        return (AbstractTargetModel) getModel();
    }

    @Override
    protected void addComponents(String name) {
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();

        // Label, text field and resolve button are remembered together and laid out as a single
        // row.
        OTTextField sourceName = makeTextField(FID_SOURCENAME, true, "The name of the source");
        JButton resolve = makeButton(FID_RESOLVENAME, "Resolve", "Look the position of the source up by its name");
        ComponentCollection nameLine = new ComponentCollection();
        nameLine.remember(makeLabel("Source Name"));
        nameLine.remember(sourceName);
        nameLine.remember(resolve);
        addComponentArray(panel, gbl, c, nameLine);

        JCheckBox nonSidereal = makeCheckBox(FID_NONSIDEREALMOTION, "Solar system object", "Whether the source moves on the sky like a solar system object");
        // The choices are the known solar system objects that AbstractTargetParameters lists.
        JComboBox<String> solarSystemObject = makeComboBox(FID_SOLARSYSTEMOBJECT,
                AbstractTargetParameters.getKnownSolarSystemObjectList(), "The solar system object");
        ComponentCollection motionLine = new ComponentCollection();
        motionLine.remember(nonSidereal);
        motionLine.remember(solarSystemObject);
        addComponentArray(panel, gbl, c, motionLine);
        OTBasicTextArea ephemeris = makeOTBasicTextArea(FID_SOURCEEPHEMERIS, "The ephemeris of an object given by its positions", 300, 60, true);
        addLabeledComponent(panel, gbl, c, "Ephemeris", ephemeris);

        // The helpers add a labelled sub-editor and return it, so that the input and unit widgets
        // of each can be collected into the restricted list below.
        SkyCoordsEditor coords = addSkyCoordinates(panel, gbl, c, model().getSourceCoordinatesModel(), "Coordinates", "The position of the source");
        ValueUnitPairEditor pmRA = addValueUnitPair(panel, gbl, c, model().getPmRAModel(), "PM RA", "Proper motion in right ascension");
        ValueUnitPairEditor pmDec = addValueUnitPair(panel, gbl, c, model().getPmDecModel(), "PM Dec", "Proper motion in declination");
        ValueUnitPairEditor parallax = addValueUnitPair(panel, gbl, c, model().getParallaxModel(), "Parallax", "The parallax of the source");
        // The velocity editor is registered as a sub-view before it is placed, and its widgets
        // list is read directly further down.
        VelocityEditor velocity = new VelocityEditor(model().getSourceVelocityModel());
        registerSubView(velocity);
        addLabeledComponent(panel, gbl, c, "Velocity", velocity);
        // The subclass hook runs after the velocity row and before the group is added, so any
        // extra rows end up at the bottom of the first group.
        addExtraComponents(panel, gbl, c);
        addGroup(panel, name);

        // Collected only after layout, because this is when the widgets exist; the order here is
        // the order in which callers get them back.
        restricted.addAll(List.of(sourceName, resolve, nonSidereal, solarSystemObject, ephemeris.getJTextArea(), pmRA.getInput(),
                pmRA.getUnits(), pmDec.getInput(), pmDec.getUnits(), parallax.getInput(), parallax.getUnits()));
        // The coordinates editor supplies its own restricted widgets.
        restricted.addAll(coords.getUserRestrictedEditableComponents());
        restricted.addAll(velocity.widgets);

        if (withExpectedProperties) {
            addExpectedProperties();
        }
    }

    /**
     * Adds the expected properties group: three value-unit pairs, four polarization percentage
     * fields, the solar activity choice and the passive phasing box. All of these go into
     * restricted, and the solar and VLBI ones also go into their own lists for visibility.
     */
    private void addExpectedProperties() {
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        ValueUnitPairEditor flux = addValueUnitPair(panel, gbl, c, model().getExpectedPeakFluxDensity(), "Peak Flux Density", "Expected peak continuum flux density");
        ValueUnitPairEditor lineFlux = addValueUnitPair(panel, gbl, c, model().getExpectedPeakLineFluxDensity(), "Peak Line Flux Density", "Expected peak line flux density");
        UserUnitValueUnitPairEditor lineWidth = new UserUnitValueUnitPairEditor(model().getExpectedLineWidth());
        registerSubView(lineWidth);
        addLabeledComponent(panel, gbl, c, "Line Width", lineWidth);
        restricted.addAll(List.of(flux.getInput(), flux.getUnits(), lineFlux.getInput(), lineFlux.getUnits(), lineWidth.getInput(), lineWidth.getUnits()));
        restricted.add(addTextComponent(panel, gbl, c, FID_CONTINUUM_LINEAR_POLARIZATION, "Continuum Polarization (%)", "Expected continuum linear polarization, 0 to 100"));
        restricted.add(addTextComponent(panel, gbl, c, FID_LINE_POLARIZATION_PERCENTAGE, "Line Polarization (%)", "Expected line linear polarization, 0 to 100"));
        restricted.add(addTextComponent(panel, gbl, c, FID_CONTINUUM_CIRCULAR_POLARIZATION, "Continuum Circular Polarization (%)", "Expected continuum circular polarization, 0 to 100"));
        restricted.add(addTextComponent(panel, gbl, c, FID_SPECTRALLINE_CIRCULAR_POLARIZATION, "Line Circular Polarization (%)", "Expected line circular polarization, 0 to 100"));
        JComboBox<String> activity = makeComboBox(FID_SOLAR_ACTIVITY, ExpectedProperties.getKnownSolarActivityLevelList(),
                "The activity of the Sun expected");
        // The value that addLabeledComponent returns is kept together with the combo box, so
        // configureEditorForView shows or hides both.
        solarActivity.addAll(List.of(addLabeledComponent(panel, gbl, c, "Solar Activity", activity), activity));
        JCheckBox passive = makeCheckBox(FID_VLBI_PASSIVE_PHASING, "", "Whether the source is observed with passive phasing");
        // The check box has empty text; its wording comes from the separate label made under
        // FID_VLBI_PASSIVE_PHASING_LABEL.
        passivePhasing.addAll(List.of(passive, addLabeledComponent(panel, gbl, c,
                makeLabel(FID_VLBI_PASSIVE_PHASING_LABEL, "Passive phasing is required", null), passive)));
        restricted.addAll(List.of(activity, passive));
        addGroup(panel, "Expected Source Properties");
    }

    /** Adds the rows a kind of target has besides the common ones; none by default. */
    protected void addExtraComponents(JPanel panel, GridBagLayout layout, GridBagConstraints c) {
    }

    /** @return the panel of the total-power mapping of a solar target: full disc or a region, its pattern and size */
    public JPanel createSolarMappingPropertiesPanel() {
        // The panel is only built and returned, not added to this editor; configureEditorForView
        // looks up a panel under FID_SOLAR_MAPPING_PROPERTIES_PANEL on its own.
        JPanel panel = createNewGroup();
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints c = createNewConstraints();
        // Both button groups are built with a trailing 0 and are then wired explicitly with
        // initEvents under their field ids.
        OTButtonGroup mapping = makeOTButtonGroup(FID_TP_SOLAR_MAPPING, TPRegionalMappingTypes.values(), "Map the full solar disc or a region", 0);
        initEvents(mapping, FID_TP_SOLAR_MAPPING);
        addLabeledComponent(panel, gbl, c, "Mapping", mapping);
        OTButtonGroup pattern = makeOTButtonGroup(FID_TP_SOLAR_PATTERN_TYPE, TPRegionalPatterns.values(), "The scanning pattern of a regional map", 0);
        initEvents(pattern, FID_TP_SOLAR_PATTERN_TYPE);
        addLabeledComponent(panel, gbl, c, "Pattern", pattern);
        ValueUnitPairEditor diameter = addValueUnitPair(panel, gbl, c, model().getSolarMappingDiameter(), "Diameter", "The diameter of the region mapped");
        // Every call to this method appends these four widgets to restricted again.
        restricted.addAll(List.of(mapping, pattern, diameter.getInput(), diameter.getUnits()));
        return panel;
    }

    /** Solar goals show the solar mapping and activity; VLBI goals the passive phasing. */
    @Override
    public void configureEditorForView(ScienceGoalEditorViewEnum view) {
        // getComponent may find nothing under this id; in that case only the activity and phasing
        // lists are toggled.
        JComponent solarMapping = getComponent(FID_SOLAR_MAPPING_PROPERTIES_PANEL);
        if (solarMapping != null) {
            solarMapping.setVisible(view == ScienceGoalEditorViewEnum.SOLAR);
        }
        solarActivity.forEach(w -> w.setVisible(view == ScienceGoalEditorViewEnum.SOLAR));
        passivePhasing.forEach(w -> w.setVisible(view == ScienceGoalEditorViewEnum.VLBI));
    }

    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
        // Returns a copy, so callers can change the list without changing the editor's own.
        return new ArrayList<>(restricted);
    }

    /** The velocity of the source: value and unit, frame, Doppler type and redshift. */
    private static class VelocityEditor extends Editor {
        /**
         * The five input widgets in row order, read directly by the enclosing editor for its
         * restricted list.
         */
        private final List<JComponent> widgets;

        VelocityEditor(VelocityModel model) {
            // Lays the widgets out left to right, with 2-pixel horizontal gaps and no vertical
            // gap.
            setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            OTTextField value = new OTTextField("", 8);
            initEvents(value, model.getCenterVelocityValueFID());
            // Only km/s and m/s are offered as units.
            JComboBox<String> unit = new JComboBox<>(new String[] {Speed.UNIT_KM_S, Speed.UNIT_M_S});
            initEvents(unit, model.getCenterVelocityUnitFID());
            JComboBox<String> frame = new JComboBox<>(model.getKnownReferenceSystemList());
            initEvents(frame, model.getReferenceSystemFID());
            JComboBox<String> doppler = new JComboBox<>(model.getKnownDopplerCalcTypeList());
            initEvents(doppler, model.getDopplerCalcTypeFID());
            OTTextField redshift = new OTTextField("", 8);
            initEvents(redshift, model.getRedshiftFID());
            widgets = List.of(value, unit, frame, doppler, redshift);
            add(value);
            add(unit);
            add(new JLabel(" frame"));
            add(frame);
            add(doppler);
            add(new JLabel(" z"));
            add(redshift);
            // setModel comes last, once every widget has been created and wired to its field id.
            setModel(model, true);
        }

        /**
         * Left empty because the constructor already builds the whole row.
         */
        @Override
        protected void build() {
        }
    }
}
