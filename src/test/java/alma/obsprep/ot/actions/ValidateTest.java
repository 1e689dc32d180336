/*
 * Drives the tool's Validate menu action end to end and checks which errors reach the project's
 * problem list. One controller is built on the Swing event thread before any test and disposed
 * after the last. Each test builds a fresh project with validProject, changes one part of its only
 * science goal, and passes it to validate. validate shows the project, listens to its problem
 * model, fires every Validate action in the menu bar, waits for the FINISHED event and then reads
 * the problems back as strings, which errors filters down to those of error severity.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.valdef.ProblemListEvent;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Validation as the main window's Tool menu runs it, with its problems in the Problems pane. */
class ValidateTest {

    /**
     * Shared by every test in the class, and built and disposed only on the event thread so its
     * Swing components are touched there alone.
     */
    private static ObservingToolController controller;

    @BeforeAll
    static void init() throws Exception {
        GenerationFixtures.init();
        // invokeAndWait blocks until construction ends, so controller is set before the first test
        // runs.
        SwingUtilities.invokeAndWait(() -> controller = new ObservingToolController());
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> controller.getGui().dispose());
        // Clears the otData.dir system property so it does not carry over to later test classes in
        // the same JVM.
        System.clearProperty("otData.dir");
    }

    /** A phase 1 project with all a proposal needs and one CO(2-1) goal on a southern source. */
    static ObsProject validProject() throws Exception {
        ObsProject project = ProjectFactory.emptyProject();
        project.setProjectName("Disk survey");
        project.setPI("pi");
        ObsProposal proposal = project.getObsProposal();
        Investigator pi = Investigator.createInvestigator();
        pi.setUserId("pi");
        pi.setFullName("P. Investigator");
        pi.setAssociatedExec("EU");
        proposal.setPrincipalInvestigator(pi);
        proposal.setProposalTypeString("Regular");
        proposal.setKeyword(new String[] {"Disks around low-mass stars"});
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("CO disk");
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ssp.setType(SpectralSetupParameters.TYPE_FULL);
        ssp.addScienceSpectralWindow(-1, 0, window(230.538));
        // Matches the sky frequency of the single window added above, 230.538 GHz.
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.538));
        PerformanceParameters pp = goal.getPerformanceParameters();
        pp.getDesiredSensitivity().setContentAndUnit(1, Sensitivity.UNIT_MJY);
        pp.getDesiredAngularResolution().setContentAndUnit(0.5, Angle.UNIT_ARCSEC);
        goal.getKeyTargetParameters().setSourceName("TW Hya");
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, -34.7, SkyCoordinates.SYSTEM_ICRS);
        goal.getTechnicalJustification().setSensitivityJustification("Detects the outer disk in CO");
        proposal.addAbstractScienceGoal(goal);
        return project;
    }

    static ScienceSpectralWindow window(double skyGHz) {
        // The name is built from the frequency, so window(230.538) is named "w230.538". The other
        // two arguments are the same for every window a test adds.
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(skyGHz, "w" + skyGHz, 1875, 0.48828125);
        w.setIsSkyFrequency(true);
        // Every window from this helper is flagged as representative, including the second window
        // some tests add.
        w.setRepresentativeWindow(true);
        return w;
    }

    static ScienceGoal goal(ObsProject project) throws Exception {
        // Takes the first goal, which assumes the proposal has at least one, as validProject
        // ensures.
        return project.getObsProposal().getAbstractScienceGoalScienceGoal()[0];
    }

    /** Runs the Validate item of the Tool menu on the project and returns its problems as "severity: description". */
    static List<String> validate(ObsProject project) throws Exception {
        // Counted down once by the listener when the model reports FINISHED; the test thread waits
        // on it below.
        CountDownLatch finished = new CountDownLatch(1);
        // A one-element array, because the lambda cannot assign a local variable.
        ProblemListModel[] model = new ProblemListModel[1];
        SwingUtilities.invokeAndWait(() -> {
            controller.getGui().showProject(project);
            model[0] = controller.getGui().getProblemModel(project);
            // The listener is registered in the same event-thread task, before the action fires,
            // so a FINISHED event cannot arrive unseen.
            model[0].addProblemListListener(e -> {
                if (e.getType() == ProblemListEvent.FINISHED) {
                    finished.countDown();
                }
            });
            JMenuBar bar = controller.getGui().getJMenuBar();
            // Scans each item of each menu and fires every Validate action it finds, with a null
            // event. If none is found, the latch is never released and the wait below fails.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    Action a = menu.getItem(j).getAction();
                    if (a instanceof Validate) {
                        a.actionPerformed(null);
                    }
                }
            }
        });
        // Fails the test if FINISHED does not arrive within 120 seconds, rather than hanging the
        // build.
        assertTrue(finished.await(120, TimeUnit.SECONDS), "validation finished");
        List<String> problems = new ArrayList<>();
        for (int i = 0; i < model[0].getSize(); i++) {
            Problem p = model[0].getProblemAt(i);
            // Gives entries such as "Error: A target has no source name"; errors relies on the
            // severity text coming first.
            problems.add(p.getSeverity() + ": " + p.getDescription());
        }
        return problems;
    }

    static List<String> errors(List<String> problems) {
        // A case-sensitive prefix match, so warnings and other severities are dropped.
        return problems.stream().filter(p -> p.startsWith("Error")).toList();
    }

    @Test
    void validNewProjectHasNoErrors() throws Exception {
        List<String> problems = validate(validProject());
        // The full problem list, warnings included, is the failure message, so a failure shows
        // everything validation reported.
        assertEquals(List.of(), errors(problems), problems.toString());
    }

    @Test
    void missingSourceIsReported() throws Exception {
        ObsProject project = validProject();
        goal(project).getKeyTargetParameters().setSourceName("");
        assertTrue(errors(validate(project)).contains("Error: A target has no source name"));
    }

    @Test
    void windowOutsideTheBandsIsReported() throws Exception {
        ObsProject project = validProject();
        // Adds a second window at 1200 GHz after the first. The expected message shows the
        // frequency with four decimals.
        goal(project).getSpectralSetupParameters().addScienceSpectralWindow(-1, 1, window(1200));
        List<String> errors = errors(validate(project));
        assertTrue(errors.stream().anyMatch(e -> e.contains("1200.0000 GHz (sky) is outside the receiver bands")), errors.toString());
    }

    @Test
    void windowsNoTuningCanReachAreReported() throws Exception {
        ObsProject project = validProject();
        goal(project).getSpectralSetupParameters().addScienceSpectralWindow(-1, 1, window(272));
        List<String> errors = errors(validate(project));
        // Either wording of the setup failure is accepted when the 272 GHz window is added beside
        // the 230.538 GHz one.
        assertTrue(errors.stream().anyMatch(e -> e.contains("spectral setup is not compatible") || e.contains("Spectral setup is not valid")),
                errors.toString());
    }
}
