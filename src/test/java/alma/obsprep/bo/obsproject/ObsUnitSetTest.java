/*
 * Checks an observing unit set tree: its search order, how the project is passed down and
 * detached, and its time and execution totals. It also checks the status rules for deletion and
 * regeneration, unique SB names, and locating a goal's group set. setUp builds a fresh project
 * before each test. The sb helper gives each scheduling block a status, a maximum time in minutes
 * and an execution count.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ObsUnitSetTest {

	private ObsProject project;
	private ObsUnitSet plan;
	private ObsUnitSet a;
	private ObsUnitSet a1;
	private ObsUnitSet b;

	/** A project whose plan holds A (with A1 in it) and B. */
	@BeforeEach
	void setUp() {
		project = ObsProject.createObsProject();
		plan = project.getObsProgram().getObsPlan();
		// The plan is tied to the project here so that sets and SBs added below it can pick up the
		// project.
		plan.setObsProject(project);
		a = ous("A");
		a1 = ous("A1");
		b = ous("B");
		plan.addObsUnitSet(a);
		a.addObsUnitSet(a1);
		plan.addObsUnitSet(b);
	}

	private static ObsUnitSet ous(String name) {
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		ous.setName(name);
		return ous;
	}

	private static SchedBlock sb(String name, double maxMinutes, int executions) {
		SchedBlock sb = SchedBlock.createSchedBlock();
		sb.setName(name);
		sb.setStatus(ObsUnitSet.STATUS_NEWPHASE2);
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTime(maxMinutes, Time.UNIT_MIN));
		sb.getSchedBlockControl().setExecutionCount(executions);
		return sb;
	}

	@Test
	void treeIsSearchedParentsFirst() throws Exception {
		// The search is pre-order: each set comes before its children, so A1 sits between A and B.
		assertEquals(List.of(plan, a, a1, b), plan.findObsUnitSets());
		assertSame(a1, plan.findObsUnitSetByName("A1"));
		assertNull(plan.findObsUnitSetByName("C"));
		assertSame(b, project.getObsProgram().findObsUnitSetById(b.getEntityPartId()));
		// B is the plan's second child, at index 1. A is not B's parent, so asking A throws.
		assertEquals(1, plan.indexOf(b));
		assertThrows(java.util.NoSuchElementException.class, () -> a.indexOf(b));
		assertEquals("(2 OUSs)", plan.briefDescription());
		assertEquals("(empty)", b.briefDescription());
		b.addSchedBlock(sb("x", 10, 1));
		b.addSchedBlock(sb("y", 10, 1));
		a1.addSchedBlock(sb("z", 10, 1));
		assertEquals("(2 SBs)", b.briefDescription());
		// SBs follow the same order: z under A1 is met before x and y under B.
		assertEquals(List.of("z", "x", "y"), plan.findSchedBlocks().stream().map(SchedBlock::getName).toList());
	}

	@Test
	void projectIsPassedDownAndDetached() throws Exception {
		SchedBlock sb = sb("x", 10, 1);
		a1.addSchedBlock(sb);
		assertSame(project, a1.getObsProject());
		assertSame(project, sb.getObsProject());
		assertEquals(project.getEntityID(), a1.getReference().getEntityId());
		assertEquals(a1.getEntityPartId(), a1.getReference().getPartId());
		// Removing A also clears the project and reference of A1 below it.
		plan.removeObsUnitSet(a);
		assertNull(a1.getObsProject());
		assertNull(a1.getReference());
	}

	@Test
	void timesAreSummedOverSchedBlocksOrNestedSets() {
		a1.addSchedBlock(sb("x", 30, 2));
		b.addSchedBlock(sb("y", 45, 1));
		// x counts 30 min times 2 executions, 60, and y counts 45, so the plan totals 105 and A
		// totals 60. Executions sum to 2 + 1 = 3.
		assertEquals(105, plan.calcMaxTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
		assertEquals(60, a.calcMaxTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
		assertEquals(3, plan.calcAggregatedExecutionCount());
		// an OUS with SBs counts only its own SBs
		a.addSchedBlock(sb("w", 15, 1));
		// Once A has its own SB, its total is 15, and A1's 60 no longer counts.
		assertEquals(15, a.calcMaxTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
	}

	@Test
	void cancelledSchedBlockAnywhereBelowForbidsDeletionAndRegeneration() {
		plan.setStatus(ObsUnitSet.STATUS_NEWPHASE2);
		assertTrue(plan.isDeletable());
		assertTrue(plan.isSBRegenerationPossible());
		plan.setStatus(ObsUnitSet.STATUS_READY);
		// READY forbids deletion but still permits regeneration.
		assertFalse(plan.isDeletable());
		assertTrue(plan.isSBRegenerationPossible());
		SchedBlock cancelled = sb("x", 10, 1);
		cancelled.setStatus(ObsUnitSet.STATUS_CANCELED);
		a1.addSchedBlock(cancelled);
		// A cancelled SB two levels down blocks the plan's regeneration, and also its deletion
		// even after the plan returns to NEWPHASE2. B has no such SB and stays deletable.
		assertFalse(plan.isSBRegenerationPossible());
		plan.setStatus(ObsUnitSet.STATUS_NEWPHASE2);
		assertFalse(plan.isDeletable());
		assertTrue(b.isDeletable());
	}

	@Test
	void generatedSchedBlocksGetUniqueNames() throws Exception {
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		goal.getKeyTargetParameters().setSourceName("NGC253");
		project.getObsProgram().addAbstractScienceGoal(goal);
		goal.setObsUnitSet(a);
		SchedBlock fixed = sb("NGC253_a_", 10, 1);
		fixed.setStatus(ObsUnitSet.STATUS_READY);
		a.addSchedBlock(fixed);
		for (int i = 0; i < 2; i++) {
			SchedBlock sb = sb("old", 10, 1);
			// The generation context links each of these two SBs to the goal.
			sb.setSbGenerationContext(new SBGenerationContext().setScienceGoal(goal));
			a1.addSchedBlock(sb);
		}
		plan.ensureSBNamesAreUnique(List.of(goal), List.of(goal));
		// "a" is taken by the SB that can no longer be renamed
		assertEquals(List.of("NGC253_a_", "NGC253_b_", "NGC253_c_"),
				a.findSchedBlocks().stream().map(SchedBlock::getName).toList());
		// After the renaming, the goal and A refer to each other.
		assertSame(a, goal.getObsUnitSet());
		assertSame(goal, a.getGeneratingScienceGoal());
	}

	@Test
	void locatorFindsTheGroupSetOfTheGoalsCluster() throws Exception {
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		// A goal with default settings maps to A, and cluster index 2 maps to B.
		assertEquals(List.of(a), new OUSLocator.Builder().rootOUS(plan).scienceGoal(goal).build().locateOUS());
		goal.setClusterIndex(2);
		assertEquals(List.of(b), new OUSLocator.Builder().rootOUS(plan).scienceGoal(goal).build().locateOUS());
		// Building fails without a root set, and asking for tuning 1 gives
		// UnsupportedOperationException.
		assertThrows(OUSLocator.UnableToLocateObsUnitSetException.class, () -> new OUSLocator.Builder().scienceGoal(goal).build());
		assertThrows(UnsupportedOperationException.class,
				() -> new OUSLocator.Builder().rootOUS(plan).scienceGoal(goal).tuning(1).build());
	}
}
