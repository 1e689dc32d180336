/*
 * Tests two editors built directly on their models, without the main window, each driven on the
 * event thread: the visit list of a performance parameters object and the editor of one time
 * window. shown renders a table row's first cell with the table's own renderer, so assertions
 * compare the HTML text a user sees. pick sets the picker's spinners at child indexes 1, 3 and 5
 * to the day and to zero, so it depends on that child layout. The last test changes the JVM's
 * default time zone and restores it in a finally block.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.ot.editors.misc.IsoDatePicker;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.TimingConstraintsListModel;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;
import alma.valuetypes.Time;

import java.awt.Component;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The visits of a goal's performance parameters, and the older editor of its time windows. */
class VisitConstraintsTest {

    /**
     * Services are initialised once per class, with the data directory property set before init
     * and cleared after all tests.
     */
    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    private static String shown(JTable table, int row) {
        // Unselected and unfocused flags keep the rendered text from depending on the table's
        // selection.
        Component c = table.getCellRenderer(row, 0).getTableCellRendererComponent(table, table.getValueAt(row, 0), false, false, row, 0);
        return ((JLabel) c).getText();
    }

    /** Picks the day, at midnight. */
    private static void pick(IsoDatePicker picker, String day) {
        ((JSpinner) picker.getComponent(1)).setValue(Date.from(ZonedDateTime.parse(day + "T00:00:00Z").toInstant()));
        ((JSpinner) picker.getComponent(3)).setValue(0);
        ((JSpinner) picker.getComponent(5)).setValue(0);
    }

    @Test
    void visitsAreAddedOrderedByTheirStartAndDeleted() throws Exception {
        onEdt(() -> {
            PerformanceParameters pp = PerformanceParameters.createPerformanceParameters();
            VisitConstraintListEditor editor = new VisitConstraintListEditor(new VisitConstraintsListModel(pp));
            JTable table = Screens.find(editor, VisitConstraintsTable.class).orElseThrow();
            for (int i = 0; i < 3; i++) {
                Screens.button(editor, "Add").doClick();
            }
            // Each click of Add adds one visit, so three clicks give a count of 3.
            assertEquals("Visits specified : 3", ((JLabel) editor.getComponent(VisitConstraintListEditor.tpCountLabelFID)).getText());
            assertEquals("<html>Visit 1 : Arbitrary start </html>", shown(table, 0));
            // later visits follow the first by the advised margin (4 days) each, give or take half of it
            assertEquals("<html>Visit 3 : To be scheduled 8.0  d   after visit 1 with a margin of &plusmn; 2.0 d</html>", shown(table, 2));

            // the third visit is given a date before the others
            table.setRowSelectionInterval(2, 2);
            Screens.button(editor, "Edit").doClick();
            // Edit opens the selected row in the table's cell editor, which is a
            // VisitConstraintEditor.
            VisitConstraintEditor visit = (VisitConstraintEditor) table.getEditorComponent();
            Screens.button(visit, VisitConstraintEditor.SPECIFIC_DATE).doClick();
            pick(Screens.find(visit, IsoDatePicker.class).orElseThrow(), "2026-01-05");
            // Closing the editor leaves no editor component. The visit with a specific date moves
            // to the first row, the selection follows it to row 0, and the rows are renumbered, so
            // the last row now follows visit 2 by one 4.0 d margin.
            Screens.button(visit, "Close").doClick();
            assertNull(table.getEditorComponent());
            assertEquals("<html>Visit 1 : Specific date of 2026-01-05 00:00 with a margin of &plusmn; 4.0 d</html>", shown(table, 0));
            assertEquals(0, table.getSelectedRow());
            assertEquals("<html>Visit 3 : To be scheduled 4.0  d   after visit 2 with a margin of &plusmn; 2.0 d</html>", shown(table, 2));

            // the visit that started arbitrarily goes; the one that followed it now starts arbitrarily
            table.setRowSelectionInterval(1, 1);
            Screens.button(editor, "Delete").doClick();
            VisitConstraint last = pp.getVisitConstraint(1);
            assertEquals(2, pp.getVisitConstraintCount());
            assertEquals(2, last.getVisitId());
            assertEquals(0, last.getPreviousVisitId());
            assertEquals(0.0, last.getRequiredDelay().getContentInUnits(Time.UNIT_D));

            // Delete All empties the table, and with no rows left, Edit is disabled.
            Screens.button(editor, "Delete All").doClick();
            assertEquals(0, table.getRowCount());
            assertFalse(Screens.button(editor, "Edit").isEnabled());
        });
    }

    @Test
    void aTimeWindowGetsTheStartAndEndPicked() throws Exception {
        onEdt(() -> {
            // The model starts with no document, which is set only after the editor is built.
            TimingConstraintsListModel model = new TimingConstraintsListModel(null);
            TimingConstraintEditor editor = new TimingConstraintEditor(model);
            model.setDocument(PerformanceParameters.createPerformanceParameters());
            TemporalParameters window = TemporalParameters.createTemporalParameters();
            window.setStartTimeInDate(ZonedDateTime.of(2026, 3, 1, 6, 0, 0, 0, ZoneOffset.UTC));
            JTable table = new JTable(1, 1);
            // A value that is not a TemporalParameters gets no editor component; a window gets the
            // editor itself.
            assertNull(editor.getTableCellEditorComponent(table, "not a window", true, 0, 0));
            assertEquals(editor, editor.getTableCellEditorComponent(table, window, true, 0, 0));
            IsoDatePicker start = Screens.find(editor, IsoDatePicker.class).orElseThrow();
            // The start picker shows the window's start as ISO text with milliseconds and a Z
            // suffix.
            assertEquals("2026-03-01T06:00:00.000Z", start.getIsoDateTimeField().getText());
            IsoDatePicker end = (IsoDatePicker) editor.getComponent(4);
            // Picking the day in the end picker, child 4 of the editor, writes the end time to the
            // window at midnight UTC. The editor value is then the same window.
            pick(end, "2026-03-02");
            assertEquals(ZonedDateTime.of(2026, 3, 2, 0, 0, 0, 0, ZoneOffset.UTC), TemporalParameters.convertStringToDate(window.getEndTime()));
            assertEquals(window, editor.getCellEditorValue());
        });
    }

    @Test
    void aDayTypedEastOfGreenwichIsKeptAsThatDay() throws Exception {
        // The default time zone is global to the JVM, so it is saved before the change and
        // restored in finally even if an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC, so local midnight of the typed day falls on the
        // previous day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            onEdt(() -> {
                TimingConstraintsListModel model = new TimingConstraintsListModel(null);
                TimingConstraintEditor editor = new TimingConstraintEditor(model);
                model.setDocument(PerformanceParameters.createPerformanceParameters());
                TemporalParameters window = TemporalParameters.createTemporalParameters();
                editor.getTableCellEditorComponent(new JTable(1, 1), window, true, 0, 0);
                JSpinner day = (JSpinner) ((IsoDatePicker) editor.getComponent(4)).getComponent(1);
                JFormattedTextField typed = ((JSpinner.DefaultEditor) day.getEditor()).getTextField();
                // The day is typed into the spinner's text field and committed, which takes the
                // typed-text path rather than setValue. The stored end time must keep the typed
                // calendar day.
                typed.setText("2026-03-02");
                typed.commitEdit();
                assertEquals(LocalDate.of(2026, 3, 2), TemporalParameters.convertStringToDate(window.getEndTime()).toLocalDate());
            });
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
