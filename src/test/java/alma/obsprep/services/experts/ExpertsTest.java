/*
 * Checks several expert services: ACA necessity and ACA sensitivities, shadowing tables,
 * correlator timing and mode choice, single-continuum baseband placement, VLBI flags, bounding
 * rectangles of pointings, and observing-mode scripts. Goals come from the goal helper, which sets
 * one 230 GHz window, a resolution and a declination. @BeforeAll must first set otData.dir and run
 * InitServices.init. The acaNeeded helper sets the estimator's parameters and then asks it.
 * getInfo, read after it, describes that last call, so the order of calls in the ACA test matters.
 */
package alma.obsprep.services.experts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.KeywordValue;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExpertsTest {

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    /** A 230 GHz goal asking for the resolution, on a target at the declination. */
    static ScienceGoal goal(double resolutionArcsec, double decDeg) {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(230, "w", 1875, 31.25);
        w.setIsSkyFrequency(true);
        ssp.addAbstractScienceSpectralWindow(w);
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230));
        goal.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(resolutionArcsec, Angle.UNIT_ARCSEC);
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, decDeg, SkyCoordinates.SYSTEM_J2000);
        return goal;
    }

    static boolean acaNeeded(ScienceGoal goal, double lasArcsec, ACANecessityEstimator estimator) {
        // The frequency given to the estimator is 230 GHz, matching the goal's window.
        estimator.setParameters(Angle.createAngleArcsec(lasArcsec), Frequency.createFrequencyGHZ(230));
        return estimator.isACANecessary(goal);
    }

    @Test
    void acaIsRecommendedForScalesNo12mConfigurationRecoversAndReachesItsSensitivity() {
        ACANecessityEstimator estimator = new ACANecessityEstimator();
        // 0.1 arcsec is C-5, which with its compact partner C-2 recovers up to 9.8 arcsec at 230 GHz
        ScienceGoal goal = goal(0.1, -23);
        // A zero largest scale is reported as point sources and does not need the ACA.
        assertFalse(acaNeeded(goal, 0, estimator));
        assertTrue(estimator.getInfo().contains("point sources"));
        assertFalse(acaNeeded(goal, 5, estimator));
        // 15 arcsec exceeds the 9.8 arcsec that C-5 with C-2 recovers, so the ACA is recommended.
        assertTrue(acaNeeded(goal, 15, estimator));
        assertTrue(estimator.getInfo().contains("ACA use is recommended"));
        // the ACA cannot join the long baselines of C-10 (with C-7)
        assertFalse(acaNeeded(goal(0.01, -23), 5, estimator));
        assertTrue(estimator.getInfo().contains("It is not possible to use the ACA"));
        // the 7 m array, in three times the 12 m time, reaches (12/7)^2 sqrt(43*42 / (10*9) / 3) of its noise; the three TP
        // dishes sqrt(43*42 / 3 / 3) (little shadowing at the zenith)
        goal.getPerformanceParameters().getDesiredSensitivity().setContentAndUnit(1, Sensitivity.UNIT_MJY);
        ACAExpert aca = ACAExpert.getInstance(goal);
        // Dividing the Jy result by 1e-3 gives it in units of the goal's 1 mJy. The expected 7 m
        // factor is 2.94 * sqrt(1806 / 270) ≈ 2.94 * 2.59 ≈ 7.6. The TP factor is sqrt(1806 / 9) ≈
        // 14.2.
        assertEquals(144 / 49.0 * Math.sqrt(43 * 42 / 90.0 / 3), aca.getACA7SensitivityJy() / 1e-3, 0.01);
        assertEquals(Math.sqrt(43 * 42 / 9.0), aca.getTPSensitivityJy() / 1e-3, 0.01);
        goal.getPerformanceParameters().setResolutionOption(PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA);
        // A stand-alone ACA goal needs the ACA even when its largest scale is zero.
        assertTrue(acaNeeded(goal, 0, estimator));
    }

    @Test
    void shadowingComesFromTheNearestDeclinationOfTheConfiguration() throws Exception {
        assertEquals(2.84, Shadowing.getShadowingPercentageForDeclination("7M", Angle.createAngleDegs(-67)), 1e-9);
        // -67.3 deg gets the same 2.84 as -67 deg, the nearest declination of the table.
        assertEquals(2.84, Shadowing.getShadowingPercentageForDeclination("7M", Angle.createAngleDegs(-67.3)), 1e-9);
        assertEquals(0, Shadowing.getShadowingPercentageForDeclination("C-9", Angle.createAngleDegs(-67)), 1e-9);
        // the 7 m array at -67 deg loses 2.84 %; the most compact 12 m configuration of a 0.1 arcsec goal (C-5) has no table
        ScienceGoal goal = goal(0.1, -67);
        // A 2.84 % loss becomes a time multiplier of 1 / 0.9716 ≈ 1.029.
        assertEquals(1 / (1 - 0.0284), Configuration.getShadowMultiplierForArray(Array.ARRAY_7M, goal), 1e-9);
        assertEquals(1, Configuration.getShadowMultiplierForArray(Array.ARRAY_12M, goal), 1e-9);
        // The TP array is expected to get no shadowing correction.
        assertEquals(1, Configuration.getShadowMultiplierForArray(Array.ARRAY_TP, goal), 1e-9);
    }

    @Test
    void correlatorTimesAreWholeDumpsAndSubscans() {
        CorrelatorExpert bl = CorrelatorExpert.getBLInstance();
        // The baseline correlator turns 100 into a 144 ms dump, while the ACA instance gives 16 ms
        // for the same argument.
        assertEquals(144, bl.calcDumpDurationInmsecs(100), 1e-9);
        assertEquals(2.016, bl.calcIntegrationDurationInsecs(), 1e-9);
        // 600 s in two subscans of whole 1.008 s integrations; 1 s integrations need whole 6 s (lcm with 48 ms)
        assertEquals(300.384, bl.calcSubscanDuration(600, 1.008, 1), 1e-9);
        // 300 s is a whole number of the 6 s units, 50 of them, so it stays 300 s.
        assertEquals(300, bl.calcSubscanDuration(600, 1.0, 1), 1e-9);
        // In FIVE_POINT mode the subscan is 60 integrations of 1.008 s, that is 60.48 s.
        assertEquals(60.48, bl.calcSubscanDuration(300, 1.008, "FIVE_POINT"), 1e-9);
        assertEquals(16, CorrelatorExpert.getACAInstance().calcDumpDurationInmsecs(100), 1e-9);
    }

    @Test
    void correlatorModesAreTheNominalOnesOfTheirFilterAndPolarization() {
        CorrelatorExpert bl = CorrelatorExpert.getBLInstance();
        CorrConfigMode tdm = bl.getContinuumMode(CorrPolarization.DOUBLE);
        assertEquals(CorrFilter.TDM, tdm.getFilter());
        assertEquals(CorrPolarization.DOUBLE, tdm.getPolarization());
        // of the 2 GHz FDM modes of the polarization, the nominal one has the fewest channels
        CorrConfigMode fdm = bl.getFDMContinuumMode(CorrPolarization.SINGLE_X);
        assertEquals(CorrFilter.TFB, fdm.getFilter());
        assertEquals(CorrPolarization.SINGLE_X, fdm.getPolarization());
        assertEquals(2000, fdm.getNominalBandwidth().getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
        assertEquals(CorrConfigMode.getAllModes().stream().filter(m -> m.getFilter() == CorrFilter.TFB && m.getPolarization() == CorrPolarization.SINGLE_X
                && m.getNominalBandwidth().getContentInUnits(Frequency.UNIT_MHZ) == 2000).mapToInt(CorrConfigMode::getNominalChannels).min().getAsInt(),
                fdm.getNominalChannels());
        // An empty set of windows gives the invalid mode rather than an exception.
        assertEquals(CorrConfigMode.INVALID_CORRCONFIGMODE, bl.determineCorrMode(Set.of()));
    }

    @Test
    void singleContinuumBasebandsSitAroundTheFrequency() {
        Frequency[] band6 = new SingleContinuumExpert(Frequency.createFrequencyGHZ(233)).getSingleContinuumBasebandCenters(false);
        // a sideband-separating receiver: two basebands on each side, 1 and 3 GHz inside its 10 GHz IF
        assertTrue(band6[0].getContentInGHz() < 226 && band6[3].getContentInGHz() > 240);
        // band 9 at 679 GHz is a listed non-standard setup
        assertArrayEquals(new double[] { 671, 673, 685, 687 },
                Stream.of(new SingleContinuumExpert(Frequency.createFrequencyGHZ(679)).getSingleContinuumBasebandCenters(false))
                        .mapToDouble(Frequency::getContentInGHz).toArray(), 1e-9);
    }

    @Test
    void vlbiSpectralLinesNeedThePolicy() {
        ScienceGoal goal = goal(0.1, -23);
        // A plain goal is not a legal VLBI spectral line, and passive phasing stays off until the
        // expected properties switch it on.
        assertFalse(VLBIExpert.isScienceGoalLegalVLBISpectralLine(goal));
        assertFalse(VLBIExpert.isPassivePhasingEnabled(goal));
        goal.getKeyTargetParameters().getExpectedProperties().setIsPassivePhasing(true);
        assertTrue(VLBIExpert.isPassivePhasingEnabled(goal));
    }

    @Test
    void pointingsAreBoundedByTheSmallestRectangle() {
        TargetParameters tp = goal(0.1, -23).getKeyTargetParameters();
        // Removes the default single point, so only the five offsets below are bounded.
        tp.clearSinglePoint();
        // a 40 x 10 arcsec block turned by 30 deg
        double c = Math.cos(Math.toRadians(30)), s = Math.sin(Math.toRadians(30));
        // The rows are the four corners and the centre of the block, each rotated by 30 deg. For
        // example, (40, 10) becomes (40c - 10s, 40s + 10c) ≈ (29.64, 28.66) arcsec.
        for (double[] p : new double[][] { { 0, 0 }, { 40, 0 }, { 40, 10 }, { 0, 10 }, { 20, 5 } }) {
            SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
            offset.setLongitude(Longitude.createLongitude(p[0] * c - p[1] * s, Angle.UNIT_ARCSEC));
            offset.setLatitude(Latitude.createLatitude(p[0] * s + p[1] * c, Angle.UNIT_ARCSEC));
            tp.addSinglePoint(offset);
        }
        Rectangle r = MinBoundingBoxExpert.getBoundingRectangle(tp);
        assertEquals(40, r.getLong().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
        assertEquals(10, r.getShort().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
        // The absolute value is taken because the sign of the angle is not pinned.
        assertEquals(30, Math.abs(r.getRotationAngle().getContentInUnits(Angle.UNIT_DEG)), 1e-6);
        // pointings on one line give a line: no width, its length and angle
        tp.removeSinglePoint(tp.getSinglePoint(2));
        tp.removeSinglePoint(tp.getSinglePoint(2));
        tp.removeSinglePoint(tp.getSinglePoint(2));
        r = MinBoundingBoxExpert.getBoundingRectangle(tp);
        assertEquals(40, r.getLong().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
        assertEquals(0, r.getShort().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
    }

    @Test
    void observingModesSetScriptAndExpertParameters() {
        ObservingModeExpert modes = ObservingModeExpert.getInstance();
        assertEquals("StandardSingleDish.py", modes.getControlScriptForMode("Standard Single Dish"));
        SchedBlock sb = SchedBlock.createSchedBlock();
        // updateSchedBlock returns true for a known mode and false for an unknown one, as checked
        // at the end.
        assertTrue(modes.updateSchedBlock(sb, "Expert Interferometry"));
        assertEquals("StandardInterferometry.py", sb.getObsProcedure().getObsProcScript());
        // the mode's own property overrides the script's
        KeywordValue[] parameters = sb.getExpertParameter();
        // Exactly one expert parameter is set, with the value "false".
        assertEquals(1, parameters.length);
        assertEquals("false", parameters[0].getValue());
        assertFalse(modes.updateSchedBlock(sb, "No such mode"));
    }
}
