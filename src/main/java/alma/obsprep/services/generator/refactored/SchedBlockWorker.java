package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/** Finds the scheduling blocks generated for goals and held under ObsUnitSets, and the timing rules they share. */
public class SchedBlockWorker {

	/** Time on source an interferometric SB execution may take. */
	private static final Time MAX_TOS_PER_EXECUTION = Time.createTimeMin(50);

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private SchedBlockWorker() {
	}

	/** @return the scheduling blocks under the ObsUnitSet generated for the goal; empty if none was */
	public static List<SchedBlock> findSBsInSG(AbstractScienceGoal goal) {
		List<SchedBlock> result = new ArrayList<>();
		ObsUnitSet ous = goal.getObsUnitSet();
		// A goal with no ObsUnitSet gives an empty list that can still be added to, never null.
		return ous == null ? result : findSBsUnderOUS(result, ous);
	}

	/** Adds the scheduling blocks of the ObsUnitSet and of all ObsUnitSets under it to the list. @return the list */
	public static List<SchedBlock> findSBsUnderOUS(List<SchedBlock> into, ObsUnitSet ous) {
		try {
			// If the SBs of one ObsUnitSet cannot be resolved, only a warning is logged. The SBs
			// found so far are kept, and the child ObsUnitSets are still searched.
			into.addAll(Arrays.asList(ous.getSchedBlock()));
		} catch (UnknownEntityException e) {
			Log.logger(SchedBlockWorker.class).warning("Cannot find the SchedBlocks of " + ous.getNameOrDefault() + ": " + e.getMessage());
		}
		// The search is depth first, so a parent's SBs come before those of its children in the
		// list.
		for (ObsUnitSet child : ous.getObsUnitSet()) {
			findSBsUnderOUS(into, child);
		}
		return into;
	}

	/** Adds the scheduling blocks under each of the ObsUnitSets to the list. @return the list */
	public static List<SchedBlock> findSBsUnderOUS(List<SchedBlock> into, List<ObsUnitSet> ouses) {
		ouses.forEach(ous -> findSBsUnderOUS(into, ous));
		return into;
	}

	/**
	 * @return the duration nearest above {@code desired} that holds a whole number of the
	 *         target's correlator integrations; {@code desired} itself without a correlator
	 */
	public static Time getAlignedSubscanDuration(@NonNull Time desired, @NonNull Target target) {
		SpectralSpec ss = target.getSpectralSpec();
		if (ss == null || !ss.hasCorrelatorConfiguration()) {
			// Returns a copy, so the caller may change the result without changing desired.
			return desired.deepCopy();
		}
		// Both durations go to the correlator expert in seconds, and its result is read back as
		// seconds.
		double integration = ss.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		return Time.createTimeSec(ss.getCorrelatorExpert().calcSubscanDuration(desired.getContentInUnits(Time.UNIT_S), integration, null));
	}

	/**
	 * @return the time on source, in seconds, one execution of an SB generated with the schema
	 *         may take: the total power limits of the policies for the total power array, 30
	 *         minutes for spectral scans and 50 minutes otherwise
	 */
	public static double getMaxTimeOnSourcePerSBExec(@NonNull EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema) {
		boolean scan = schema.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN);
		Time max;
		if (schema.contains(SBGeneratorTemplate.SBGenerationSchema.ACA_TP)) {
			// The total power limits come from the observatory policies. The interferometric
			// limits are the constants in this code.
			max = scan ? AlmaPolicies.getInstance().getTpMaxTOSPerSpectralScanSB() : AlmaPolicies.getInstance().getTpMaxTOSPerSB();
		} else {
			max = scan ? SBGeneratorFactory.SPECTRAL_SCAN_MULTIPLE_SB_THRESHOLD_TIME : MAX_TOS_PER_EXECUTION;
		}
		return max.getContentInUnits(Time.UNIT_S);
	}

	/**
	 * Appends " [Tuning n]" to the names of the spectral specs of the SBs under the ObsUnitSet
	 * that observe with several tunings, n being the number of the observing group a spectral spec
	 * is first used in ("Science 2" is tuning 2).
	 */
	public static void appendTuningIndicatorToSpectralSpecs(@NonNull ObsUnitSet rootOUS) throws UnknownEntityException {
		for (SchedBlock sb : rootOUS.findSchedBlocks()) {
			List<SpectralSpec> labelled = new ArrayList<>();
			// Several tunings are recognised only by an observing group whose name ends in " 2".
			// An SB without such a group keeps its spectral spec names unchanged.
			boolean tunings = Arrays.stream(sb.getObservingGroup()).anyMatch(og -> og.getName().endsWith(" 2"));
			for (ObservingGroup og : sb.getObservingGroup()) {
				// The tuning is the last word of the group name, so "Science 3" gives "3". A name
				// without a space is used whole, because lastIndexOf gives -1 and the substring
				// starts at 0.
				String tuning = og.getName().substring(og.getName().lastIndexOf(' ') + 1);
				for (Target target : og.getAllOrderedTargets(Optional.empty())) {
					SpectralSpec ss = target.getSpectralSpec();
					// A spectral spec used by several targets or groups is labelled once per SB,
					// with the first group it is met in.
					if (tunings && !labelled.contains(ss)) {
						ss.setName(ss.getName() + " [Tuning " + tuning + "]");
						labelled.add(ss);
					}
				}
			}
		}
	}

	/** Adds the target to the SB with its field source, spectral spec and observing parameters, those the SB does not hold yet. */
	public static void addTargetWithItsParts(@NonNull SchedBlock sb, @NonNull Target target) {
		FieldSource fs = target.getFieldSource();
		// Parts are compared by identity, so an equal but distinct object is still added. Adding
		// only what is missing lets targets that share parts be added one after another.
		if (Arrays.stream(sb.getFieldSource()).noneMatch(f -> f == fs)) {
			sb.addFieldSource(fs);
		}
		SpectralSpec ss = target.getSpectralSpec();
		if (Arrays.stream(sb.getSpectralSpec()).noneMatch(s -> s == ss)) {
			sb.addSpectralSpec(ss);
		}
		for (ObservingParameters op : target.getObservingParameters()) {
			if (Arrays.stream(sb.getObservingParameters()).noneMatch(o -> o == op)) {
				sb.addObservingParameters(op);
			}
		}
		// The target is added after the parts it uses are already in the SB.
		if (Arrays.stream(sb.getTarget()).noneMatch(t -> t == target)) {
			sb.addTarget(target);
		}
	}

    /**
     * Makes the first science target of each observing group that has one the group's main
     * target, the one its Doppler setting follows.
     */
    public static void setMainTargetsOfObservingGroups(@NonNull SchedBlock sb) {
        for (ObservingGroup og : sb.getObservingGroup()) {
            // A main target that is already set is kept. A group with no science target keeps
            // none, and ordered entries without a target are skipped.
            if (og.getMainTarget() == null) {
                Arrays.stream(og.getOrderedTarget()).map(OrderedTarget::getTarget).filter(t -> t != null && t.hasScienceParameters())
                        .findFirst().ifPresent(og::setMainTarget);
            }
        }
    }

    /** The source name of the catalogue searches the generator adds. */
    public static final String QUERY_SOURCE_NAME = "query";

    /** @return a new catalogue search for calibrators of the intent */
    public static QuerySource newQuery(@NonNull String intent) {
        // Each call creates a new query source, and all of them share the name QUERY_SOURCE_NAME.
        QuerySource query = QuerySource.createQuerySource();
        query.setSourceName(QUERY_SOURCE_NAME);
        query.setIntendedUse(intent);
        return query;
    }
}
