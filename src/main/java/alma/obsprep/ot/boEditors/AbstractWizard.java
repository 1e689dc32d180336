package alma.obsprep.ot.boEditors;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.generator.WizardSBGenerationException;

/** Base of the wizards; knows where the scheduling blocks generated for a proposal go. */
public abstract class AbstractWizard implements Wizard {

	/**
	 * @return the plan of the program of the proposal's project, which holds the ObsUnitSets
	 *         generated for the proposal's goals
	 * @throws WizardSBGenerationException if the proposal is in no project
	 */
	public static ObsUnitSet getPlanForPhase1SBs(ObsProposal proposal) {
		ObsProject project = proposal.findProject();
		// A missing project and a project without a program both end generation, since the plan is
		// reached through the program.
		if (project == null || project.getObsProgram() == null) {
			throw new WizardSBGenerationException("The proposal " + proposal.getNameOrDefault() + " is in no project with a program");
		}
		return project.getObsProgram().getObsPlan();
	}
}
