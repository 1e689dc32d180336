package alma.obsprep.ot.boEditors;

/** Generates the ObsUnitSets and scheduling blocks of a goal. */
public interface Wizard {
	/**
	 * @param markGoalGenerated whether the goal is to refer to the ObsUnitSet generated for it
	 */
	void generate(boolean markGoalGenerated);
}
