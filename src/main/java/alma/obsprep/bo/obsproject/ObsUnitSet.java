package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.data.ObsUnitSetData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import lombok.NonNull;

public class ObsUnitSet 
	extends ObsUnitSetData 
	implements ObsUnitSetComponent  
{
	
	private static final char[] NAME_INDEX_CHARACTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();


	public ObsUnitSet(ObsUnitSetT xmlObsUnitSetT) {
		super(xmlObsUnitSetT);
	}

	/**
	 * Initializes the aggregated elements of a new instance and
	 * sets the default values.
	 */
	protected void initAsNew() {
		super.initAsNew();
		
		getObsUnitControl();
		getUnitDependencies();
		getDataProcessingParameters();
		getNote();
		getFlowControl();

		setName("ObsUnitSet");
		
		setScienceProcessingScript("");
	}
	
	/**
	 * A copy starts with no OUS status and goes back to new phase 2, so it does not inherit the
	 * source's progress.
	 */
	@Override
	protected void initEntityReferencesFrom(IBusinessObject source, Copier copier)
			throws CopyException {
		super.initEntityReferencesFrom(source, copier);
		setOUSStatus(null);
		setStatus(STATUS_NEWPHASE2);
	}

	public String toTreeString(int indent, boolean terse, boolean verbose) {
		StringBuilder builder = new StringBuilder();
		
		builder.append(super.toTreeString(indent, terse, verbose));
		
		if (! verbose) {
			builder.append(' ').append(briefDescription());
		}
		
		return builder.toString();
	}

	public String briefDescription() {
		String result;
		int boCount = getObsUnitSetCount();
		int sbCount = getSchedBlockCount();
		StringBuilder builder = new StringBuilder();
		// Example outputs: "(empty)", "(1 OUS)", "(2 OUSs, 3 SBs)".
		if (boCount == 0 && sbCount == 0) {
			builder.append("(empty)");
		} else {
			String infix = "(";

			// count OUS's
			if (boCount != 0) {
				builder.append(infix);
				infix = ", ";

				builder.append(boCount).append(" OUS");
				if (boCount != 1) {
					builder.append('s');
				}
			}

			// count SB's
			if (sbCount != 0) {
				builder.append(infix);
				infix = ", ";

				builder.append(sbCount).append(" SB");
				if (sbCount != 1) {
					builder.append('s');
				}
			}
			builder.append(')');
		}
		result = builder.toString();
		return result;
	}
	/**
	 * Recursively descend down the composition tree, including and only
	 * the ObsUnitSet (OUS) BOs.
	 * @return this OUS and all OUSs nested in it
	 */
	public List<ObsUnitSet> findObsUnitSets() 
	{
		ArrayList<ObsUnitSet> result = new ArrayList<>(20);
		findObsUnitSets0(result);
		return result;
	}
	
	/**
	 * Pre-order: a parent comes before its children, so name and id lookups return the topmost
	 * match first.
	 */
	private void findObsUnitSets0(List<ObsUnitSet> result) {
		result.add(this);
		ObsUnitSet[] children = getObsUnitSet();
		for (ObsUnitSet ous : children) {
			ous.findObsUnitSets0(result);
		}
	}
	
	public boolean contains(SchedBlock sb) {
		boolean result;
		try {
			SchedBlock[] sbArray = getSchedBlock();
			List<SchedBlock> list = Arrays.asList(sbArray);
			result = list.contains(sb);
		} catch (UnknownEntityException ex) {
			// An SB list that cannot be resolved counts as not containing the SB.
			result = false; // SchedBlocks could not be resolved
		}
		return result;
	}
	
	public List<SchedBlock> findSchedBlocks() throws UnknownEntityException {
		List<SchedBlock> result = new ArrayList<>();
		List<ObsUnitSet> ousList = findObsUnitSets();
		for (ObsUnitSet ous : ousList) {
			SchedBlock[] sbArray = ous.getSchedBlock();
			result.addAll(Arrays.asList(sbArray));
		}
		return result;
	}
	
	/**
	 * Recursively descends down composition tree to find
	 * an ObsUnitSet with the given name.
	 */
	public ObsUnitSet findObsUnitSetByName(String name) {
		ObsUnitSet result = null;
		List<ObsUnitSet> ousList = findObsUnitSets();
		for (ObsUnitSet ous : ousList) {
			String ousName = ous.getName();
			if (name.equals(ousName)) {
				result = ous;
				break;
			}
		}
		return result;
	}

	/**
	 * Recursively looks through composition tree to find 
	 * ObsUnitSet with the given partId. If none found, it
	 * returns null.
	 */
	public ObsUnitSet findObsUnitSetById(String partId) {
		ObsUnitSet result = null;
		List<ObsUnitSet> ousList = findObsUnitSets();
		
		for (ObsUnitSet ous : ousList) {
			String ousId = ous.getEntityPartId();
			// partId must be non-null, or this throws.
			if (partId.equals(ousId)) {
				result = ous;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Index of the given direct child OUS.
	 * 
	 * @param ous the child OUS
	 * @return its index among the child OUSs
	 */
	public int indexOf(ObsUnitSet ous) throws NoSuchElementException {
		ObsUnitSet[] array = getObsUnitSet();
		List<ObsUnitSet> list = Arrays.asList(array);
		int result = list.indexOf(ous);
		if (result == -1) {
			throw new NoSuchElementException("Cannot find ObsUnitSet " + ous);
		}
			
		return result;
	}
	
	/**
	 * The science goal whose ObsUnitSet is this OUS, cached after
	 * the first search.
	 */
	private AbstractScienceGoal generatingSG = null;
	/**
	 * A separate flag is needed because null is also a valid search result; without it a goal that
	 * is not found would be searched for again on every call. The cache is never reset, so a later
	 * change to the goals is not seen.
	 */
	private boolean generatingSG_searched = false;

	/**
	 * Carries out the search for a science goal that generated this OUS.
	 * @return the science goal.
	 */
	private AbstractScienceGoal findGeneratingScienceGoal() {
		AbstractScienceGoal result = null;
		
		ObsProject op = findProject();
		if (op != null) {
			ObsProposal proposal = null;
			try {
				proposal = op.getObsProposal();
			} catch (UnknownEntityException e) {
				e.printStackTrace();
			}

			// search AbstractScienceGoals in ObsProposal 
			if (proposal != null) {
				AbstractScienceGoal[] sgArray = proposal.getAbstractScienceGoal();
				for (AbstractScienceGoal sg : sgArray) {
					ObsUnitSet sgObsUnitSet = sg.getObsUnitSet();
					if (sgObsUnitSet == this) {
						result = sg;
						break;
					}
				}
			}

			// search in ObsProgram, unless it was found already
			if (result == null) {
				ObsProgram program = op.getObsProgram();
				AbstractScienceGoal[] sgArray = program.getAbstractScienceGoal();
				for (AbstractScienceGoal sg : sgArray) {
					ObsUnitSet sgObsUnitSet = sg.getObsUnitSet();
					if (sgObsUnitSet == this) {
						result = sg;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Getter for the generating AbstractScienceGoal object, finds it once and
	 * caches the result.
	 */
	public AbstractScienceGoal getGeneratingScienceGoal() {
		if (! generatingSG_searched) {
			generatingSG = findGeneratingScienceGoal();
			generatingSG_searched = true;
		}
		return generatingSG;
	}
	
	@Override
	public ObsUnitSet getContainingObsUnitSet() {
		return this;
	}
	
	public boolean addSchedBlock(int i, SchedBlock sb) {
		boolean result = super.addSchedBlock(i, sb);
		if (result) {
			try {
				// A newly added SB takes over this OUS's project; failing to resolve that project
				// only logs a warning and the SB stays added.
				sb.setObsProject(getObsProject());
			} catch (UnknownEntityException ex) {
				Log.logger(this).warning(
						"Cannot getObsProject for " + this + ": " + ex.getLocalizedMessage());
			}
		}
		return result;
	}
	
	public boolean addObsUnitSet(int i, ObsUnitSet ous) {
		boolean result = super.addObsUnitSet(i, ous);
		if (result) {
			try {
				ous.setObsProject(getObsProject());
			} catch (UnknownEntityException ex) {
				Log.logger(this).warning(
						"Cannot getObsProject for " + this + ": " + ex.getLocalizedMessage());
			} catch (NullPointerException ex) {
				// ignored
			} 
		}
		return result;
	}
	
	public boolean removeObsUnitSet(ObsUnitSet ous) {
		boolean result = super.removeObsUnitSet(ous);
		if (result) {
			ous.setObsProject(null);
		}
		return result;
	}
	
	/**
	 * Pushes the project down to all nested OUSs and SBs, even when setting it on this node fails
	 * with a NullPointerException. Passing null detaches the whole subtree, as removeObsUnitSet
	 * does.
	 */
	public void setObsProject(ObsProject project) {
		try {
			super.setObsProject(project);
		} catch (NullPointerException ex) {
			// ignored
		}
		ObsUnitSet[] ouss = getObsUnitSet();
		for (ObsUnitSet ous : ouss) {
			ous.setObsProject(project);
		}
		try {
			SchedBlock[] sbs = getSchedBlock();
			for (SchedBlock sb : sbs) {
				sb.setObsProject(project);
			}
		} catch (UnknownEntityException ex) {
			Log.logger(this).warning(
					"Cannot setObsProject for " + this + ": " + ex.getLocalizedMessage());
		} catch (NullPointerException ex) {
			// ignored
		}
	}
	
	
	public static final Set<String> DELETABLE_STATES = Set.of(
		STATUS_NEWPHASE1,
		STATUS_NEWPHASE2,
		STATUS_PHASE1SUBMITTED,
		STATUS_PHASE2SUBMITTED
	);
	
	/**
	 * Allowed only in the new and submitted phase 1 and 2 states, and only when nothing in the
	 * subtree is cancelled.
	 */
	public boolean isDeletable() {
		if (!DELETABLE_STATES.contains(getStatus())) {
			return false;
		}
		if (isOUSContainsCancelledSB(this)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Valid states for SB regeneration.
	 */
	public static final Set<String> SB_REGENERATION_STATES = Set.of(
		STATUS_NEWPHASE1,
		STATUS_NEWPHASE2,
		STATUS_PHASE1SUBMITTED,
		STATUS_PHASE2SUBMITTED,
		STATUS_READY
	);
	
	/**
	 * Place marker in a generated SB name, later replaced by a unique index
	 * for the generated SB name.
	 */
	public static final String UNIQUE_SB_ID_PLACEHOLDER = "_xYz_";
	
	/**
	 * Return false if the OUS is in a state from which it shouldn't
	 * be regenerated or if it has Cancelled Scheduling Block associated.
	 */
	public boolean isSBRegenerationPossible() {
		if (!SB_REGENERATION_STATES.contains(getStatus())) {
			return false;
		}
		if (isOUSContainsCancelledSB(this)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks recursively whether the given OUS, one of its SBs or one of
	 * its nested OUSs is cancelled.
	 */
	private boolean isOUSContainsCancelledSB(ObsUnitSet obsUnitSet) {
		if ((obsUnitSet.getStatus()).equals(STATUS_CANCELED)) {
			return true;
		}
		
		try {
			for (SchedBlock sb : obsUnitSet.getSchedBlock() ) {
				if (sb.getStatus().equals(STATUS_CANCELED)) {
					return true;
				}
			}
		} catch (UnknownEntityException ex) {
			throw new WizardSBGenerationException("Unable to find SBs" + ex.getMessage());
		}
		for (ObsUnitSet ous : obsUnitSet.getObsUnitSet()) {
			if (isOUSContainsCancelledSB(ous)) {
				return true;
			}
		}
		
		return false;
		
	}

	public ObsProjectRefT getReference() {
		ObsProjectRefT result = new ObsProjectRefT();
		ObsProjectRefT projRef;
		try {
			if (getObsProject() == null) {
				return null;
			}
			projRef = getObsProject().getReference();
		} catch (UnknownEntityException e) {
			return null;
		}
		result.setEntityId(projRef.getEntityId());
		result.setEntityTypeName(projRef.getEntityTypeName());
		result.setDocumentVersion(projRef.getDocumentVersion());
		result.setPartId(getEntityPartId());
		
		return result;
	}

	public Time calcMaxTime() {
		Time totalTime = Time.createTime(0.0, Time.UNIT_MIN);
		
		try {
			if (getSchedBlockCount() > 0) {
				SchedBlock[] sbs = getSchedBlock();
				for (SchedBlock sb : sbs) {
					totalTime = totalTime.plus(sb.getSchedBlockControl().calcMaxTime());
				}
			} else {
				ObsUnitSet[] ouss = getObsUnitSet();
				for (ObsUnitSet ous : ouss) {
					totalTime = totalTime.plus(ous.calcMaxTime());
				}
			}
		} catch (UnknownEntityException ex) {
			Log.logger(this).warning(
					"Cannot find SchedBlock in " + this + ": " + ex.getLocalizedMessage());
		}
		return  totalTime;
	}

	public Time calcEstimatedTime() {
		Time totalTime = Time.createTime(0.0, Time.UNIT_MIN);
		try {
			if (getSchedBlockCount() > 0) {
				SchedBlock[] sbs = getSchedBlock();
				for (SchedBlock sb : sbs) {
					totalTime = totalTime.plus(sb.getSchedBlockControl().calcEstimatedTime());
				}
			} else {
				ObsUnitSet[] ouss = getObsUnitSet();
				for (ObsUnitSet ous : ouss) {
					totalTime = totalTime.plus(ous.calcEstimatedTime());
				}
			}
		} catch (UnknownEntityException ex) {
			Log.logger(this).warning(
					"Cannot find SchedBlock in " + this + ": " + ex.getLocalizedMessage());
		}

		return  totalTime;
	}

	public int calcAggregatedExecutionCount() {
		int totalCount = 0;
		
		try {
			if (getSchedBlockCount() > 0) {
				SchedBlock[] sbs = getSchedBlock();
				for (SchedBlock sb : sbs) {
					totalCount += sb.getSchedBlockControl().getExecutionCount();
				}
			} else {
				ObsUnitSet[] ouss = getObsUnitSet();
				for (ObsUnitSet ous : ouss) {
					totalCount += ous.calcAggregatedExecutionCount();
				}
			}
		} catch (UnknownEntityException ex) {
			Log.logger(this).warning(
					"Cannot find SchedBlock in " + this + ": " + ex.getLocalizedMessage());
		}
		return  totalCount;
	}
	
	/**
	 * Ensure SchedBlock names are unique.
	 * 
	 * @param scienceGoals the science goals in the project. This is used
	 *   to determine whether a given generated SchedBlock was generated
	 *   in the current iteration, or it existed prior to generation.
	 * @param scienceGoalsForWhichSBsWereGenerated - only the SB for these science goals
	 *   is allowed to be renamed, the SBs for all the other science goals
	 *   remain as is. If a generated SB's name should be unique, but the SB 
	 *   was not generated during the current iteration, it is assumed that
	 *   the correct name has already been set before.
	 */
	public void ensureSBNamesAreUnique(List<AbstractScienceGoal> scienceGoals, @NonNull List<AbstractScienceGoal> scienceGoalsForWhichSBsWereGenerated) {
		// Counts how often each name is in use; a name is free only when its count is missing or
		// 0. Renamed SBs are added right after renaming, so two SBs renamed in one pass never get
		// the same name.
		Map<String, Integer> incidenceOfSBNameMap = new HashMap<>(); 
		try {
			// count all SB names that remain unchanged because they were not just (re)generated,
			// skip those that will be renamed
			for (AbstractScienceGoal scs : scienceGoals) {
				boolean isGeneratedSG = scienceGoalsForWhichSBsWereGenerated.contains(scs);
				for (SchedBlock sb : SchedBlockWorker.findSBsInSG(scs)) {
					if (sb.isRenameable() && isGeneratedSG) {
						continue;
					}
					storeSBNameInMap(incidenceOfSBNameMap, sb.getName());
				}
			}
			// now also count all SBs in the project, take those as fixed
			ObsProject.getAllSBsInProject().stream().forEach(sb -> {
				storeSBNameInMap(incidenceOfSBNameMap, sb.getName());
			});

			// now rename all SBs whose SG were just (re)generated 
			for (AbstractScienceGoal scs : scienceGoalsForWhichSBsWereGenerated) {
				List<SchedBlock> rootList = findRootSchedBlocks(scs);
				// first count all the non-renameable SBs
				for (SchedBlock sb : rootList) {
					if (! sb.isRenameable()) {
						storeSBNameInMap(incidenceOfSBNameMap, sb.getName());
					}
				}
				// second, ensure all the SBs in the SG match the unique name scheme
				for (SchedBlock sb : rootList) {
					// SBs without a generation context keep their name, since the base name comes
					// from that context's goal.
					if (sb.isRenameable() && sb.getSbGenerationContext() != null) {
						String uniqueName = createUniqueSBName(incidenceOfSBNameMap, sb);
						sb.setName(uniqueName);
						storeSBNameInMap(incidenceOfSBNameMap, uniqueName);
						Log.logger(this).info("New SB name is :" + uniqueName);
					}
				}
			}
			
		} catch (UnknownEntityException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the SB tree for a goal: its own OUS if it has one; for a proposal goal, the plan
	 * holding the phase 1 SBs; otherwise the SBs under this OUS.
	 */
	private List<SchedBlock> findRootSchedBlocks(AbstractScienceGoal scs) throws UnknownEntityException {
		List<SchedBlock> rootList = new ArrayList<>();
		ObsUnitSet rootOUS = scs.gettrueObsUnitSet();
		if (rootOUS != null) {
			rootList = rootOUS.findSchedBlocks();
		} else {
			ObsPhase parentObsPhase = (ObsPhase) scs.getParent();
			if (parentObsPhase instanceof ObsProposal) {
				ObsProposal proposal = (ObsProposal)parentObsPhase;
				ObsUnitSet phase1SBsOUS = AbstractWizard.getPlanForPhase1SBs(proposal);
				rootList = phase1SBsOUS.findSchedBlocks();
			} else {
				rootList = findSchedBlocks();
			}
		}
		return rootList;
	}

	private String createUniqueSBName(@NonNull Map<String, Integer> incidenceOfSBNameMap, @NonNull SchedBlock sb) {
		// get base string which contains the place markers for the unique elements to be replaced
		String baseString = sb.generateName(sb.getSbGenerationContext().getGoal());
		
		int index = 1;
		while (true) {
			// Tries indexes 1, 2, 3... in turn, so the first name that occurs nowhere in the map
			// wins; a base name without the placeholder yields the same candidate every time and
			// loops forever if that name is already counted.
			String candidate = baseString.replace(UNIQUE_SB_ID_PLACEHOLDER, "_" + getUniqueIndexString(index) + "_");
			int count = 0;
			if (incidenceOfSBNameMap.containsKey(candidate)) {
				count = incidenceOfSBNameMap.get(candidate);
			}
			if (count == 0) {
				assert(candidate != null);
				return candidate;
			}
			index += 1;
		}
	}

	/**
	 * Adds +1 the the incidence count for the given SchedBlock name to the incidence map
	 * @param incidenceOfSBNameMap map to store the incidence of the names in. If the name
	 *  does not exist yet, the count is set to +1, if it exists, it is incremented by 1.
	 * @param name the Scheduling Block name to add to
	 * @return the new count for the name
	 */
	private int storeSBNameInMap(@NonNull Map<String, Integer> incidenceOfSBNameMap, String name) {
		int count = 1;
		if (incidenceOfSBNameMap.containsKey(name)) {
			count = incidenceOfSBNameMap.get(name)+1;
		}
		incidenceOfSBNameMap.put(name, count);
		return count;
	}

	/**
	 * Maps 1..26 to "a".."z", 27 to "aa", 28 to "ab", 52 to "az", 53 to "ba", 702 to "zz", 703 to
	 * "aaa"; a remainder of 0 means the last letter of the previous cycle. The index must be at
	 * least 1, since 0 would read element -1.
	 */
	private String getUniqueIndexString(int index) {
		int pos = index % NAME_INDEX_CHARACTERS.length;
		int cycle = index / NAME_INDEX_CHARACTERS.length;
		if (pos == 0) {
			pos = NAME_INDEX_CHARACTERS.length;
			cycle -= 1;
		}
		
		if (cycle > 0) {
			return getUniqueIndexString(cycle) + NAME_INDEX_CHARACTERS[pos-1];
		} else {
			return "" + NAME_INDEX_CHARACTERS[index-1];
		}
	}

}
