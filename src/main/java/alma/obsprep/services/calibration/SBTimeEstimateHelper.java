package alma.obsprep.services.calibration;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The calibrations of the scheduling blocks of a science goal on one array, by observing group:
 * the calibrator group, observed once in each execution, and for each target the calibrations
 * made in turn with it (phase, check source and differential gain calibrators, and the target's
 * own atmospheric and pointing calibrations). With the system's strategy the interferometers
 * calibrate bandpass, amplitude and pointing, polarization for full polarization and the sideband
 * ratio of double-sideband receivers; with the user's strategy the calibrators are the goal's
 * own. The total power array calibrates only the atmosphere and pointing on each target.
 */
public class SBTimeEstimateHelper {

    /** The observing groups of a scheduling block. */
    public enum GroupType {
        CALIBRATORS, SCIENCE
    }

    /**
     * Types observed in turn with each target; every other user calibration goes to the calibrator
     * group, so adding a type here moves it between groups.
     */
    private static final Set<CalType> SCIENCE_GROUP_TYPES = EnumSet.of(CalType.Phase, CalType.CheckSource, CalType.DGCReference, CalType.DGCScience);

    private final ScienceGoal scienceGoal;
    private final Array array;
    /**
     * CALIBRATORS always holds exactly one array; SCIENCE holds one array per target, in the order
     * of the targets.
     */
    private final Map<GroupType, List<CalObs[]>> calibrations = new EnumMap<>(GroupType.class);

    /** @param targets the targets of the science group; each has its own calibrations */
    public SBTimeEstimateHelper(ScienceGoal scienceGoal, Array array, TargetParameters[] targets) {
        this.scienceGoal = scienceGoal;
        this.array = array;
        // A user-defined strategy is ignored on total power, which keeps only its atmospheric and
        // pointing calibrations per target.
        boolean user = scienceGoal.getCalibrationSetupParameters().isUserDefinedCalibration() && !Array.isTP(array);
        List<CalObs> calibrators = new ArrayList<>();
        if (user) {
            // With no target, these calibrations are set to run once per execution.
            addUserCalibrations(calibrators, false, null);
        } else if (!Array.isTP(array)) {
            for (CalType type : List.of(CalType.Bandpass, CalType.Amplitude, CalType.Pointing)) {
                calibrators.add(create(type, null));
            }
            if (scienceGoal.getSpectralSetupParameters().isFullPolarisation()) {
                calibrators.add(create(CalType.Polarization, null));
            }
            // A null receiver band adds no sideband ratio calibration.
            if (scienceGoal.getReceiverBand() != null && scienceGoal.getReceiverBand().getReceiverType() == ReceiverType.DSB) {
                calibrators.add(create(CalType.SidebandRatio, null));
            }
        }
        // For total power the calibrator array is empty but still present. List.of makes this
        // group's list unmodifiable.
        calibrations.put(GroupType.CALIBRATORS, List.<CalObs[]>of(calibrators.toArray(new CalObs[0])));
        List<CalObs[]> science = new ArrayList<>();
        for (TargetParameters tp : targets) {
            // Every target starts with its atmospheric and pointing calibrations, whatever the
            // strategy and array.
            List<CalObs> group = new ArrayList<>(List.of(create(CalType.Atmospheric, tp), create(CalType.Pointing, tp)));
            if (user) {
                addUserCalibrations(group, true, tp);
            } else if (!Array.isTP(array)) {
                group.add(create(CalType.Phase, tp));
                // The check source is added only where Array.isTM holds.
                if (Array.isTM(array)) {
                    group.add(create(CalType.CheckSource, tp));
                }
            }
            science.add(group.toArray(new CalObs[0]));
        }
        calibrations.put(GroupType.SCIENCE, science);
    }

    /** Adds the goal's own calibrators of the science group, or of the calibrator group. */
    private void addUserCalibrations(List<CalObs> into, boolean scienceGroup, TargetParameters target) {
        CalibrationSetupParameters cps = scienceGoal.getCalibrationSetupParameters();
        for (CalibrationTargetParameters ctp : cps.getCalibrationTargetParameters()) {
            // An intended use with no CalType throws IllegalArgumentException, which leaves the
            // constructor unfinished.
            CalType type = CalType.getCalType(ctp.getIntendedUse());
            // Comparing the booleans keeps science-group types when scienceGroup is true and all
            // others when false, so each calibrator lands in exactly one group.
            if (SCIENCE_GROUP_TYPES.contains(type) == scienceGroup) {
                // Each target gets its own CalObs for the same calibrator parameters.
                CalObs obs = create(type, target);
                obs.setCalibrationTargetParameters(ctp);
                into.add(obs);
            }
        }
        // Query sources come after the fixed calibrators in the resulting array.
        for (QuerySource qs : cps.getQuerySource()) {
            CalType type = CalType.getCalType(qs.getIntendedUse());
            if (SCIENCE_GROUP_TYPES.contains(type) == scienceGroup) {
                CalObs obs = create(type, target);
                obs.setQuerySource(qs);
                into.add(obs);
            }
        }
    }

    /**
     * @return a calibration configured for the goal on the array: repeated with the target given,
     *         once per execution without; its calibrator is taken to lie at the target until one is given
     */
    private CalObs create(CalType type, TargetParameters target) {
        CalObs obs = CalObs.createCalObs(type, scienceGoal);
        obs.setAntenna(array.antenna);
        obs.configure();
        obs.setNoOfAntennas(AlmaCapabilities.getInstance().getNumAntennas(array, scienceGoal.getSpectralSetupParameters()));
        if (target == null) {
            // Without a target the source coordinates stay as configure left them.
            obs.setExecutingRepeatedly(false);
        } else {
            obs.setSourceName(target.getSourceName());
            obs.setSourceCoordinates(target.getSourceCoordinates().deepCopy());
            obs.getSource().setNonSiderealMotion(target.getNonSiderealMotion());
        }
        // Runs in both branches and after the target's coordinates are set, so the calibrator
        // starts at the source position.
        obs.setCalibratorCoordinates(obs.getSourceCoordinates().deepCopy());
        return obs;
    }

    /** @return the calibrations of the group: for the calibrators one array, for the science group one per target */
    public List<CalObs[]> getCalibrationsForGroup(GroupType observingGroup) {
        // Never null for either GroupType, since the constructor fills both.
        return calibrations.get(observingGroup);
    }
}
