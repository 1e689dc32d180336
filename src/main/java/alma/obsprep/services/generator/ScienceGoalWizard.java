package alma.obsprep.services.generator;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.StaleSBDetector;

import lombok.NonNull;

/**
 * Generates the ObsUnitSets and scheduling blocks of a science goal into the plan of its
 * project's program. The structure is built apart and replaces the one generated before only
 * when the generation succeeds and the goal is to refer to the new one; else it is added.
 */
public class ScienceGoalWizard extends AbstractWizard {

	private final ScienceGoal goal;

	public ScienceGoalWizard(@NonNull ScienceGoal goal) {
		this.goal = goal;
	}

	@Override
	public void generate(boolean markGoalGenerated) {
		ObsProgram program = goal.placeToAdd();
		if (program == null) {
			throw new WizardSBGenerationException("The goal " + goal.getNameOrDefault() + " is in no project");
		}
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		ous.setName(goal.getNameOrDefault());
		new ScienceGoalSchedBlockGenerator(goal, ous, false).generate();
		ObsUnitSet plan = program.getObsPlan();
		ObsUnitSet old = goal.getObsUnitSet();
		if (markGoalGenerated && old != null && old.getParent() instanceof ObsUnitSet parent) {
			int index = parent.indexOf(old);
			parent.removeObsUnitSet(old);
			parent.addObsUnitSet(index, ous);
		} else {
			plan.addObsUnitSet(ous);
		}
		if (markGoalGenerated) {
			goal.setObsUnitSet(ous);
			SchedBlockWorker.findSBsInSG(goal).forEach(sb -> StaleSBDetector.getInstance().setSBInSyncWithGeneratingSG(sb, goal));
		}
	}
}
