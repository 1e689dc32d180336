package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Navigate science goals in an ObsProposal. If a science goal might have become multiple source cluster SBs, this class identifies
 * the number of SBs that can potentially be created, and offers dedicated methods to facilitate navigation.<br/>
 * If a science goal is not split into multiple SBs, then it does not have a source cluster inside.<br/>
 * Due to this distinction, if a science goal is selected, it can't yet be said for sure which science goal (or cluster science goal) has been selected.
 * This class can determine that.
 */

@SuppressWarnings("squid:S1171")
public class ObsProposalScienceGoalNavigator {
	/**
	 * Flat list of every science goal, or of every cluster science goal it was split into, in
	 * proposal order. Indices from getScienceGoal and indexOf refer to this list.
	 */
	private final List<ScienceGoal> clusteredScienceGoals = new ArrayList<ScienceGoal>();
	/**Map of the actual science goals to the possible clustered science goals that they may have become after splitting the science goal.
	 * This list should always contain at least one element, whether or not the science goal has created source clusters.<br/>
	 * If no cluster has been detected in the science goal, then the list contains only the actual science goal.*/
	private final Map<ScienceGoal, List<ScienceGoal>> scienceGoalsByCluster = new HashMap<>();
	private final ObsProposal obsProposal;
	
	public ObsProposalScienceGoalNavigator(final ObsProposal obsProposal, final boolean clusterSGs) {
		if(obsProposal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: obsProposal");
		}
		
		this.obsProposal = obsProposal;
		// With no abstract science goals both collections stay empty, so getScienceGoalCount
		// returns 0.
		if(obsProposal.getAbstractScienceGoalCount() > 0) {
			if(clusterSGs) {
				determineClusterSGsInProposal();
			} else {
				determineSGsInProposal();
			}
		}
	}
	
	/**
	 * Get number of science goals or cluster science goals present in this proposal.
	 * @return number of science goals or cluster science goals.
	 */
	public int getScienceGoalCount() {
		return clusteredScienceGoals.size();
	}
	
	/**
	 * Get a science goal or cluster science goal with the specified index from the proposal.
	 * @param index index of the science goal.
	 * @return the science goal.
	 */
	public ScienceGoal getScienceGoal(final int index) {
		// A negative index is not caught here, so List.get throws IndexOutOfBoundsException for
		// it.
		if(index >= this.clusteredScienceGoals.size()) {
			throw new IllegalArgumentException("Bad index specified");
		}
		
		return clusteredScienceGoals.get(index);
	}
	
	public List<ScienceGoal> getScienceGoals() {
		return Collections.unmodifiableList(clusteredScienceGoals);
	}
	
	/**
	 * Return the index of the specified science goal or cluster science goal.
	 * @param scienceGoal the science goal to look for.
	 * @return index of science goal or {@code -1} if scienceGoal cannot be found.
	 */
	public int indexOf(final ScienceGoal scienceGoal) {
		if(scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		int i = 0;
		for(final ScienceGoal candidateSG : this.clusteredScienceGoals) {
			// Matching is by identity, not equals, so only instances held by this navigator are
			// found. An equal copy gives -1.
			if(candidateSG == scienceGoal) {
				return i;
			}
			++i;
		}
		
		return -1;
	}
	
	/**
	 * Go through all science goals in the proposal and determine the list of cluster science goals.
	 */
	private void determineClusterSGsInProposal() {
		//clusteredScienceGoals to use for creating SBs and their status
		for (AbstractScienceGoal asg : obsProposal.getAbstractScienceGoal()) {
			// only plain science goals are considered
			if (asg instanceof ScienceGoal sg) {
				SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(sg);
				Collection<ScienceGoal> splitScienceGoals = null;
				try {
					splitScienceGoals = sourceClusterDetector
							.splitScienceGoalIntoSourceClusters();
				} catch (InvalidObsProgramParametersException e) {
					// A detector failure aborts construction as an unchecked exception that wraps
					// the cause.
					throw new WizardSBGenerationException(e);
				}

				List<ScienceGoal> clusterScienceGoals = new ArrayList<ScienceGoal>();
				// The list is registered before it is filled, so the map entry and the flat list
				// hold the same split goals in the same order.
				scienceGoalsByCluster.put(sg, clusterScienceGoals);
				for(ScienceGoal sci : splitScienceGoals) {
					clusteredScienceGoals.add(sci);
					clusterScienceGoals.add(sci);
				}
			}
		}		
	}
	
	/**
	 * Go through all science goals in the proposal, but do not attempt to determine any 'cluster' SGs.
	 */
	private void determineSGsInProposal() {
		//clusteredScienceGoals to use for creating SBs and their status
		for (AbstractScienceGoal asg : obsProposal.getAbstractScienceGoal()) {
			// only plain science goals are considered
			if (asg instanceof ScienceGoal sg) {
				// Without clustering, each goal maps to an immutable one-element list holding
				// itself.
				scienceGoalsByCluster.put(sg, List.of(sg));
				clusteredScienceGoals.add(sg);
			}
		}
		
	}


	/**
	 * Get SB index as number by science goal.
	 * @param currentSG the (cluster) science goal to look for.
	 * @return the 1-based position of the science goal within its cluster list.
	 */
	public int getSBIndex(ScienceGoal currentSG) {
		int i = 1;
		boolean found = false;
		// HashMap iteration order is unspecified, but only the position inside the matching goal's
		// own list counts. For example, a goal split into three clusters gives 1, 2 and 3.
		for(ScienceGoal sg : scienceGoalsByCluster.keySet()) {
			i = 1;
			for(ScienceGoal sci : scienceGoalsByCluster.get(sg)) {
				if(sci == currentSG) {
					found = true;
					break;
				}
				i++;
			}
			if(found) {
				break;
			}
		}
		// This check only runs when assertions are enabled.
		assert(found);

		return i;
	}

}
