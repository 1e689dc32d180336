/*
 * Builds the observing parameters a target carries in an SB. Science targets, and amplitude
 * calibrators on a total power array, get the subclass's science parameters. Every other kind gets
 * a new calibrator parameters object of its class, named from its calibration intent. Its times
 * come from a timer that getTimer picks by obs type, the SB type and the antenna. Atmospheric
 * calibrators are the exception and take only a band-driven cycle time. The goal, spectral spec,
 * target, array and context are fixed at construction and shared by both paths.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes the observing parameters of a target: science parameters (from the subclass) for science
 * targets, and for calibrators parameters timed by the timer of their kind.
 */
public abstract class AbstractObservingParametersFactory implements ObservingParametersFactory {

    /** The science goal of the targets, or null for observatory goals. */
    protected final ScienceGoal goal;
    /**
     * Supplies the correlator integration duration and the correlator expert that
     * getAlignedSubscanDuration uses.
     */
    protected final SpectralSpec spectralSpec;
    protected final TargetWithIntent target;
    protected final RequestedArray array;
    protected final SBGenerationContext sbContext;

    protected AbstractObservingParametersFactory(ScienceGoal goal, SpectralSpec spectralSpec, TargetWithIntent target, RequestedArray array,
                                                 SBGenerationContext sbContext) {
        this.goal = goal;
        this.spectralSpec = spectralSpec;
        this.target = target;
        this.array = array;
        this.sbContext = sbContext;
    }

    /**
     * Used for observatory goals. The null goal keeps getTimer on the band-driven phase timer.
     */
    protected AbstractObservingParametersFactory(SpectralSpec spectralSpec, TargetWithIntent target, RequestedArray array, SBGenerationContext sbContext) {
        this(null, spectralSpec, target, array, sbContext);
    }

    /**
     * Called for science targets and for total power amplitude calibrators; the latter are renamed
     * afterwards.
     */
    protected abstract ScienceParameters getScienceParameters(SpectralSetupParameters ssp);

    /** @return the duration nearest above {@code seconds} holding a whole number of correlator integrations */
    protected Time getAlignedSubscanDuration(double seconds) {
        double integration = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
        return Time.createTimeSec(spectralSpec.getCorrelatorExpert().calcSubscanDuration(seconds, integration, null));
    }

    /**
     * Science targets get science parameters, and so do the amplitude calibrators total power
     * antennas map; any other calibrator gets the parameters of its kind, with the cycle time,
     * integration time and subscan duration of its timer.
     */
    @Override
    public ObservingParameters getObservingParameters(ObsType obsType, int repeatCount, SpectralSetupParameters ssp, SpectralSpec ss,
                                                      SBGenerationContext sbGenerationContext) {
        // Because of the array check, an amplitude calibrator on an interferometric array falls
        // through to amplitude calibrator parameters.
        if (ObsType.SCIENCE.equals(obsType) || (ObsType.AMPLITUDE.equals(obsType) && array.isTP())) {
            ScienceParameters sp = getScienceParameters(ssp);
            if (ObsType.AMPLITUDE.equals(obsType)) {
                // Only this name sets a total power amplitude calibrator's parameters apart from
                // science parameters.
                sp.setName("Amplitude Params");
            }
            return sp;
        }
        CalibratorParameters cp = createCalibratorParameters(obsType);
        // The intent is lower-cased and then capitalised, so an intent "BANDPASS" would give
        // "Bandpass Cal Params".
        cp.setName(StringUtils.capitalize(obsType.getCalIntent().toLowerCase()) + " Cal Params");
        if (ObsType.ATMOSPHERIC.equals(obsType)) {
            // No timer is used here, so the default integration time and subscan duration stay as
            // the new atmospheric parameters were created.
            cp.setCycleTime(AtmosphericTimer.getCycleTime(ss.getReceiverBand()));
        } else {
            CalibrationTimerInterface timer = getTimer(obsType, ss, sbGenerationContext);
            cp.setCycleTime(timer.getCycleTime());
            cp.setDefaultIntegrationTime(timer.getDefaultIntegrationTime());
            cp.setSubScanDuration(timer.getScanDuration());
        }
        return cp;
    }

    /**
     * The switch expression must cover every ObsType constant, so a new constant without a case
     * fails to compile. The SCIENCE case is not reached from getObservingParameters, which returns
     * science parameters first.
     */
    private static CalibratorParameters createCalibratorParameters(ObsType obsType) {
        return switch (obsType) {
            case AMPLITUDE -> AmplitudeCalParameters.createAmplitudeCalParameters();
            case ATMOSPHERIC -> AtmosphericCalParameters.createAtmosphericCalParameters();
            case BANDPASS -> BandpassCalParameters.createBandpassCalParameters();
            case DELAY -> DelayCalParameters.createDelayCalParameters();
            case CHECKSOURCE -> CheckSourceCalParameters.createCheckSourceCalParameters();
            case FOCUS -> FocusCalParameters.createFocusCalParameters();
            case PHASE -> PhaseCalParameters.createPhaseCalParameters();
            case POINTING -> PointingCalParameters.createPointingCalParameters();
            case POLARIZATION -> PolarizationCalParameters.createPolarizationCalParameters();
            case SIDEBANDRATIO -> SidebandRatioCalParameters.createSidebandRatioCalParameters();
            case DGCREFERENCE -> DGCReferenceCalParameters.createDGCReferenceCalParameters();
            case DGCSCIENCE -> DGCScienceCalParameters.createDGCScienceCalParameters();
            case SCIENCE -> throw new IllegalArgumentException("Science targets have no calibrator parameters");
        };
    }

    /**
     * Phase calibrators of 12 m SBs are timed by the configuration the goal is scheduled in; other
     * phase calibrators by the band. Bandpass, pointing and polarization calibrators have timers of
     * their own; the others fixed times. The 7 m antennas, with less collecting area, integrate
     * twice as long on bandpass and amplitude calibrators.
     */
    private CalibrationTimerInterface getTimer(ObsType obsType, SpectralSpec ss, SBGenerationContext context) {
        // A null SB type counts as not 12 m, so phase calibrators then fall back to the
        // band-driven timer.
        boolean twelveMetreSB = context.getSBType() != null && (context.isTM1SB() || context.isTM2SB());
        // Antennas are compared with the 7 m array's antenna, and a match doubles the bandpass and
        // amplitude integrations. Example: bandpass goes from 5 min to 10 min, amplitude from 2
        // min to 4 min.
        double areaFactor = array.getAntenna().equals(RequestedArray.SEVEN_M.getAntenna()) ? 2 : 1;
        return switch (obsType) {
            // Configuration-driven timing needs both a goal and a 12 m SB, so observatory goals,
            // with a null goal, always take the band-driven timer.
            case PHASE -> goal != null && twelveMetreSB ? new ConfigurationDrivenPhaseTimer(goal, ss, context) : new BLPhaseDiffTimer(ss, context);
            // This anonymous subclass keeps BandpassTimer's cycle and scan times and replaces only
            // the default integration, 5 min times the area factor.
            case BANDPASS -> new BandpassTimer(ss, context) {
                @Override
                public Time getDefaultIntegrationTime() {
                    return Time.createTimeMin(5 * areaFactor);
                }
            };
            // In the same way, pointing keeps its timer's cycle and scan times but integrates a
            // fixed 30 s.
            case POINTING -> new PointingTimer(ss, context) {
                @Override
                public Time getDefaultIntegrationTime() {
                    return Time.createTimeSec(30);
                }
            };
            case POLARIZATION -> new PolarizationTimer(ss, context) {
            };
            case AMPLITUDE -> new FixedTimer(ss, context, Time.createTime(2, Time.UNIT_H), Time.createTimeMin(2 * areaFactor));
            // Check sources and both DGC kinds use a 10 min cycle with 30 s integrations.
            case CHECKSOURCE, DGCREFERENCE, DGCSCIENCE -> new FixedTimer(ss, context, Time.createTimeMin(10), Time.createTimeSec(30));
            case SIDEBANDRATIO -> new FixedTimer(ss, context, Time.createTime(2, Time.UNIT_H), Time.createTimeMin(2));
            // Reached from getObservingParameters only by delay and focus calibrators, since
            // atmospheric and science types are handled before getTimer is called.
            default -> new FixedTimer(ss, context, Time.createTime(2, Time.UNIT_H), Time.createTimeMin(1));
        };
    }

    /** A calibration repeated at a fixed cycle for a fixed time. */
    private static class FixedTimer extends CalibrationTimer {
        private final Time cycleTime;
        private final Time integrationTime;

        /**
         * Only the cycle and integration times are fixed; the scan duration is inherited from
         * CalibrationTimer.
         */
        FixedTimer(SpectralSpec ss, SBGenerationContext context, Time cycleTime, Time integrationTime) {
            super(ss, context);
            this.cycleTime = cycleTime;
            this.integrationTime = integrationTime;
        }

        @Override
        public Time getCycleTime() {
            return cycleTime;
        }

        @Override
        public Time getDefaultIntegrationTime() {
            return integrationTime;
        }
    }
}
