/*
 * Checks observing-time estimates for a science goal. Each test builds a goal with the goal
 * helper, wraps it in an ObservingTimeCalculator, and compares the calculator's on-source,
 * calibration and total times with each other and with the goal's own answer. @BeforeAll must run
 * first: it sets otData.dir to config/otData and then calls InitServices.init. @AfterAll clears
 * the property again. Most expected values are derived from other results of the same calculator,
 * so the tests pin the relations between times. Only the time-constrained and polarization cases
 * assert absolute seconds.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservingTimeCalculatorTest {

    @BeforeAll
    static void init() throws Exception {
        // Set before InitServices.init runs, so that initialisation sees config/otData as
        // otData.dir.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        // Cleared so that later test classes in the same JVM do not inherit the directory.
        System.clearProperty("otData.dir");
    }

    /** A 230 GHz goal of a proposal (one FDM window; sensitivity over 31.25 MHz), of 0.1 arcsec resolution (configuration C-5), on one target at the declination. */
    static ScienceGoal goal(double sensitivityMJy, double decDeg) {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("Disk");
        // Each call adds its goal to a fresh proposal, so two goals from this helper never share a
        // proposal.
        ObsProposal.createObsProposal().addAbstractScienceGoal(goal);
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ssp.setType(SpectralSetupParameters.TYPE_FULL);
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(230, "w", 1875, 0.488);
        w.setIsSkyFrequency(true);
        w.setRepresentativeWindow(true);
        ssp.addAbstractScienceSpectralWindow(w);
        // Called only after the window has been added to ssp and marked as the representative
        // window.
        w.resetCorrConfigMode();
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230));
        PerformanceParameters pp = goal.getPerformanceParameters();
        pp.getDesiredSensitivity().setContentAndUnit(sensitivityMJy, Sensitivity.UNIT_MJY);
        pp.setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER);
        // Together with the USER measure set just above, the sensitivity refers to a 31.25 MHz
        // width rather than the window's own width.
        pp.getDesiredSensitivityReferenceFrequencyWidth().setContentAndUnit(31.25, Frequency.UNIT_MHZ);
        pp.getDesiredAngularResolution().setContentAndUnit(0.1, Angle.UNIT_ARCSEC);
        // The right ascension is fixed at 83.8 deg and only the declination varies. The tests use
        // -30 for a target that can be observed and 60 for one that raises
        // SourceNeverVisibleException.
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, decDeg, SkyCoordinates.SYSTEM_J2000);
        goal.getKeyTargetParameters().setSourceName("src");
        return goal;
    }

    @Test
    void goalTimeIsItsTimeOnSourceWithCalibrationsAndOverheads() throws Exception {
        ScienceGoal goal = goal(0.2, -30);
        ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);
        double onSource = otc.getTheoreticalOnSourceTimeForArray(Array.ARRAY_12M).getSecs();
        // the goal answers for its array as the calculator does
        assertEquals(otc.getTotalRequestedTime(Array.ARRAY_12M).getSecs(), goal.getTotalRequestedTime(Array.ARRAY_12M).getSecs(), 1e-6);
        // the radiometer equation: half the noise takes four times as long
        assertEquals(4 * onSource, new ObservingTimeCalculator(goal(0.1, -30)).getTheoreticalOnSourceTimeForArray(Array.ARRAY_12M).getSecs(), 1e-6 * onSource);
        // the flags add calibrations and overheads (a tenth of the time on source while on source)
        assertEquals(onSource, otc.getTotalRequestedTime(Array.ARRAY_12M, false, false, false).getSecs(), 1e-6);
        assertEquals(1.1 * onSource, otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, false).getSecs(), 1e-6);
        // With only the third flag on, the excess over the on-source time is the calibration time.
        // It is used below to rebuild the default total.
        double calibration = otc.getTotalRequestedTime(Array.ARRAY_12M, false, false, true).getSecs() - onSource;
        double total = otc.getTotalRequestedTime(Array.ARRAY_12M).getSecs();
        int executions = otc.getSBExecutionCount(Array.ARRAY_12M);
        // Executions are the on-source seconds divided by 2400 and rounded up. For example, 5000 s
        // gives ceil(2.08) = 3.
        assertEquals((int) Math.ceil(onSource / 2400), executions);
        assertTrue(executions > 1, "at most 40 minutes on source per execution");
        // The default total is built from five terms: on-source time, its 10 % overhead, the
        // calibrations, the overhead for calibration observations, and a fixed 180 s per
        // execution. With 3 executions the last term is 540 s.
        assertEquals(total, onSource * 1.1 + calibration + otc.getOverheadTimeForCalObs().getSecs() + 180 * executions, 1e-6);
        // each execution calibrates the bandpass once and brackets the target with phase calibrations
        Map<CalType, TimeSummary> summary = otc.getCalibrationTimeSummary();
        assertEquals(executions, summary.get(CalType.Bandpass).getNumberOfCalibrationExecutions());
        assertTrue(summary.get(CalType.Phase).getNumberOfCalibrationExecutions() >= 2 * executions);
        // The bandpass entry is expected to include the atmospheric calibration.
        assertTrue(summary.get(CalType.Bandpass).isAtmCalIncluded());
        double sum = summary.values().stream().mapToDouble(s -> s.getTotalCalibrationTime().getSecs()).sum();
        // The calibration totals of all types must add up to the calibration time plus the
        // calibration-observation overhead. The summary therefore carries that overhead as well.
        assertEquals(calibration + otc.getOverheadTimeForCalObs().getSecs(), sum, 1e-6);
        // This goal never calls setUseACA, and the 7 m array gets no time.
        assertEquals(0, otc.getTotalRequestedTime(Array.ARRAY_7M).getSecs(), 1e-9);
    }

    @Test
    void otherConfigurationsAndArraysFollowTheFirst() throws Exception {
        ScienceGoal goal = goal(0.2, -30);
        PerformanceParameters pp = goal.getPerformanceParameters();
        // structures of 10 arcsec are beyond C-5 at 230 GHz: C-2 observes them as well
        pp.getDesiredLargestScale().setContentAndUnit(10, Angle.UNIT_ARCSEC);
        pp.setUseACA(true);
        // Turning on ACA and TP gives the 7 m and total power arrays time of their own, which is
        // checked further down.
        pp.setUseTP(true);
        ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);
        double extended = otc.getTheoreticalOnSourceTimeForArray(Array.ARRAY_12M).getSecs();
        // With only the second flag set, the result is the time of the compact second
        // configuration alone. It is expected to equal the extended time scaled by sqrt(314 /
        // 1400).
        double compact = otc.getTotalRequestedTime(Array.ARRAY_12M, false, true, false).getSecs();
        assertEquals(extended * Math.sqrt(314 / 1400.0), compact, 1e-6 * extended);
        assertEquals(2, otc.getNumberOfAntennaConfigurations(RequestedArray.TWELVE_M));
        // With true, the on-source total adds both 12 m configurations.
        assertEquals(extended + compact, otc.getTotalOnSourceTime(Array.ARRAY_12M, true).getSecs(), 1e-6 * extended);
        // Given the extended time, this method must reproduce the same compact time on its own.
        assertEquals(compact, otc.getTimeForSecond12mCompactArray(Time.createTimeSec(extended), true).getSecs(), 1e-6 * extended);
        double aca = otc.getTheoreticalOnSourceTimeForArray(Array.ARRAY_7M).getSecs();
        // The 7 m time is expected to be five times the compact 12 m time, and the TP time 1.7
        // times the 7 m time.
        assertEquals(5 * compact, aca, 1e-6 * aca);
        assertEquals(1.7 * aca, otc.getTheoreticalOnSourceTimeForArray(Array.ARRAY_TP).getSecs(), 1e-6 * aca);
        // For all configurations, the 7 m request is the larger of the 7 m and TP totals. For
        // example, 7 m at 10 h and TP at 12 h give 12 h.
        assertEquals(Math.max(otc.getTotalRequestedTime(Array.ARRAY_7M).getSecs(), otc.getTotalRequestedTime(Array.ARRAY_TP).getSecs()),
                otc.getRequestedTimeForAllConfigurations(Array.ARRAY_7M, true).getSecs(), 1e-6);
        // a stand-alone ACA goal is observed by the 7 m array alone, from its own sensitivity
        pp.setResolutionOption(PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA);
        // A new calculator is built after the resolution option changes, because the earlier one
        // was created before the change.
        ObservingTimeCalculator saca = new ObservingTimeCalculator(goal);
        assertEquals(0, saca.getTotalRequestedTime(Array.ARRAY_12M).getSecs(), 1e-9);
        // With no 12 m time, the 7 m on-source time is expected to exceed the 12 m extended time
        // of the same goal.
        assertTrue(saca.getTheoreticalOnSourceTimeForArray(Array.ARRAY_7M).getSecs() > extended);
    }

    @Test
    void goalsThatCannotBeEstimatedSayWhy() throws Exception {
        InvalidObsProgramParametersException e = assertThrows(InvalidObsProgramParametersException.class,
                () -> new ObservingTimeCalculator(goal(0.2, 60)).getTotalRequestedTime(Array.ARRAY_12M));
        assertInstanceOf(SourceNeverVisibleException.class, e.getCause());
        ScienceGoal noFrequency = goal(0.2, -30);
        // A zero representative frequency is the case under test.
        noFrequency.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(0));
        ObservingTimeCalculator otc = new ObservingTimeCalculator(noFrequency);
        assertThrows(ObservingTimeCalculator.UnableToCalculateTimeEstimateException.class, () -> otc.getTotalTimeForScienceGoal(true, false, false, false));
        // With the same goal, setting the second flag turns the failure into a positive time.
        assertTrue(otc.getTotalTimeForScienceGoal(true, true, false, false).getSecs() > 0);
        // a time-constrained goal keeps the time asked for when its limits are used
        ScienceGoal constrained = goal(0.2, -30);
        constrained.getPerformanceParameters().setIsTimeConstrained(true);
        constrained.getPerformanceParameters().setDesiredTime(Time.createTimeMin(25));
        // 25 minutes is 1500 s, returned exactly.
        assertEquals(1500, new ObservingTimeCalculator(constrained).getTotalTimeForScienceGoal(true).getSecs(), 1e-9);
        // full polarization is observed over three hours at least, in sessions
        ScienceGoal polarization = goal(1, -30);
        polarization.getSpectralSetupParameters().setPolarisation(SpectralSetupParameters.POLARISATION_FULL);
        ObservingTimeCalculator pol = new ObservingTimeCalculator(polarization);
        assertTrue(pol.isSBToBeExecutedUsingSessions());
        // Even at 1 mJy, the polarization goal gets exactly 3 h, that is 10800 s.
        assertEquals(3 * 3600, pol.getTotalTimeForScienceGoal(true, false, false, false).getSecs(), 1e-6);
        assertTrue(pol.getCalibrationTimeSummary().containsKey(CalType.Polarization));
        // An invisible target yields an empty calibration summary rather than an exception.
        assertTrue(new ObservingTimeCalculator(goal(0.2, 60)).getCalibrationTimeSummary().isEmpty());
    }
}
