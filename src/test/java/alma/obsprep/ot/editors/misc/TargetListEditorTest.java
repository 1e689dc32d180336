/*
 * Drives the target list editor of an optical pointing science goal through Swing, then reads back
 * the file the goal saved, and checks that the field setup loader turns away bad source lines. The
 * first test builds the editor in a window on the event thread and adds, fills and reorders two
 * stars there. It saves the goal to a temporary file and, off the event thread, appends a bad line
 * and reloads the file with TargetListTableLoader. The second test feeds one good line and then
 * one bad line to a single FieldSetupSummaryTableLoader and expects only the good row to stay in
 * its list.
 */
package alma.obsprep.ot.editors.misc;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.editors.sciencegoals.TargetListEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.AngularVelocity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TargetListEditorTest {

    @BeforeAll
    static void init() throws Exception {
        // Runs once for the class, before any editor is built.
        InitServices.init();
    }

    @Test
    void opticalPointingStarsAreListedEditedMovedAndSaved(@TempDir Path dir) throws Exception {
        OpticalPointingScienceGoal goal = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();
        Path saved = dir.resolve("stars.txt");
        // Every widget access sits in this block because Swing components are meant to be used on
        // the event dispatch thread.
        onEdt(() -> {
            TargetListEditor editor = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(goal)), goal,
                    TargetListEditor.class);
            JTable table = Screens.find(editor, JTable.class).orElseThrow();
            JButton delete = (JButton) editor.getComponent(TargetListEditor.delOPFID);
            // With no rows yet, the delete button starts disabled.
            assertFalse(delete.isEnabled());
            ((JButton) editor.getComponent(TargetListEditor.addOPFID)).doClick();
            ((JButton) editor.getComponent(TargetListEditor.addOPFID)).doClick();
            assertEquals("Number of the listed targets : 2", ((JLabel) editor.getComponent(TargetListEditor.opCountLabelFID)).getText());
            table.setValueAt("Vega", 0, 0);
            // 18:36:56.336 in hours is 18.615649 h, and times 15 that gives the 279.234733 degrees
            // checked below; the declination +38:47:01.28 becomes 38 + 47/60 + 1.28/3600 =
            // 38.783689.
            table.setValueAt("18:36:56.336", 0, 1);
            table.setValueAt("+38:47:01.28", 0, 2);
            // "north" is not a right ascension; the longitude check below expects the value set
            // just before to stand.
            table.setValueAt("north", 0, 1);
            table.setValueAt(AngularVelocity.createAngularVelocity(200.94, AngularVelocity.UNIT_MAS_YR), 0, 3);
            // Column 6 takes the visible magnitude, which is read back as 0.03 after the reload.
            table.setValueAt(0.03, 0, 6);
            table.setValueAt("Altair", 1, 0);
            OpticalPointingTargetParameters vega = goal.getOpticalPointingTargetParameters(0);
            assertEquals(279.234733, vega.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-6);
            assertEquals(38.783689, vega.getSourceCoordinates().getLatitude().getContentInDeg(), 1e-6);
            assertEquals(200.94, vega.getPmRA().getContent(), 1e-12);
            // Moving the selected first row down puts Vega behind Altair, and the selection
            // follows it to row 1, which also enables delete.
            table.setRowSelectionInterval(0, 0);
            ((JButton) editor.getComponent(TargetListEditor.downOPFID)).doClick();
            assertEquals("Vega", goal.getOpticalPointingTargetParameters(1).getSourceName());
            assertEquals(1, table.getSelectedRow());
            assertTrue(delete.isEnabled());
            // Saved before the delete, so the file holds Altair then Vega, the order the reload
            // below relies on.
            goal.saveToFile(saved.toFile());
            // Delete removes the selected row 1, Vega, and leaves Altair alone.
            delete.doClick();
            assertEquals(1, goal.getOpticalPointingTargetParametersCount());
            assertEquals("Altair", goal.getOpticalPointingTargetParameters(0).getSourceName());
        });
        // The appended tab-separated line has "nowhere" as its right ascension; loadList is
        // expected to return false for the file yet still keep its two good rows.
        Files.writeString(saved, Files.readString(saved) + "Bad\tnowhere\t10\t1\t0\t0\n");
        TargetListTableLoader loader = new TargetListTableLoader();
        assertFalse(loader.loadList(saved.toFile(), "\t"));
        assertEquals(2, loader.getList().size());
        OpticalPointingTargetParameters vega = (OpticalPointingTargetParameters) loader.getList().get(1);
        assertEquals("Vega", vega.getSourceName());
        assertEquals(279.234733, vega.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-6);
        // Proper motion survives the save and reload in mas/yr.
        assertEquals(200.94, vega.getPmRA().getContentInUnits(AngularVelocity.UNIT_MAS_YR), 1e-9);
        assertEquals(0.03, vega.getVisibleMagnitude(), 1e-12);
    }

    /** Each line breaks one of the rules of a source line; the line before it is a good one. */
    @ParameterizedTest
    @ValueSource(strings = {
        "m31, 00:42:44.311, 41:16:09.408, 0, 0.0, -300, lsrk, RADIO, 400, 1000, 50, 80, 30, 4",
        "gal, 360.0, 10, 0, 0, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0",
        "gal, 10.0, 90, 0, 0, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 3.25E8, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, topo, RADIO, 1, 1, 0, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, lsrk, SLOW, 1, 1, 0, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, lsrk, RADIO, -1, 1, 0, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, lsrk, RADIO, 1, 1, 101, 0, 1, 0, 0",
        "m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, lsrk, RADIO, 1, 1, 0, 0, -1, 0, 0"})
    void sourceLinesBreakingARuleAreRejected(String line) throws Exception {
        // A fresh loader per case; the good line is parsed first, so the list shows that a
        // rejected line adds nothing after an accepted row.
        FieldSetupSummaryTableLoader loader = new FieldSetupSummaryTableLoader();
        loader.parse(split("m31, 00:42:44.311, 41:16:09.408, 0, 0, 0, lsrk, RADIO, 1, 1, 0, 0, 1, 0, 0"), new StringBuilder());
        // The first case has 14 fields against the good line's 15; each of the others has 15
        // fields.
        assertThrows(TableRowsLoader.UnableToParseLineException.class, () -> loader.parse(split(line), new StringBuilder()));
        assertEquals(1, loader.getList().size());
        // The kept row is typed as a multiple-points field setup.
        assertEquals(TargetParameters.TYPE_F_MULTIPLEPOINTS, ((TargetParameters) loader.getList().get(0)).getType());
    }

    /**
     * Splits on commas and trims each field, so "m31, 0" gives ["m31", "0"]; as with String.split,
     * trailing empty fields are dropped.
     */
    private static String[] split(String line) {
        return Arrays.stream(line.split(",")).map(String::trim).toArray(String[]::new);
    }
}
