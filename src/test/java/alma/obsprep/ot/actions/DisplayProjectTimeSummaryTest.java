/*
 * Tests cover the Project Time Summary menu command and the default VLBI spectral setup. One main
 * window and one empty project are built once on the event thread and shared by both tests, with
 * otData.dir pointing at the configuration and the proposal type set to Regular. goal builds a
 * science goal with one representative sky-frequency window, 0.5 mJy sensitivity, 0.5 arcsec
 * resolution and a source at RA 83.8 degrees. The first test reads the text of the summary dialog.
 * The second calls VLBIExpert directly and restores the static flag and proposal type it changes.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.services.experts.VLBIExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DisplayProjectTimeSummaryTest {
    static ObservingToolGui gui;
    static ObsProject project;

    @BeforeAll
    static void start() throws Exception {
        // Set before the services are initialised, and cleared again in stop().
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
        SwingUtilities.invokeAndWait(() -> {
            gui = new ObservingToolController().getGui();
            project = ProjectFactory.emptyProject();
            gui.showProject(project);
        });
        // This runs after the window shows the project. The VLBI test changes this value and then
        // puts it back.
        project.getObsProposal().setProposalTypeString("Regular");
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(gui::dispose);
        System.clearProperty("otData.dir");
    }

    /**
     * ghz sets both the window's centre and the representative frequency, and decDeg sets the
     * declination at a fixed J2000 RA of 83.8 degrees. The tests pair 230 GHz at -30 with 100 GHz
     * at +70.
     */
    static ScienceGoal goal(String name, double ghz, double decDeg) {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName(name);
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(ghz, "w", 1875, 14.648);
        w.setIsSkyFrequency(true);
        w.setRepresentativeWindow(true);
        ssp.addAbstractScienceSpectralWindow(w);
        w.resetCorrConfigMode();
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(ghz));
        goal.getPerformanceParameters().getDesiredSensitivity().setContentAndUnit(0.5, Sensitivity.UNIT_MJY);
        goal.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(0.5, Angle.UNIT_ARCSEC);
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, decDeg, SkyCoordinates.SYSTEM_J2000);
        goal.getKeyTargetParameters().setSourceName(name + " source");
        return goal;
    }

    /**
     * Looks through each menu's items by text. getItem returns null for entries that are not menu
     * items, such as separators, hence the null check. Throws an AssertionError naming the text
     * when no menu holds it.
     */
    static JMenuItem menuItem(String text) {
        for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = gui.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    @Test
    void timeSummaryOfTheProjectIsShownFromTheMenu() throws Exception {
        project.getObsProposal().addAbstractScienceGoal(goal("Disk", 230, -30));
        project.getObsProposal().addAbstractScienceGoal(goal("Never seen", 100, 70));
        // The dialog is found among all windows as the visible JDialog titled "Project Summary".
        // It must therefore already be showing when invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> menuItem("Project Time Summary").doClick());
        JDialog window = (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isVisible() && "Project Summary".equals(((JDialog) w).getTitle())).findFirst().orElseThrow();
        try {
            assertEquals(1300, window.getWidth());
            // The content pane is expected to hold a scroll pane at index 0 whose view is an
            // editor pane. The document text is read without its markup.
            JEditorPane pane = (JEditorPane) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            assertTrue(text.contains("Total and Calibration Times") && text.contains("Disk") && text.contains("Never seen"), text);
            // the goal that can be estimated has hours on the 12 m array; the other only dashes
            String disk = text.substring(text.indexOf("Disk"), text.indexOf("Never seen"));
            assertTrue(disk.contains(" h") || disk.contains(" min"), disk);
            // and data of the 12 m array, at its average rate
            String data = text.substring(text.indexOf("Data Volumes"));
            assertTrue(data.substring(data.indexOf("Disk"), data.indexOf("Never seen")).contains("B/s"), data);
            assertFalse(text.contains("fonts.googleapis"));
        } finally {
            // The dialog is disposed even when a check fails, so later tests do not find a stale
            // window.
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void vlbiProposalsGetTheDefaultSetupAndLinesWhereThePolicyAllows() throws Exception {
        // Both the proposal type and the static flag are saved, so the finally block can restore
        // them for the shared project and for other tests.
        String type = project.getObsProposal().getProposalTypeString();
        boolean spectralLines = VLBIExpert.IS_VLBI_SPECTRALLINE_ENABLED;
        project.getObsProposal().setProposalTypeString("VLBI");
        try {
            ScienceGoal goal = goal("VLBI", 230, -30);
            VLBIExpert.setToVLBIDefaultSpectralConfiguration(goal);
            SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
            assertTrue(ssp.isSingleContinuum());
            // The continuum is at 93.268 GHz and the first window is centred at 86.268 GHz, 7 GHz
            // below it.
            assertEquals(93.268, ssp.getSingleContinuumFrequency().getContentInGHz(), 1e-9);
            assertEquals(86.268, ssp.getScienceSpectralWindow(0).getCenterFrequency().getContentInGHz(), 1e-9);
            assertEquals(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_HIGHRES, ssp.getSingleContinuumCorrelatorMode());
            // where the policy allows VLBI spectral lines, a VLBI goal may hold one, but continuum is no line
            VLBIExpert.IS_VLBI_SPECTRALLINE_ENABLED = true;
            assertFalse(VLBIExpert.isScienceGoalLegalVLBISpectralLine(goal));
            // A full setup makes the goal a line goal. The next two checks show it is legal only
            // while the proposal type is VLBI.
            ssp.setType(SpectralSetupParameters.TYPE_FULL);
            assertTrue(VLBIExpert.isScienceGoalLegalVLBISpectralLine(goal));
            project.getObsProposal().setProposalTypeString("Regular");
            assertFalse(VLBIExpert.isScienceGoalLegalVLBISpectralLine(goal));
        } finally {
            VLBIExpert.IS_VLBI_SPECTRALLINE_ENABLED = spectralLines;
            project.getObsProposal().setProposalTypeString(type);
        }
    }
}
