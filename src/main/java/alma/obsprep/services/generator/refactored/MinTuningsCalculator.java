package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Speed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NonNull;

/**
 * Finds the fewest first LO tunings that observe all targets of a goal: targets share a tuning
 * while their velocities shift the spectral windows by no more than a tenth of the narrowest
 * window's bandwidth from the tuning's first target. Set-ups in the sky frame (spectral scans and
 * sky continuum) need one tuning.
 */
public final class MinTuningsCalculator {

    /** The fraction of the narrowest window a Doppler shift may move it within one tuning. */
    private static final double SHIFT_TOLERANCE = 0.1;

    private static final double SPEED_OF_LIGHT_KM_S = 299792.458;

    /** Thrown when the tunings of a goal cannot be worked out. */
    public static class UnableToCalculateMinNumberOfTunings extends Exception {
        public UnableToCalculateMinNumberOfTunings(String message) {
            super(message);
        }
    }

    /** One LO tuning: the targets it observes and the key target the spectral setup is shifted for. */
    @Getter
    public static class TuningResult {
        private final TargetParameters keyTarget;
        private final List<TargetParameters> targets;

        TuningResult(TargetParameters keyTarget, List<TargetParameters> targets) {
            this.keyTarget = keyTarget;
            this.targets = targets;
        }
    }

    private MinTuningsCalculator() {
    }

    /** @return the tunings, the one with the goal's key target first, the others by velocity */
    public static Collection<TuningResult> getLO1Tunings(@NonNull ScienceGoal goal) throws UnableToCalculateMinNumberOfTunings {
        // A goal without targets is an error, not an empty list of tunings.
        if (goal.getTargetParametersCount() == 0) {
            throw new UnableToCalculateMinNumberOfTunings("The science goal " + goal.getNameOrDefault() + " has no targets");
        }
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        ScienceSpectralWindow[] windows = ssp.getScienceSpectralWindow();
        // In the sky frame, velocities do not move the windows, so every target falls into one
        // tuning.
        boolean skyFrame = ssp.isSpectralScan() || ssp.isSingleContinuum() || Arrays.stream(windows).allMatch(ScienceSpectralWindow::getIsSkyFrequency);
        // With no windows, a 2 GHz bandwidth is assumed, which gives a 0.2 GHz tolerance.
        double toleranceGHz = SHIFT_TOLERANCE * Arrays.stream(windows).mapToDouble(w -> w.getBandWidth().getContentInGHz()).min().orElse(2);
        double frequencyGHz = ssp.getRepresentativeFrequency().getContentInGHz();
        List<TargetParameters> targets = new ArrayList<>(List.of(goal.getTargetParameters()));
        // Sorting by velocity lets each group be cut greedily against its first, lowest-velocity
        // member.
        targets.sort(Comparator.comparingDouble(tp -> velocityKmS(tp, goal)));
        List<TuningResult> tunings = new ArrayList<>();
        List<TargetParameters> current = new ArrayList<>();
        for (TargetParameters tp : targets) {
            if (!current.isEmpty() && !skyFrame
                    && Math.abs(velocityKmS(tp, goal) - velocityKmS(current.get(0), goal)) / SPEED_OF_LIGHT_KM_S * frequencyGHz > toleranceGHz) {
                tunings.add(tuning(current, goal));
                current = new ArrayList<>();
            }
            current.add(tp);
        }
        // The last group is never empty here, because the goal has at least one target.
        tunings.add(tuning(current, goal));
        // The sort is stable and false sorts first: the key target's tuning leads and the rest
        // keep their velocity order.
        tunings.sort(Comparator.comparing(t -> !t.getTargets().contains(goal.getKeyTargetParameters())));
        return tunings;
    }

    private static TuningResult tuning(List<TargetParameters> targets, ScienceGoal goal) {
        // A group without the goal's key target is shifted for its lowest-velocity target.
        return new TuningResult(targets.contains(goal.getKeyTargetParameters()) ? goal.getKeyTargetParameters() : targets.get(0), targets);
    }

    private static double velocityKmS(TargetParameters tp, ScienceGoal goal) {
        return tp.getSourceVelocityInDefaultReferenceFrame(Optional.of(goal)).getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S);
    }

    /**
     * @return the tunings with each source (name and velocity) kept in the first tuning it is in
     *         only; tunings left without targets are dropped
     */
    public static Collection<TuningResult> removeDuplicateTargets(@NonNull Collection<TuningResult> tunings) {
        List<TuningResult> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (TuningResult tuning : tunings) {
            List<TargetParameters> targets = new ArrayList<>();
            for (TargetParameters tp : tuning.getTargets()) {
                // Sources match on name plus stated velocity, not the frame-converted velocity
                // used for grouping. Equal text means a duplicate.
                String key = tp.getSourceName() + "@" + tp.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S);
                if (!seen.contains(key)) {
                    seen.add(key);
                    targets.add(tp);
                }
            }
            if (!targets.isEmpty()) {
                // The tuning's key target is kept if it survived, otherwise the first remaining
                // target takes its place.
                result.add(new TuningResult(targets.contains(tuning.getKeyTarget()) ? tuning.getKeyTarget() : targets.get(0), targets));
            }
        }
        return result;
    }
}
