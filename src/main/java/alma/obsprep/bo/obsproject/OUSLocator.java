/*
 * A builder collects the root OUS, the science goal, an optional tuning and a simultaneous-array
 * flag, and the constructor rejects incomplete or unsupported input. locateOUS turns the goal's
 * 1-based cluster index (1 when unclustered) into a zero-based child index. Without the
 * simultaneous flag it returns the single child at that index. With it, every child is scanned and
 * those whose scheduling blocks match the cluster are kept.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

// Locates the group OUSs under a root OUS that correspond to the cluster of a
// science goal. For simultaneous 12m and 7m observations all child OUSs whose
// SBs belong to that cluster are returned.
public class OUSLocator {

	/**
	 * Checked exception raised by construction and location when inputs or the OUS tree do not
	 * fit.
	 */
	public static class UnableToLocateObsUnitSetException extends Exception {

		public UnableToLocateObsUnitSetException(String message) {
			super(message);
		}
	}

	private Optional<Integer> tuning = Optional.empty();
	private Optional<ObsUnitSet> rootOUS = Optional.empty();
	private Optional<ScienceGoal> scienceGoal = Optional.empty();
	private boolean isSimultaneous12and7mObservation = false;

	/**
	 * scienceGoal(null) fails in Optional.of, and tuning and rootOUS reject null through Lombok,
	 * so unset values stay empty Optionals.
	 */
	public static class Builder {

		private Optional<Integer> tuning = Optional.empty();
		private Optional<ObsUnitSet> rootOUS = Optional.empty();
		private Optional<ScienceGoal> scienceGoal = Optional.empty();

		private boolean simultaneous12and7mObservation = false;

		public Builder scienceGoal(ScienceGoal sg) {
			scienceGoal = Optional.of(sg);
			return this;
		}

		public Builder tuning(@NonNull Integer tuning) {
			this.tuning = Optional.of(tuning);
			return this;
		}

		public Builder rootOUS(@NonNull ObsUnitSet rootOUS) {
			this.rootOUS = Optional.of(rootOUS);
			return this;
		}

		public OUSLocator build() throws UnableToLocateObsUnitSetException {
			return new OUSLocator(this);

		}

		public Builder simultaneousArrayOperation(boolean b) {
			this.simultaneous12and7mObservation = b;
			return this;
		}
	}

	/**
	 * Checks run in order: missing root, then missing goal, then any tuning at all, which fails
	 * with an unchecked UnsupportedOperationException.
	 */
	public OUSLocator(Builder builder) throws UnableToLocateObsUnitSetException {
		this.rootOUS = builder.rootOUS;
		this.tuning = builder.tuning;
		this.scienceGoal = builder.scienceGoal;
		this.isSimultaneous12and7mObservation = builder.simultaneous12and7mObservation;
		if (!this.rootOUS.isPresent())
			throw new UnableToLocateObsUnitSetException("root OUS has not been supplied");
		if (!this.scienceGoal.isPresent())
			throw new UnableToLocateObsUnitSetException("Science goal has not been specified");
		if(this.tuning.isPresent()) {
			
			throw new UnsupportedOperationException("Tuning selections are not supported currently");
		}
	}

	public List<ObsUnitSet> locateOUS() throws UnableToLocateObsUnitSetException {
		List<ObsUnitSet> set = new ArrayList<>();
		// Cluster index 3 gives groupIndex 2, the third child; an unclustered goal gives 0.
		int groupIndex = getClusterIndex(scienceGoal) - 1;
		assert (groupIndex >= 0);
		assert (this.rootOUS.isPresent());
		ObsUnitSet root = rootOUS.get();
		// This bound is checked in both modes, so the root needs more than groupIndex children
		// even when every child will be scanned.
		if (root.getObsUnitSetCount() <= groupIndex) {
			throw new UnableToLocateObsUnitSetException(
					"Unable to locate group OUS corresponding to cluster " + groupIndex + " for the first visit");
		}
		if (isSimultaneous12and7mObservation) {
			// With assertions disabled, a child with no scheduling blocks reaches the cluster
			// check with an empty list and causes an IllegalArgumentException.
			Arrays.asList(root.getObsUnitSet()).stream().forEach(
				c ->
				{
					List<SchedBlock> sbList = new ArrayList<>();
					SchedBlockWorker.findSBsUnderOUS(sbList, c);
					assert(!sbList.isEmpty());
					if(isSBsFromRequestedCluster(sbList, groupIndex))
						set.add(c);
				}
			);
		} else
			set.add(root.getObsUnitSet(groupIndex));

		// The scheduling blocks are listed only when fine logging is enabled, and this re-collects
		// them for each selected child.
		if(Log.logger(OUSLocator.class).fine()) {
			for (ObsUnitSet ousChild: set) {
				SchedBlockWorker.findSBsUnderOUS(new ArrayList<>(), ousChild).stream().forEach(
						sb -> {
							Log.logger(OUSLocator.class).fine("schedBlock " + sb);
						}
							);
			}
		}
		return set;
	}


	/**
	 * Checks that every sb belongs to the requested cluster; an sb whose goal is
	 * not clustered counts as a match.
	 * @param schedblocks
	 * @param clusterIndex zero-based cluster index
	 */
	private boolean isSBsFromRequestedCluster(@NonNull List<SchedBlock> schedblocks, int clusterIndex) {
		if(schedblocks.size() == 0)
			throw new IllegalArgumentException("Illegal argument: schedblocks.size() (" + schedblocks.size()
					+ ") did not pass the test: schedblocks.size() == 0");
		if(clusterIndex < 0)
			throw new IllegalArgumentException("Illegal argument: clusterIndex (" + clusterIndex
					+ ") did not pass the test: clusterIndex < 0");
		// The first unclustered block returns true without checking the rest. Goal indices are
		// 1-based, so clusterIndex 1 matches blocks whose goal index is 2.
		for (SchedBlock sb: schedblocks) {
			int goalClusterIndex = -1;
			try {
				goalClusterIndex = sb.getSbGenerationContext().getGoal().getClusterIndex();
			} catch (ScienceGoal.NotClusteredScienceGoalException e) {
				return true;
			}
			if(goalClusterIndex != clusterIndex + 1)
				return false;
		}
		return true;
	}

	/**
	 * Returns the cluster index of the science goal, or 1 if it is not clustered.
	 */
	private int getClusterIndex(Optional<ScienceGoal> scienceGoal) throws UnableToLocateObsUnitSetException {
		// Re-checks presence even though the constructor already required a goal.
		if (!scienceGoal.isPresent())
			throw new UnableToLocateObsUnitSetException("Science goal has not been specified");
		ScienceGoal sg = scienceGoal.get();
		int groupIndex;
		try {
			groupIndex = sg.getClusterIndex();
		} catch (ScienceGoal.NotClusteredScienceGoalException e) {
			groupIndex = 1;
		}
		return groupIndex;
	}
}
