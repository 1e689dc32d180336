/*
 * Builds the single 12 m scheduling block of an observatory goal and the group ObsUnitSet named
 * after the goal. getSchedBlock maps the goal's purpose to an intent and turns the goal's query or
 * its listed targets into sources with that intent. For each other calibrator intent the observing
 * mode expert gives, except atmospheric, it adds a query centred on the first source. It then
 * creates targets for the calibrators and the own sources, one observing group each, and fills in
 * the SB's scheduling constraints. getGroupOUS works on its own and only names a new ObsUnitSet.
 */
package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import lombok.NonNull;

/**
 * Makes the one 12 m SB of an observatory goal, in mode "Calibration Target Survey": the goal's
 * sources (its query, or its targets), observed with the intent of its purpose, and the
 * calibrators of its purpose, each group of them in its observing group.
 */
public class ObservatoryGoalOUSGenerator extends OUSGenerator {

    /**
     * Used both as the SB's mode name and as the mode passed to the observing mode expert.
     */
    private static final String MODE = "Calibration Target Survey";
    /**
     * Each handled purpose maps to the intent its own sources are observed with; a purpose not
     * listed here makes getSchedBlock fail.
     */
    private static final Map<String, String> PURPOSE_INTENTS = Map.of(ObservatoryGoal.CALIBRATOR_SURVEY, QuerySource.INTENDEDUSE_AMPLITUDE,
            ObservatoryGoal.RADIOMETRIC_POINTING, QuerySource.INTENDEDUSE_POINTING, ObservatoryGoal.BASELINE_CALIBRATION, QuerySource.INTENDEDUSE_DELAY);

    private final ObservatoryGoal goal;

    public ObservatoryGoalOUSGenerator(@NonNull ObservatoryGoal goal) {
        this.goal = goal;
    }

    @Override
    public ObsUnitSet getGroupOUS() {
        ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
        ous.setName(goal.getNameOrDefault());
        return ous;
    }

    /**
     * @return the SB of the goal; the calibrators are searched for around its first source
     */
    public SchedBlock getSchedBlock() {
        // The purpose is looked up first, so an unhandled purpose fails before any SB or context
        // is built.
        String intent = PURPOSE_INTENTS.get(goal.getPurpose());
        if (intent == null) {
            throw new WizardSBGenerationException("Cannot generate SBs for unhandled Observatory Goal");
        }
        SchedBlock sb = SchedBlock.createSchedBlock();
        // The context and the SB point to each other, and this same context is later passed to
        // TargetCreator for every target.
        SBGenerationContext context = new SBGenerationContext().setArray(RequestedArray.TWELVE_M)
                .setSBGenerationSchema(EnumSet.of(SBGeneratorTemplate.SBGenerationSchema.STANDARD))
                .setSBType(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION).setSB(sb);
        sb.setSbGenerationContext(context);
        sb.getObsUnitControl().setArrayRequested(RequestedArray.TWELVE_M.getType());
        sb.setModeName(MODE);
        ObservingModeExpert.getInstance().updateSchedBlock(sb, MODE);

        // getSources throws on an empty list, so own.get(0) below always has an element.
        List<TargetWithIntent> own = getSources(intent);
        ObservingGroupManager ogm = new ObservingGroupManager();
        Map<TargetWithIntent, Integer> groups = new LinkedHashMap<>();
        // The calibrator group index is requested before the science one. Each index minus one
        // later selects an observing group, and the groups are created calibrator first, so these
        // two orders must agree.
        int calibrators = ogm.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.CALIBRATOR, 1);
        // The LinkedHashSet removes duplicate intents but keeps the expert's order, so each extra
        // calibrator query is added once and in a stable order.
        for (String calibratorIntent : new LinkedHashSet<>(ObservingModeExpert.getCalibratorIntents(goal))) {
            // the goal's own sources are the calibrators of its purpose
            if (!QuerySource.INTENDEDUSE_ATMOSPHERIC.equals(calibratorIntent) && !intent.equals(calibratorIntent)) {
                QuerySource query = SchedBlockWorker.newQuery(calibratorIntent);
                // Every calibrator query is centred on the first own source only; with several
                // targets, the others do not move the search.
                query.setQueryCenter(own.get(0).getSourceCoordinates().deepCopy());
                // The LinkedHashMap keeps insertion order, so calibrators are placed before own
                // sources. Putting a key that is already present overwrites its group rather than
                // adding a second entry.
                groups.put(query, calibrators);
            }
        }
        int sources = ogm.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, 1);
        own.forEach(t -> groups.put(t, sources));

        sb.createObservingGroup().setName(ObservingGroupManager.CALIBRATOR_GROUP_NAME);
        sb.createObservingGroup().setName(ObservingGroupManager.SCIENCE_GROUP_NAME);
        for (Entry<TargetWithIntent, Integer> e : groups.entrySet()) {
            Target target = TargetCreator.createTarget(e.getKey(), goal.getSpectralSetupParameters(), e.getValue(), context);
            // Only the goal's own query qualifies here: own.contains matches by equals, and the
            // pattern binds it as a QuerySource.
            if (own.contains(e.getKey()) && e.getKey() instanceof QuerySource query) {
                // the search radius of the goal's own query is the user's, not the one of a calibrator of its kind
                target.getFieldSource().getQuerySource().setSearchRadius(query.getSearchRadius().deepCopy());
            }
            SchedBlockWorker.addTargetWithItsParts(sb, target);
            // The group index is 1-based, while observing group positions start at 0, hence the
            // minus one.
            OrderedTarget ot = sb.getObservingGroup(e.getValue() - 1).createOrderedTarget();
            ot.setTarget(target);
        }
        SchedBlockWorker.setMainTargetsOfObservingGroups(sb);
        // The representative frequency comes from the goal, while the receiver band is read from
        // the SB's first spectral spec.
        SpectralSpec spectralSpec = sb.getSpectralSpec(0);
        sb.getSchedulingConstraints().setRepresentativeFrequency(goal.getSpectralSetupParameters().getRepresentativeFrequency().deepCopy());
        sb.getSchedulingConstraints().setRepresentativeReceiverBand(spectralSpec.getReceiverBandName());
        // A query-based SB is named "query". Otherwise it takes the first target's source name,
        // and getSources has already ensured that at least one target exists.
        sb.setName(goal.getUseQuery() ? "query" : goal.getObservatoryGoalTargetParameters(0).getSourceName());
        return sb;
    }

    /** @return the goal's sources, as calibrators of the purpose's intent: its query or its targets */
    private List<TargetWithIntent> getSources(String intent) {
        List<TargetWithIntent> own = new ArrayList<>();
        if (goal.getUseQuery()) {
            // The intent and source name are set on the deepCopy result, not on the goal's query
            // parameters.
            QuerySource query = goal.getObservatoryGoalQueryParameters().deepCopy();
            // This check comes first because the centre of this query also becomes the centre of
            // every calibrator query in getSchedBlock.
            if (query.getQueryCenter().isDefaultCoordinates()) {
                // a science goal's query searches around its key target; an observatory goal has none
                throw new WizardSBGenerationException("The query of " + goal.getNameOrDefault() + " has no centre");
            }
            query.setIntendedUse(intent);
            // Only a missing name gets the default; a name the user gave is kept.
            if (query.getSourceName() == null) {
                query.setSourceName(SchedBlockWorker.QUERY_SOURCE_NAME);
            }
            own.add(query);
        } else {
            for (ObservatoryGoalTargetParameters tp : goal.getObservatoryGoalTargetParameters()) {
                own.add(calibrationTarget(tp, intent));
            }
        }
        // The list can be empty only when the goal uses targets and lists none, because the query
        // branch always adds one entry.
        if (own.isEmpty()) {
            throw new WizardSBGenerationException("No sources have been defined");
        }
        return own;
    }

    /**
     * Converts one of the goal's targets into calibration target parameters with the purpose's
     * intent. Coordinates, velocity and each property are deep-copied, while non-sidereal motion
     * and solar system object are set as returned.
     */
    private static CalibrationTargetParameters calibrationTarget(ObservatoryGoalTargetParameters tp, String intent) {
        CalibrationTargetParameters target = CalibrationTargetParameters.createCalibrationTargetParameters();
        target.setIntendedUse(intent);
        target.setSourceName(tp.getSourceName());
        target.setNonSiderealMotion(tp.getNonSiderealMotion());
        target.setSolarSystemObject(tp.getSolarSystemObject());
        target.setSourceCoordinates(tp.getSourceCoordinates().deepCopy());
        target.setSourceVelocity(tp.getSourceVelocity().deepCopy());
        for (var property : tp.getCalibrationTargetProperties()) {
            target.addCalibrationTargetProperties(property.deepCopy());
        }
        return target;
    }
}
