/*
 * Drives the field setup editor of a science goal through its Swing widgets, then checks that the
 * goal's target parameters follow each edit. Before each test a fresh goal is added to the
 * proposal of a newly opened window, and the editor shown for it is kept, so every test starts
 * from one blank source. All widget work runs inside onEdt on the event dispatch thread. Only the
 * file-based tests do I/O outside that thread, while they wait for dialogs or file choosers. The
 * tests cover adding, cloning and deleting sources, loading and exporting source lists, rectangle
 * pointings, non-sidereal targets, unit-bearing inputs, rejected input, and circle, ellipse and
 * polygon fields.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.ot.editors.sciencegoals.Screens.answering;
import static alma.obsprep.ot.editors.sciencegoals.Screens.find;
import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static alma.obsprep.ot.editors.sciencegoals.Screens.subView;
import static alma.obsprep.ot.editors.sciencegoals.Screens.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.CircleEditor;
import alma.obsprep.ot.editors.obsproject.EllipseEditor;
import alma.obsprep.ot.editors.obsproject.PolygonEditor;
import alma.obsprep.ot.editors.obsproject.RectangleEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.obsproject.CircleModel;
import alma.obsprep.ot.models.obsproject.EllipseModel;
import alma.obsprep.ot.models.obsproject.RectangleModel;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sg and editor fields are replaced before every test, so no test sees another test's sources
 * or widgets.
 */
class FieldSetupEditorTest {
    private ScienceGoal sg;
    private FieldSetupEditor editor;

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    @BeforeEach
    void open() throws Exception {
        // Creating the goal and building the window both happen on the event dispatch thread, as
        // Swing requires for its components.
        onEdt(() -> {
            sg = ScienceGoal.createScienceGoal();
            // The window callback receives the project and adds the new goal to its proposal. The
            // FieldSetupEditor selected for that goal is then returned and kept for the test.
            editor = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg, FieldSetupEditor.class);
        });
    }

    /**
     * The cast assumes the component registered under this id is a JButton. Any other type makes
     * the test fail with a ClassCastException.
     */
    private JButton button(alma.obsprep.guiutil.mvc.FieldID fid) {
        return (JButton) editor.getComponent(fid);
    }

    private List<String> names() {
        // Reads source names from the goal's own array, in order, so the assertions check the
        // model rather than the tab titles. A source with no name shows as "".
        return Stream.of(sg.getTargetParameters()).map(TargetParameters::getSourceName).toList();
    }

    private TargetParametersModel form() {
        return (TargetParametersModel) editor.getTargetParametersEditor().getModel();
    }

    @Test
    void addsEditsClonesAndRemovesSources() throws Exception {
        onEdt(() -> {
            JButton delete = button(FieldSetupEditor.FID_DELETE_SOURCE_BUTTON);
            // With only the goal's starting source, the delete button is disabled.
            assertFalse(delete.isEnabled());
            button(FieldSetupEditor.FID_ADD_SOURCE_BUTTON).doClick();
            assertEquals(2, sg.getTargetParametersCount());
            // The added source's tab, index 1, becomes the selected one.
            assertEquals(1, editor.getTargetTabbedPane().getSelectedIndex());
            assertTrue(delete.isEnabled());
            type(editor.getTargetParametersEditor().getComponent(AbstractTargetEditor.FID_SOURCENAME), "NGC 253");
            // The typed name reaches only the selected source. The first source stays blank, and
            // its tab title also changes to the new name.
            assertEquals(List.of("", "NGC 253"), names());
            assertEquals("NGC 253", editor.getTargetTabbedPane().getTitleAt(1));
            button(FieldSetupEditor.FID_CLONE_BUTTON).doClick();
            assertEquals(List.of("", "NGC 253", "NGC 253"), names());
            // The clone is a separate object at index 2 with the same name, not a second reference
            // to the original.
            assertNotSame(sg.getTargetParameters(1), sg.getTargetParameters(2));
            assertEquals(3, editor.getTargetTabbedPane().getTabCount());
            editor.getTargetTabbedPane().setSelectedIndex(0);
            // Delete acts on the selected tab, so the blank source at index 0 is removed and both
            // clones remain.
            delete.doClick();
            assertEquals(List.of("NGC 253", "NGC 253"), names());
            button(FieldSetupEditor.FID_DELETE_ALL_BUTTON).doClick();
            // Delete all leaves one blank source instead of an empty list, which disables delete
            // again.
            assertEquals(List.of(""), names());
            assertFalse(delete.isEnabled());
        });
    }

    @Test
    void loadsSourcesReportingABadRowAndExportsThem(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("sources.txt");
        Files.writeString(in, String.join("\n", "My sources", "--", "# name, RA, Dec, pmRA, pmDec, v, frame, Doppler, ...",
                "m31, 00:42:44.311, 41:16:09.408, 0, 0.0, -300, lsrk, RADIO, 400, 1000, 50, 80, 30, 4, 3", "",
                "gal, 121.17, -21.57, 1.5, -2, 10, BAR, optical, 1, 2, 0, 0, 5, 0, 0",
                "bad, 01:00:00, 10:00:00, fast, 0, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0",
                "late, 02:00:00, 10:00:00, 0, 0, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0"));
        // The load runs while every dialog it raises is answered "OK", and the dialog texts are
        // returned. Exactly one report is expected.
        List<String> reports = answering("OK", () -> editor.getModel().loadFromFile(in.toFile(), true));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("line 7") && reports.get(0).contains("fast"), reports.get(0));
        File out = dir.resolve("export.txt").toFile();
        File positions = dir.resolve("positions.txt").toFile();
        onEdt(() -> {
            // The "late" row comes after the bad one and is not loaded. The blank starting source
            // is kept ahead of the loaded ones.
            assertEquals(List.of("", "m31", "gal"), names());
            // The tab of the last loaded source, "gal" at index 2, is selected.
            assertEquals(2, editor.getTargetTabbedPane().getSelectedIndex());
            check(sg.getTargetParameters(1), sg.getTargetParameters(2));
            editor.getModel().exportTargetsToFile(out);
            editor.getModel().exportParametersToFile(positions, true, FieldSetupEditor.coordsFormat.DEGREES);
            // Reloading the exported file gives back the same three sources and tabs with equal
            // values, so the export round-trips through loadFromFile.
            editor.getModel().loadFromFile(out, false);
            assertEquals(List.of("", "m31", "gal"), names());
            assertEquals(3, editor.getTargetTabbedPane().getTabCount());
            check(sg.getTargetParameters(1), sg.getTargetParameters(2));
        });
        // The third line of the degree export holds m31. Its RA of 00h42m44.311s is 0.712309 h ×
        // 15 = 10.6846°, and its Dec of 41°16'09.408" is 41 + 16/60 + 9.408/3600 = 41.2692°.
        assertTrue(Files.readAllLines(positions.toPath()).get(2).matches("m31, 10\\.6846\\d*, 41\\.2692\\d*"));
    }

    @Test
    void loadFromFileAndExportToFileGoThroughTheirChooserWithItsRecentFiles(@TempDir Path dir) throws Exception {
        Path two = dir.resolve("two.txt");
        Files.writeString(two, "Orion KL, 05:35:14.5, -05:22:30, 0, 0, 9, lsrk, RADIO, 0, 0, 0, 0, 0, 0, 0\n"
                + "NGC 253, 00:47:33.1, -25:17:18, 0, 0, 243, lsrk, RADIO, 0, 0, 0, 0, 0, 0, 0");
        // The first callback sets up the file chooser that "Load from File" opens. Pressing
        // "Replace Source List" there makes the loaded rows replace the blank starting source.
        Screens.choosing(c -> {
            Screens.button(c, "Replace Source List").doClick();
            c.setSelectedFile(two.toFile());
        }, () -> onEdt(() -> Screens.button(editor, "Load from File").doClick()));
        assertEquals(List.of("Orion KL", "NGC 253"), names());
        // appended again, picked among the recent files
        Screens.choosing(c -> find(c.getAccessory(), JComboBox.class).orElseThrow().setSelectedIndex(0),
                () -> onEdt(() -> Screens.button(editor, "Load from File").doClick()));
        // Picking index 0 of the recent-files combo box reloads two.txt without pressing replace,
        // so its two rows are appended to give four.
        assertEquals(List.of("Orion KL", "NGC 253", "Orion KL", "NGC 253"), names());
        File out = dir.resolve("out.txt").toFile();
        Screens.choosing(c -> c.setSelectedFile(out), () -> onEdt(() -> Screens.button(editor, "Export to File").doClick()));
        // Only lines that start with a source name are counted, so any other lines the export
        // writes do not affect the count of four.
        assertEquals(4, Files.readAllLines(out.toPath()).stream().filter(l -> l.matches("(Orion KL|NGC 253),.*")).count());
    }

    @Test
    void aNewRectangleTakesTheGoalsRepresentativeSkyFrequency() throws Exception {
        onEdt(() -> {
            sg.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(267.558));
            ((OTButtonGroup) editor.getTargetParametersEditor().getComponent(TargetParametersEditor.FID_TARGETTYPE))
                    .find("1 Rectangular Field").doClick();
            assertEquals(267.558, sg.getTargetParameters(0).getSingleRectangle().getReferenceFrequency().getContentInGHz(), 1e-9);
            RectangleEditor rectangle = find(editor, RectangleEditor.class).orElseThrow();
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.LONG_VALUE).getInput(), "60");
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.SHORT_VALUE).getInput(), "30");
            assertEquals("22", ((JTextField) rectangle.getComponent(RectangleEditor.NPOINTINGS12M_FID)).getText());
        });
    }

    @Test
    void aPointedSunIsKeptAndARectangleIsSpacedInBeams() throws Exception {
        onEdt(() -> {
            TargetParameters tp = sg.getTargetParameters(0);
            ((JCheckBox) editor.getTargetParametersEditor().getComponent(AbstractTargetEditor.FID_NONSIDEREALMOTION)).doClick();
            ((JComboBox<?>) editor.getTargetParametersEditor().getComponent(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT))
                    .setSelectedItem(TargetParameters.SOLARSYSTEMOBJECT_SUN);
            ObservingToolGui gui = (ObservingToolGui) SwingUtilities.getWindowAncestor(editor);
            // Selecting the proposal moves off the goal. Selecting the goal again returns a form
            // whose widgets are read fresh, so the checks below test the stored state.
            Screens.select(gui, sg.findProject().getObsProposal(), JComponent.class);
            TargetParametersEditor form = Screens.select(gui, sg, FieldSetupEditor.class).getTargetParametersEditor();
            assertTrue(((JCheckBox) form.getComponent(AbstractTargetEditor.FID_NONSIDEREALMOTION)).isSelected());
            assertEquals(TargetParameters.SOLARSYSTEMOBJECT_SUN,
                    ((JComboBox<?>) form.getComponent(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT)).getSelectedItem());

            sg.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(267.558));
            ((OTButtonGroup) form.getComponent(TargetParametersEditor.FID_TARGETTYPE)).find("1 Rectangular Field").doClick();
            RectangleEditor rectangle = find(editor, RectangleEditor.class).orElseThrow();
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.LONG_VALUE).getInput(), "60");
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.SHORT_VALUE).getInput(), "30");
            ValueUnitPairEditor spacing = subView(rectangle, ValueUnitPairEditor.class, RectangleModel.SPACING_VALUE);
            // The unit is set before the number, so 0.25 is read as a quarter of the main beam.
            spacing.getUnits().setSelectedItem("fraction of main beam");
            type(spacing.getInput(), "0.25");
            int pointings = Integer.parseInt(((JTextField) rectangle.getComponent(RectangleEditor.NPOINTINGS12M_FID)).getText());
            // A quarter-beam spacing packs pointings more densely than the spacing that gave 22
            // for the same 60 × 30 field.
            assertTrue(pointings > 22, pointings + " pointings");
            type(spacing.getInput(), "0");
            type(spacing.getInput(), "-1");
            // Spacings of 0 and -1 are rejected, so the count from the 0.25 spacing stays
            // unchanged.
            assertEquals(String.valueOf(pointings), ((JTextField) rectangle.getComponent(RectangleEditor.NPOINTINGS12M_FID)).getText());
        });
    }

    /**
     * Compares the m31 and gal rows of the source file with what was loaded. m31's ninth field,
     * 400, becomes 0.4 Jy, a factor of 1000. Its twelfth field, 80, is the desired line
     * polarization percentage.
     */
    private static void check(TargetParameters m31, TargetParameters gal) {
        assertEquals(10.684630, m31.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-5);
        assertEquals(41.269280, m31.getSourceCoordinates().getLatitude().getContentInDeg(), 1e-5);
        assertEquals(-300, m31.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
        assertEquals(0.4, m31.getExpectedProperties().getExpectedPeakFluxDensity().getContentInUnits(Flux.UNIT_JY), 1e-12);
        assertEquals(80, m31.getExpectedProperties().getDesiredLinePolarizationPercentage(), 1e-12);
        assertEquals(SkyCoordinates.SYSTEM_GALACTIC, gal.getSourceCoordinates().getSystem());
        assertEquals(121.17, gal.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
        assertEquals(-2, gal.getPmDec().getContentInUnits(AngularVelocity.UNIT_MAS_YR), 1e-9);
        assertEquals(Velocity.REFERENCESYSTEM_BAR, gal.getSourceVelocity().getReferenceSystem());
        assertEquals(Velocity.DOPPLERCALCTYPE_OPTICAL, gal.getSourceVelocity().getDopplerCalcType());
    }

    @Test
    void targetFormTakesCoordinatesVelocityAndProperMotionWithUnits() throws Exception {
        onEdt(() -> {
            TargetParameters tp = sg.getTargetParameters(0);
            TargetParametersEditor form = editor.getTargetParametersEditor();
            SkyCoordsEditor coords = subView(form, SkyCoordsEditor.class, SkyCoordsModel.FID_LON);
            type(coords.getComponent(SkyCoordsModel.FID_LON), "10:00:00");
            type(coords.getComponent(SkyCoordsModel.FID_LAT), "-30:30:00");
            assertEquals(150, tp.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
            assertEquals(-30.5, tp.getSourceCoordinates().getLatitude().getContentInDeg(), 1e-9);

            ValueUnitPairEditor pmRA = subView(form, ValueUnitPairEditor.class, form().getPmRAModel().getValueFID());
            type(pmRA.getInput(), "12.5");
            assertEquals(12.5, tp.getPmRA().getContentInUnits(AngularVelocity.UNIT_MAS_YR), 1e-12);
            pmRA.getUnits().setSelectedItem(AngularVelocity.UNIT_ARCSEC_S);
            assertEquals(AngularVelocity.UNIT_ARCSEC_S, tp.getPmRA().getUnit());
            assertEquals(12.5, tp.getPmRA().getContent(), 1e-12);

            View velocity = subView(form, View.class, AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE);
            Velocity v = tp.getSourceVelocity();
            type(velocity.getComponent(AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE), "250");
            assertEquals(250, v.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
            ((JComboBox<?>) velocity.getComponent(AbstractTargetEditor.FID_SOURCEVELOCITY_UNIT)).setSelectedItem(Speed.UNIT_M_S);
            assertEquals(250, v.getCenterVelocity().getContentInUnits(Speed.UNIT_M_S), 1e-9);
            // Typing a redshift sets the velocity but keeps m/s as its unit.
            type(velocity.getComponent(AbstractTargetEditor.FID_SOURCEVELOCITY_REDSHIFT), "0.1");
            assertEquals(0.1, v.asRedshift(), 1e-9);
            assertEquals(Speed.UNIT_M_S, v.getCenterVelocity().getUnit());
            ((JComboBox<?>) velocity.getComponent(AbstractTargetEditor.FID_SOURCEVELOCITY_DOPPLER)).setSelectedItem(Velocity.DOPPLERCALCTYPE_OPTICAL);
            assertEquals(Velocity.DOPPLERCALCTYPE_OPTICAL, v.getDopplerCalcType());
            assertEquals(0.1, v.asRedshift(), 1e-9);
            // After the switch to the optical Doppler type the redshift stays 0.1, and the
            // velocity becomes cz = 0.1 × 299792.458 = 29979.2458 km/s.
            assertEquals(29979.2458, v.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-3);

            JTextField polarization = (JTextField) form.getComponent(AbstractTargetEditor.FID_CONTINUUM_LINEAR_POLARIZATION);
            type(polarization, "150");
            // A polarization of 150 percent is out of range. The model keeps 0, and the field is
            // reset to "0.0".
            assertEquals(0, tp.getExpectedProperties().getDesiredPolarizationPercentage(), 0);
            assertEquals("0.0", polarization.getText());
        });
    }

    @Test
    void coordinateAndValueWidgetsRejectBadInput() throws Exception {
        onEdt(() -> {
            TargetParameters tp = sg.getTargetParameters(0);
            SkyCoordsEditor coords = subView(editor.getTargetParametersEditor(), SkyCoordsEditor.class, SkyCoordsModel.FID_LON);
            JTextField lon = (JTextField) coords.getComponent(SkyCoordsModel.FID_LON);
            type(lon, "01:00:00");
            type(lon, "25:00:00");
            type(coords.getComponent(SkyCoordsModel.FID_LAT), "north");
            assertEquals(15, tp.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
            assertEquals(0, tp.getSourceCoordinates().getLatitude().getContentInDeg(), 0);
            ((JComboBox<?>) coords.getComponent(SkyCoordsModel.FID_SYS)).setSelectedItem(SkyCoordinates.SYSTEM_GALACTIC);
            assertEquals(SkyCoordinates.SYSTEM_GALACTIC, tp.getSourceCoordinates().getSystem());
            double converted = tp.getSourceCoordinates().getLongitude().getContentInDeg();
            // Switching to galactic converts the stored position, so the longitude moves more than
            // 1° away from 15.
            assertNotEquals(15, converted, 1);
            type(lon, "400");
            // In galactic coordinates 400 is refused and leaves the converted value, while 200.5
            // is taken as degrees.
            assertEquals(converted, tp.getSourceCoordinates().getLongitude().getContentInDeg(), 0);
            type(lon, "200.5");
            assertEquals(200.5, tp.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);

            ((OTButtonGroup) editor.getTargetParametersEditor().getComponent(TargetParametersEditor.FID_TARGETTYPE))
                    .find("1 Rectangular Field").doClick();
            RectangleEditor rectangle = find(editor, RectangleEditor.class).orElseThrow();
            ValueUnitPairEditor length = subView(rectangle, ValueUnitPairEditor.class, RectangleModel.LONG_VALUE);
            type(length.getInput(), "60");
            type(length.getInput(), "-5");
            type(length.getInput(), "six");
            // A negative length and a non-numeric one are both refused, so the rectangle keeps 60.
            assertEquals(60, tp.getSingleRectangle().getLong().getContent(), 0);
        });
    }

    @Test
    void rectangleFieldTakesItsSizeAndFollowsTheSourceWhenNonSidereal() throws Exception {
        onEdt(() -> {
            TargetParameters tp = sg.getTargetParameters(0);
            TargetParametersEditor form = editor.getTargetParametersEditor();
            ((OTButtonGroup) form.getComponent(TargetParametersEditor.FID_TARGETTYPE)).find("1 Rectangular Field").doClick();
            assertEquals(TargetParameters.TYPE_F_SINGLERECTANGLE, tp.getType());
            RectangleEditor rectangle = find(editor, RectangleEditor.class).orElseThrow();
            assertTrue(rectangle.isVisible());
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.LONG_VALUE).getInput(), "90");
            type(subView(rectangle, ValueUnitPairEditor.class, RectangleModel.SHORT_VALUE).getInput(), "45");
            assertEquals(90, tp.getSingleRectangle().getLong().getContent(), 0);
            assertEquals(45, tp.getSingleRectangle().getShort().getContent(), 0);
            assertFalse(((JTextField) rectangle.getComponent(RectangleEditor.NPOINTINGS12M_FID)).getText().isEmpty());

            OTButtonGroup centreType = find(rectangle, CoordsEditor.class).orElseThrow().getCoordsTypeComponents();
            centreType.find("Absolute").doClick();
            assertTrue(tp.getSingleRectangle().getCentre().isAbsoluteCoordinates());
            ((JCheckBox) form.getComponent(AbstractTargetEditor.FID_NONSIDEREALMOTION)).doClick();
            assertTrue(tp.getNonSiderealMotion());
            assertTrue(tp.getSingleRectangle().getCentre().isOffsetCoordinates());
            assertFalse(centreType.isEnabled());
        });
    }

    @Test
    void circleEllipseAndPolygonFieldsPassTheirValuesToTheTarget() throws Exception {
        onEdt(() -> {
            TargetParameters tp = sg.getTargetParameters(0);
            Circle circle = Circle.createCircle();
            tp.addField(circle);
            editor.getModel().setDocument(sg);
            CircleEditor ce = find(editor, CircleEditor.class).orElseThrow();
            assertTrue(ce.isVisible());
            type(ce.getComponent(FieldIDs.nameFID), "core");
            CircleModel cm = ce.getModel();
            type(subView(ce, ValueUnitPairEditor.class, cm.radiusValueFID).getInput(), "45");
            assertEquals("core", circle.getName());
            assertEquals(45, circle.getRadius().getContent(), 0);

            tp.removeField(circle);
            Ellipse ellipse = Ellipse.createEllipse();
            tp.addField(ellipse);
            editor.getModel().setDocument(sg);
            EllipseEditor ee = find(editor, EllipseEditor.class).orElseThrow();
            assertTrue(ee.isVisible() && !ce.isVisible());
            EllipseModel em = ee.getModel();
            type(subView(ee, ValueUnitPairEditor.class, em.semiMajorValueFID).getInput(), "20");
            type(subView(ee, ValueUnitPairEditor.class, em.paMajorValueFID).getInput(), "30");
            assertEquals(20, ellipse.getSemiMajor().getContent(), 0);
            assertEquals(30, ellipse.getPAMajor().getContent(), 0);

            tp.removeField(ellipse);
            Polygon polygon = Polygon.createPolygon();
            tp.addField(polygon);
            editor.getModel().setDocument(sg);
            PolygonEditor pe = find(editor, PolygonEditor.class).orElseThrow();
            type(pe.getComponent(FieldIDs.nameFID), "edge");
            // Two clicks on "Add" give two points. Setting cell row 1, column 0 writes the
            // longitude of the second point.
            Screens.button(pe, "Add").doClick();
            Screens.button(pe, "Add").doClick();
            find(pe, javax.swing.JTable.class).orElseThrow().setValueAt(12.5, 1, 0);
            assertEquals("edge", polygon.getName());
            assertEquals(2, polygon.getPointCount());
            assertEquals(12.5, polygon.getPoint(1).getLongitude().getContent(), 0);
        });
    }
}
