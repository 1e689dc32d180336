/*
 * Exercises the calibration planning services: CalTimeCalculator's radiometer equation, the
 * settings held by the CalObsProperties singleton, and the defaults a CalObs built from a science
 * goal takes for channel width, flux, SNR, slew time, cycle time and calibration time. The goal
 * helper builds a goal with one representative sky window at a given frequency and resolution,
 * with its key target at a given declination. The configured helper creates the CalObs for a
 * calibration type and calls configure before returning it. Tests then change the calibrator, the
 * water vapour choice or the frequency on that object and read the results again.
 */
package alma.obsprep.services.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Flux;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalibrationTest {

    @BeforeAll
    static void init() throws Exception {
        // Goal, spectral window and value type factories need the model support classes set up
        // once before any test.
        InitServices.initModelSupportClasses();
    }

    /** A goal at the frequency (sky) with one representative window of the resolution, its target at the declination. */
    static ScienceGoal goal(double ghz, double resolutionMHz, double decDeg) {
        // Only the frequency, resolution and declination vary between calls; right ascension stays
        // at 83.8 deg and the window is both a sky frequency and the representative one.
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ssp.setType(SpectralSetupParameters.TYPE_FULL);
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(ghz, "w", 1875, resolutionMHz);
        w.setIsSkyFrequency(true);
        w.setRepresentativeWindow(true);
        ssp.addAbstractScienceSpectralWindow(w);
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(ghz));
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, decDeg, SkyCoordinates.SYSTEM_J2000);
        goal.getKeyTargetParameters().setSourceName("src");
        return goal;
    }

    static CalObs configured(CalType type, ScienceGoal goal) {
        // The factory picks the class by type: a Focus calibration comes back as a DelayCalObs, as
        // the defaults test asserts.
        CalObs obs = CalObs.createCalObs(type, goal);
        obs.configure();
        return obs;
    }

    @Test
    void rawCalibrationTimeFollowsTheRadiometerEquation() throws Exception {
        // 100 K, efficiency 0.88, 100 m2, 1 Jy, SNR 10, 1 GHz and 11 antennas give about 0.049 s
        CalTimeData data = new CalTimeData() {
            public Frequency getChannelWidth() { return Frequency.createFrequencyGHZ(1); }
            public Temperature getTsys() { return Temperature.createTemperature(100, Temperature.UNIT_K); }
            public Flux getCalibratorFlux() { return Flux.createFlux(1, Flux.UNIT_JY); }
            public double getEffectiveApertureArea() { return 100; }
            public double getCorrelatorEfficiency() { return 0.88; }
            public double getSNR() { return 10; }
            public int getNoOfAntennas() { return 11; }
        };
        assertEquals(0.0492, CalTimeCalculator.rawCalTime(data).getSecs(), 1e-4);
    }

    @Test
    void settingsAreReadWithTheirUnitsAndBandsFallBack() {
        CalObsProperties p = CalObsProperties.getInstance();
        // A band with its own entry, such as band 3 at 1.5 Jy, uses it; band 5 has no entry and
        // gets the general bandpass flux.
        assertEquals(1.5, p.getBandpassFlux("ALMA_RB_03").getContentInUnits(Flux.UNIT_JY), 1e-9);
        assertEquals(p.getBandpassFlux().getContentInUnits(Flux.UNIT_JY), p.getBandpassFlux("ALMA_RB_05").getContentInUnits(Flux.UNIT_JY), 1e-9);
        // Values come back as typed quantities in their units: a 1800 s pointing cycle, 6 m/s of
        // wind and 8 channels per FDM bandpass bin.
        assertEquals(1800, p.getPointingCycleTime().getSecs(), 1e-9);
        assertEquals(6, p.getAverageWindSpeed().getContentInUnits(Speed.UNIT_M_S), 1e-9);
        assertEquals(8, p.getBandpassCalBinsizeFDM());
        // a file with an unknown key loads no settings at all
        System.setProperty("Telescope", "Broken");
        try {
            CalObsProperties.refresh();
            assertNull(CalObsProperties.getInstance());
        } finally {
            System.clearProperty("Telescope");
            CalObsProperties.refresh();
        }
    }

    @Test
    void calibrationsTakeTheirDefaultsFromSettingsAndGoal() {
        ScienceGoal fdm = goal(100, 0.488, -30);
        assertInstanceOf(DelayCalObs.class, CalObs.createCalObs(CalType.Focus, fdm));
        // fine (FDM) resolutions average 8 channels, coarse (TDM) ones none; no resolution means the whole bandwidth
        assertEquals(8 * 0.488, configured(CalType.Bandpass, fdm).getChannelWidth().getContentInUnits(Frequency.UNIT_MHZ), 1e-6);
        assertEquals(31.25, configured(CalType.Bandpass, goal(100, 31.25, -30)).getChannelWidth().getContentInUnits(Frequency.UNIT_MHZ), 1e-6);
        CalObs bandpass = configured(CalType.Bandpass, fdm);
        assertEquals(1.5, bandpass.getCalibratorFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
        // With no calibrator chosen, the bandpass takes the band 3 flux of 1.5 Jy and an SNR of
        // 50.
        assertEquals(50, bandpass.getSNR(), 1e-9);
        // pointing needs the beam over the 2 arcsec accuracy: 58 arcsec at 100 GHz, half that at 200 GHz
        double snr100 = configured(CalType.Pointing, fdm).getSNR();
        // 58 / 2 gives 29, matching the asserted 29.1 within its 0.1 tolerance.
        assertEquals(29.1, snr100, 0.1);
        assertEquals(snr100 / 2, configured(CalType.Pointing, goal(200, 0.488, -30)).getSNR(), 1e-6);
        // a resolved (solar-system) amplitude calibrator needs less signal
        CalObs amplitude = configured(CalType.Amplitude, fdm);
        assertEquals(30, amplitude.getSNR(), 1e-9);
        // The first name in the known solar-system list is enough; configure runs again so that
        // the SNR is recomputed, dropping from 30 to 20.
        amplitude.setCalibratorSourceName(CalibrationTargetParameters.getKnownSolarSystemCalibratorsList().get(0));
        amplitude.configure();
        assertEquals(20, amplitude.getSNR(), 1e-9);
    }

    @Test
    void calibratorsGiveTheirFluxAndPosition() {
        ScienceGoal goal = goal(230, 0.488, -30);
        CalObs phase = configured(CalType.Phase, goal);
        QuerySource qs = QuerySource.createQuerySource();
        qs.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
        qs.setMinFlux(Flux.createFlux(0.2, Flux.UNIT_JY));
        qs.setMaxFlux(Flux.createFlux(1.0, Flux.UNIT_JY));
        phase.setQuerySource(qs);
        // With only a 0.2 to 1.0 Jy query range, the flux is its midpoint, (0.2 + 1.0) / 2 = 0.6
        // Jy, and the one-way slew is 3 s.
        assertEquals(0.6, phase.getCalibratorFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
        assertEquals(3, phase.onewayMotionTime().getSecs(), 1e-9);
        // a calibrator for another intent changes nothing
        qs.setIntendedUse(QuerySource.INTENDEDUSE_BANDPASS);
        qs.setMaxFlux(Flux.createFlux(3.0, Flux.UNIT_JY));
        // The same source relabelled for bandpass, with a 3 Jy upper limit, leaves the phase
        // calibrator's 0.6 Jy unchanged.
        phase.setQuerySource(qs);
        assertEquals(0.6, phase.getCalibratorFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
        // a catalogue quasar 6 deg away: the flux nearest the frequency, 1.5 + 6/3 s to slew, and its own atmospheric calibration
        CalibrationTargetParameters ctp = CalibrationTargetParameters.createCalibrationTargetParameters();
        ctp.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
        ctp.setNonSiderealMotion(false);
        ctp.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, -36, SkyCoordinates.SYSTEM_J2000);
        // Catalogue fluxes at 100 and 230 GHz; the 230 GHz goal selects 0.7 Jy.
        for (double[] fluxAt : new double[][] { { 100, 1.2 }, { 230, 0.7 } }) {
            CalibrationTargetProperties props = CalibrationTargetProperties.createCalibrationTargetProperties();
            props.setFrequency(Frequency.createFrequencyGHZ(fluxAt[0]));
            props.setFlux(Flux.createFlux(fluxAt[1], Flux.UNIT_JY));
            ctp.addCalibrationTargetProperties(props);
        }
        phase.setCalibrationTargetParameters(ctp);
        assertEquals(0.7, phase.getCalibratorFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);
        // The calibrator sits at -36 deg against the target's -30 deg: 1.5 + 6 / 3 = 3.5 s.
        assertEquals(3.5, phase.onewayMotionTime().getSecs(), 1e-6);
        // At 6 deg away an atmospheric calibration of 30 s is needed; moved to -31 deg, 1 deg
        // away, none is needed and it costs 0 s.
        assertTrue(phase.atmCalRequired(null));
        assertEquals(30, phase.atmCalTime(null).getSecs(), 1e-9);
        ctp.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.8, -31, SkyCoordinates.SYSTEM_J2000);
        phase.setCalibrationTargetParameters(ctp);
        assertFalse(phase.atmCalRequired(null));
        assertEquals(0, phase.atmCalTime(null).getSecs(), 1e-9);
    }

    @Test
    void checkSourcesRecurOnTheirOwnCycle() {
        // The check source cycle is 1200 s, that is 20 minutes.
        assertEquals(1200, configured(CalType.CheckSource, goal(100, 0.488, -30)).cycleTime().getSecs(), 1e-9);
    }

    @Test
    void timesFollowWeatherFrequencyAndCalibratorStrength() throws Exception {
        // the phase cycle: the wind carries the phase screen 30 deg of rms away, within 2 and 20 minutes
        CalObs phase = configured(CalType.Phase, goal(345, 0.488, -30));
        // Water vapour choice 4 at 345 GHz gives about 334 s; choice 0 gives 1200 s, the 20-minute
        // ceiling.
        phase.setWvChoice(4);
        assertEquals(334, phase.cycleTime().getSecs(), 2);
        phase.setWvChoice(0);
        assertEquals(1200, phase.cycleTime().getSecs(), 1e-6);
        phase.setWvChoice(6);
        phase.setCalFrequency(Frequency.createFrequencyGHZ(650));
        // Choice 6 with the calibration moved to 650 GHz reaches the 120 s floor, the 2-minute
        // lower bound.
        assertEquals(120, phase.cycleTime().getSecs(), 1e-6);
        // a bandpass beyond 20 minutes moves to the 3 Jy calibrator: (1 / 3)^2 of the time
        CalObs bandpass = configured(CalType.Bandpass, goal(100, 0.488, -30));
        bandpass.setCalibratorFlux(Flux.createFlux(1, Flux.UNIT_JY));
        // 60 minutes is beyond the 20-minute limit, so the 1 Jy calibrator is swapped for 3 Jy:
        // 3600 s / 9 = 400 s, while 10 minutes stays at 600 s.
        assertEquals(3600 / 9.0, bandpass.calTime(Time.createTimeMin(60)).getSecs(), 1e-6);
        assertEquals(600, bandpass.calTime(Time.createTimeMin(10)).getSecs(), 1e-6);
        // an SB-suggested time wins over the calculation
        bandpass.setSBSuggestedDefaultIntegrationTime(Time.createTimeSec(42));
        // The argument-free calTime returns the suggested 42 s as it is.
        assertEquals(42, bandpass.calTime().getSecs(), 1e-9);
    }
}
