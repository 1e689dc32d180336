/*
 * Fills in the interferometric settings of a solar scheduling block from a precomputed solar
 * execution-time result. configureSB runs fixed steps in order: reference positions, science
 * subscan durations, phase-calibrator cycle times, an empty spectral step, and on-source
 * integration times. It finishes by setting the execution count taken from the result. Each step
 * writes directly into the block's own targets and parameters.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.NonNull;

public class InterferometericSolarSBConfigurator implements SchedBlockConfiguratorInterface {

    /**
     * The block given at construction, changed in place by every configuration step.
     */
    private final SchedBlock sb;

    /**
     * Supplies the per-execution total time and the integer execution count; Lombok rejects null
     * at construction.
     */
    @NonNull
    private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

    @Override
    public void configureSB() {
        setInterferometricSBParameters();
    }

    /**
     * Splits the result's total time evenly across the science targets and gives that share, in
     * minutes, to every science parameters entry of each one; for example, 60 minutes over 3
     * targets gives 20 minutes each. With no science targets the loop body never runs, so the
     * divisor is never zero when used.
     */
    private void configureInterferometricIntegrationTimeOnSource() {
        final List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        final int scienceTargetsCount = scienceTargets.size();
        for (Target scienceTarget: scienceTargets) {
            final ScienceParameters[] scienceParametersList = scienceTarget.getScienceParametersList();
            for (ScienceParameters scienceParameters : scienceParametersList) {
                scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource((solarExecutionTimeResult.t_t_EB
                        .divide(scienceTargetsCount)).getMins(), IntTimeSource.UNIT_MIN));
            }
        }
    }

    /**
     * Sets a 5-minute cycle time on a phase calibrator when more than one science target shares
     * its spectral spec, or when the first such target has more than one pointing. Other
     * calibrators keep their existing cycle time.
     */
    private void configureInterferometricPhaseCalibratorCycleTime() {

        // Holds every target; the science-parameters filter is applied in the streams below.
        final List<Target> allScienceTargets = sb.getAllTargets(Optional.empty());

        for (ObservingGroup observingGroup : sb.getObservingGroup()) {

            for (Target phaseCalibratorTarget : observingGroup
                    .getAllOrderedTargets(Optional.of((Predicate<Target>) Target::hasPhaseCalParameters))) {

                final SpectralSpec phaseCalibratorTargetSpectralSpec = phaseCalibratorTarget.getSpectralSpec();

                // Matching compares spectral specs with equals, and only the first match's
                // pointing count is checked.
                final Optional<Target> joinedScienceTarget = allScienceTargets.stream()
                        .filter(target -> target.hasScienceParameters() && ((Object) target.getSpectralSpec()).equals(phaseCalibratorTargetSpectralSpec))
                        .findFirst();

                boolean setCyclTimeTo5Mins = false;

                setCyclTimeTo5Mins |= allScienceTargets.stream()
                        .filter(target -> target.hasScienceParameters() && ((Object) target.getSpectralSpec()).equals(phaseCalibratorTargetSpectralSpec)).count() > 1;

                if (joinedScienceTarget.isPresent()) {
                    setCyclTimeTo5Mins |= joinedScienceTarget.get().getFieldSource().getNumberOfPointings() > 1;
                }

                if (setCyclTimeTo5Mins) {
                    final PhaseCalParameters[] phaseCalParametersList = phaseCalibratorTarget.getPhaseCalParametersList();
                    for (PhaseCalParameters pcp : phaseCalParametersList) {
                        pcp.setCycleTime(Time.createTimeMin(5.));
                    }
                }
            }

        }

    }

    /**
     * Every reference position of every science target gets degree units on both coordinates and a
     * 12-second integration time.
     */
    private void configureInterferometricScienceReferencePosition() {

        final List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        for (Target scienceTarget: scienceTargets) {

            for (Reference reference : scienceTarget.getFieldSource().getReference()) {

                final SkyCoordinates referenceCoordinates = reference.getReferenceCoordinates();
                referenceCoordinates.getLatitude().setUnit(Latitude.UNIT_DEG);
                referenceCoordinates.getLongitude().setUnit(Longitude.UNIT_DEG);
                reference.setIntegrationTime(Time.createTimeSec(12.));
            }
        }

    }

    private void configureInterferometricScienceSpec() {
        // do nothing
    }

    private void configureInterferometricScienceSubscanDuration() {

        for (ObservingGroup observingGroup : sb.getObservingGroup()) {

            for (Target scienceTarget : observingGroup
                    .getAllOrderedTargets(Optional.of((Predicate<Target>) Target::hasScienceParameters))) {
                final int noOfPointings = scienceTarget.getFieldSource().getNumberOfPointings();
                final ScienceParameters[] scienceParametersList = scienceTarget.getScienceParametersList();
                // Exactly one pointing gives 30.24 s, and any other pointing count gives 6.048 s.
                for (ScienceParameters scienceParameters : scienceParametersList) {
                    // single pointings get a longer subscan than mosaics
                    scienceParameters.setSubScanDuration(Time.createTimeSec(noOfPointings == 1 ? 30.24 : 6.048));
                }
            }
        }

    }


    private void setInterferometricSBParameters() {

        configureInterferometricScienceReferencePosition();
        configureInterferometricScienceSubscanDuration();
        configureInterferometricPhaseCalibratorCycleTime();
        configureInterferometricScienceSpec();
        configureInterferometricIntegrationTimeOnSource();
        // Runs last, replacing any earlier execution count with the integer count from the result.
        sb.getSchedBlockControl().setExecutionCount(solarExecutionTimeResult.n_EB_int);
    }

    /**
     * Only the result is null-checked; the block is stored as given.
     */
    public InterferometericSolarSBConfigurator(final SchedBlock sb,
                                               @NonNull final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult) {
        this.sb = sb;
        this.solarExecutionTimeResult = solarExecutionTimeResult;
    }

}
