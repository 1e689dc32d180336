/*
 * Checks ScienceGoalValidator on a goal built by goal(): one full-type spectral window on CO at
 * 230.538 GHz, sensitivity 1 mJy, resolution 0.5 arcsec and TW Hya as the key source, placed in a
 * new project's proposal. Each test changes one aspect of that goal. errors() validates it,
 * removes duplicate problems, commits them and keeps only the descriptions of errors.
 */
package alma.obsprep.ot.valdef.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScienceGoalValidatorTest {

    @BeforeAll
    static void init() throws Exception {
        // The data directory is set as a relative path before support classes are initialised.
        System.setProperty("otData.dir", "config/otData");
        InitServices.initModelSupportClasses();
    }

    /** A CO(2-1) goal on TW Hya in the proposal of a new project. */
    static ScienceGoal goal() throws Exception {
        ObsProject project = ProjectFactory.emptyProject();
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("CO disk");
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ssp.setType(SpectralSetupParameters.TYPE_FULL);
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(230.538, "CO", 1875, 0.48828125);
        w.setIsSkyFrequency(true);
        // The window is a sky frequency and the representative window, and the representative
        // frequency below is the same 230.538 GHz.
        w.setRepresentativeWindow(true);
        ssp.addScienceSpectralWindow(-1, 0, w);
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.538));
        PerformanceParameters pp = goal.getPerformanceParameters();
        pp.getDesiredSensitivity().setContentAndUnit(1, Sensitivity.UNIT_MJY);
        pp.getDesiredAngularResolution().setContentAndUnit(0.5, Angle.UNIT_ARCSEC);
        source(goal.getKeyTargetParameters(), "TW Hya", 165.47, -34.7);
        project.getObsProposal().addAbstractScienceGoal(goal);
        return goal;
    }

    static void source(TargetParameters tp, String name, double raDeg, double decDeg) {
        tp.setSourceName(name);
        tp.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(raDeg, decDeg, SkyCoordinates.SYSTEM_ICRS);
    }

    static List<String> errors(ScienceGoal goal) {
        DefaultProblemListModel plm = new DefaultProblemListModel();
        new ScienceGoalValidator().validate(goal, plm);
        // Duplicates are removed from the buffer before committing, so a repeated problem is
        // listed once; only committed problems are iterated.
        plm.removeDuplicateProblemsFromBuffer();
        plm.commitProblemsToModel();
        List<String> errors = new ArrayList<>();
        plm.iterator().forEachRemaining(p -> {
            // Warnings and other non-error problems are dropped.
            if (p.isError()) {
                errors.add(p.getDescription());
            }
        });
        return errors;
    }

    @Test
    void aPlainGoalPasses() throws Exception {
        assertEquals(List.of(), errors(goal()));
    }

    @Test
    void sourceNamesMustDifferOnceTrimmed() throws Exception {
        ScienceGoal goal = goal();
        TargetParameters twin = TargetParameters.createTargetParameters();
        // The second source differs only by surrounding spaces and a slightly shifted position,
        // and still triggers the uniqueness error.
        source(twin, " TW Hya ", 165.48, -34.71);
        goal.addTargetParameters(twin);
        assertEquals(List.of("All source names in a science goal must be unique"), errors(goal));
    }

    @Test
    void fullPolarisationExcludesTheACA() throws Exception {
        ScienceGoal goal = goal();
        goal.getSpectralSetupParameters().setPolarisation(SpectralSetupParameters.POLARISATION_FULL);
        goal.getPerformanceParameters().setUseACA(true);
        // The expected message ends in a space and must match exactly.
        assertTrue(errors(goal).contains("ACA observations are not permitted when full polarization is selected "));
        goal.getPerformanceParameters().setUseACA(false);
        // With the ACA off, no ACA message remains.
        assertFalse(errors(goal).stream().anyMatch(e -> e.startsWith("ACA observations")));
    }

    @Test
    void aProposalGoalNeedsATechnicalJustification() throws Exception {
        ScienceGoal goal = goal();
        // A null justification must be reported.
        goal.setTechnicalJustification(null);
        assertTrue(errors(goal).contains("No Technical Justification has been supplied"));
    }

    @Test
    void spreadOutWindowsCannotBeTunedAtOnce() throws Exception {
        ScienceGoal goal = goal();
        // A second window at 272 GHz, far from 230.538 GHz; either of two setup messages counts,
        // and the failure message lists all errors.
        ScienceSpectralWindow far = ScienceSpectralWindow.createScienceSpectralWindow(272, "far", 1875, 0.48828125);
        far.setIsSkyFrequency(true);
        goal.getSpectralSetupParameters().addScienceSpectralWindow(-1, 1, far);
        List<String> errors = errors(goal);
        assertTrue(errors.stream().anyMatch(e -> e.startsWith("Your spectral setup is not compatible") || e.startsWith("Spectral setup is not valid")),
                errors.toString());
    }
}
