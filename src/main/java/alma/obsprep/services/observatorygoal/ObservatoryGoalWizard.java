/*
 * Builds an observatory goal's scheduling block with ObservatoryGoalOUSGenerator, consolidates it
 * and files it under one ObsUnitSet. On the first run that is a new group ObsUnitSet added to the
 * plan of the program the goal reports. On later runs the goal's existing ObsUnitSet is emptied
 * and reused.
 */
package alma.obsprep.services.observatorygoal;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockConsolidator;
import alma.obsprep.services.generator.refactored.ousgenerator.ObservatoryGoalOUSGenerator;

/**
 * Generates the scheduling block of an observatory goal into one ObsUnitSet of the program's
 * plan, named after the goal; generating again replaces the block of that ObsUnitSet.
 */
public class ObservatoryGoalWizard extends AbstractWizard {

	private final ObservatoryGoal goal;

	public ObservatoryGoalWizard(ObservatoryGoal goal) {
		this.goal = goal;
	}

	@Override
	public void generate(boolean markGoalGenerated) {
		ObservatoryGoalOUSGenerator generator = new ObservatoryGoalOUSGenerator(goal);
		SchedBlock sb = generator.getSchedBlock();
		// Consolidation is done before the block is attached, so both paths add the finished
		// block.
		SchedBlockConsolidator.consolidate(sb);
		ObsUnitSet ous = goal.getObsUnitSet();
		// With no ObsUnitSet recorded yet, the goal must name a program, or generation fails
		// before anything is added.
		if (ous == null) {
			ObsProgram program = goal.placeToAdd();
			if (program == null) {
				throw new WizardSBGenerationException("The goal " + goal.getNameOrDefault() + " is in no project");
			}
			ous = generator.getGroupOUS();
			program.getObsPlan().addObsUnitSet(ous);
		} else {
			// Clearing first keeps the ObsUnitSet at a single block; an unknown entity is rethrown
			// as a generation failure.
			try {
				ous.clearSchedBlock();
			} catch (UnknownEntityException e) {
				throw new WizardSBGenerationException(e);
			}
		}
		ous.addSchedBlock(sb);
		// Without the flag the block is still added, but the goal keeps its old ObsUnitSet (null
		// on a first run), so the next generate would create another group.
		if (markGoalGenerated) {
			goal.setObsUnitSet(ous);
		}
	}
}
