/*
 * Generates SchedBlocks for science goals supplied by a WizardInteractor. The interactor is first
 * asked to approve the run and whether existing output may be overwritten. Each goal is then
 * filtered: it is dropped when null, when already generated without overwrite, when blocked by
 * non-deletable OUS or SB content, when descoped, or when a non-P2G user's validation finds major
 * edits. Each goal that passes has its wizard's generate run. The interactor's busy state is
 * switched on around the loop and cleared in a finally block. Descoped and major-edit goals are
 * reported afterwards in info dialogs.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;

import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * A class which generates SchedBlocks from a Science Goal and associates them
 * with the Science Goal.
 */
public class WizardPerformer extends Performer implements Performer.Async2 {

	/**
	 * The reason text is passed to requestConfirmation before generation starts.
	 */
	public enum ConfirmationReasons {
		GENERATESBSFORDELETEABLESSCIENCEGOALS("Generate SBs for SGs with deleteable OUSes");

		@Getter
		private final String reason;

		ConfirmationReasons(String reason) {
			this.reason = reason;
		}

	}

	/**
	 * @param gui
	 *            the interactor used for confirmations, errors and busy state
	 */
	public WizardPerformer(WizardInteractor gui) {
		super(gui);
	}

	/** 
	 * Checks whether the science goal's OUS, its SBs or its child OUSes contain
	 * anything that cannot be deleted, unless all SBs may be deleted anyway.
	 */
	private boolean isNonDeletableOUSorSBPresent(@NonNull AbstractScienceGoal scienceGoal) {
		// If every SB may be deleted anyway, nothing is treated as blocking.
		if (MiscUtils.isAbleToDeleteAllSBs()) {
			return false;
		}

		ObsUnitSet scienceGoalsSbsOUS = scienceGoal.gettrueObsUnitSet();
		if (scienceGoalsSbsOUS == null) {
			return false;
		} 
		
		// The checks run in this order: the OUS itself, then its SchedBlocks, then its child
		// OUSes. The first non-deletable item found returns true.
		if (!scienceGoalsSbsOUS.isDeletable()) { 
			return true;
		}

        // any SB that is not deletable blocks the regeneration
        try {
            for (SchedBlock sb : scienceGoalsSbsOUS.findSchedBlocks()) {
                if (!sb.isDeletable()) {
                	return true;
                 }
            }
        } catch (UnknownEntityException e1) {
        	// ignored; the child OUSes are still checked
        }

		for (ObsUnitSet obsUnitSet : scienceGoalsSbsOUS.findObsUnitSets()) {
            if (!obsUnitSet.isDeletable()) {
            	return true;
            }
         }

		return false;
	}

	/**
	 * Create and add new SchedBlocks to the SchedBlock tree under this Science
	 * Goal.
	 */
	@Override
	public void perform() {

		List<ScienceGoal> descopedList = new ArrayList<>();
		List<ScienceGoal> majorEditsList = new ArrayList<>();
		WizardInteractor siam = (WizardInteractor) getGui();
		

		if (!siam.requestConfirmation(ConfirmationReasons.GENERATESBSFORDELETEABLESSCIENCEGOALS.getReason()) )
			return;

		// The overwrite answer is fetched once and applies to every goal in the run.
		boolean bConfirm = siam.confirmOverwrite();

		AbstractScienceGoal[] paramsArray = siam.getScienceGoals();

		// The count is kept to choose between the listed and the single-goal descoped messages at
		// the end.
		final int scienceGoalsCount = paramsArray.length;		
		try {
			siam.busy(true);
			ObsUnitSet obsPlan = null;

			// Runs inside the try block, so busy is cleared even if this step throws something
			// other than a RuntimeException.
			clearPhase1PlanIfRegeneratingP1(siam);

			List<AbstractScienceGoal> successful = new ArrayList<>();
			for (AbstractScienceGoal scienceGoal : paramsArray) {
				// A goal is processed only when overwrite was confirmed or it has no ObsUnitSet
				// yet. For example, with bConfirm false and an existing OUS, the goal is skipped
				// silently.
				if (scienceGoal != null && (bConfirm || scienceGoal.getObsUnitSet() == null)) {
					
					// This check comes first, so a P2G user whose OUS permits regeneration
					// bypasses the deletability check.
					if ( isSBRegenerationAllowed(scienceGoal) ) {
						Log.logger(WizardPerformer.class).fine( "SG regeneration performed by P2G member as " +
					        "SG OUS in a state that permits regeneration");
					} else if ( isNonDeletableOUSorSBPresent(scienceGoal) ) {
						// The error dialog is shown only for a single-goal run; in a batch the
						// goal is skipped without a message.
						if (paramsArray.length == 1)
							GUIUtilities.error(null, "The SBs associated with science goal " + scienceGoal.getName() + " cannot be deleted");
						continue;			
					} 
					if (scienceGoal instanceof ScienceGoal) {
						ScienceGoal edgeSgForGuard = (ScienceGoal) scienceGoal;
						if (edgeSgForGuard.getIsDescoped()) {
							descopedList.add(edgeSgForGuard);
							continue;
						}
					}
					
					// allowances for pre-existing may be in place
					if(scienceGoal instanceof ScienceGoal) {
						ScienceGoal sg = (ScienceGoal)scienceGoal;
						UserEditRestrictionController uerc =  UserEditRestrictionController.getInstance();
						// Only non-P2G users are checked, and only when no pre-existing P2G
						// major-edit allowance applies. Any validation error or worse excludes the
						// goal.
						if(!RoleDirectoryServiceHelper.isUserP2G()) {
							if(!uerc.isPreExistingP2GMajorEditsInPlace(sg) ) {
								DefaultProblemListModel plm = new DefaultProblemListModel();
								uerc.performUserRestrictedValidationChecks(sg, plm); 
								if(plm.hasErrorOrWorse()) {
									majorEditsList.add(sg);
									continue; // do NOT generate
								}
							}
						}						
					}

					try {
						// The plan is taken from the first goal that reaches generation and is
						// then used for the name-uniqueness step.
						if (obsPlan == null) {
							obsPlan = scienceGoal.placeToAdd().gettrueObsPlan();
						}

						Stopwatch stopwatch = Stopwatch.createStarted();

						// Exceptions are caught per goal, so a failure is reported through the
						// interactor and the loop continues with the next goal.
						scienceGoal.getWizard().generate(siam.shouldScienceGoalKnowItGotGenerated());

						stopwatch.stop();

						Log.logger(WizardPerformer.class).info("SB generation process took : " + stopwatch.toString()); //$NON-NLS-1$
						successful.add(scienceGoal);
						ActionLog.performed("Generate SBs for", scienceGoal);
					} catch (Exception e) {
						e.printStackTrace();
						siam.error("Error generating SBs for " + scienceGoal.getNameOrDefault(), e);
					}
				}
			}
			if (obsPlan != null) {
				// Runs only if at least one goal reached generation. It receives all requested
				// goals and the subset that succeeded.
				obsPlan.ensureSBNamesAreUnique(Arrays.asList(paramsArray), successful);
			}
		} finally {
			// make sure we unbusy the OT
			siam.busy(false);
		}
	
		if (!majorEditsList.isEmpty()) {
			
			StringBuilder message = new StringBuilder("<html>As PI, you cannot generate SBs for the following Science Goals as they contain major changes: <ul>");
			
			majorEditsList.stream()
					.forEach(sg -> message.append("<li><b>" + sg.getName() + "</b></li>"));
			

			GUIUtilities.info(null, StringUtils.chop(message.toString()) + "</ul><P><br>Please validate the project for more information.</html>");

		}
		
		if (!descopedList.isEmpty()) {
			
			// chop drops the trailing comma: names A and B build "<b>A</b>,<b>B</b>," and become
			// "<b>A</b>,<b>B</b>".
			if (scienceGoalsCount > 1) {
				StringBuilder message = new StringBuilder(
						"<html>The following Science Goals have been descoped during proposal review and will not be generated: ");
				descopedList.stream().forEach(sg -> message.append("<b>" + sg.getName() + "</b>,"));

				GUIUtilities.info(null, StringUtils.chop(message.toString()) + "</html>");
			} else {
				GUIUtilities.info(null,
						"Cannot generate SBs from this Science Goal as it has been descoped during proposal review.");
			}
		}
	}

  
	private boolean isSBRegenerationAllowed(AbstractScienceGoal scienceGoal) {
		ObsUnitSet scienceGoalsSbsOUS = scienceGoal.gettrueObsUnitSet();
		if (scienceGoalsSbsOUS == null) {
			return false;
		} 
		
		// Both conditions must hold: the OUS must report that regeneration is possible, and the
		// user must be in P2G.
		return scienceGoalsSbsOUS.isSBRegenerationPossible() && RoleDirectoryServiceHelper.isUserP2G();
	}

  // Clears the Phase 1 plan when the first science goal belongs to a proposal
  private void clearPhase1PlanIfRegeneratingP1(WizardInteractor siam) {
	    
	// Only the first goal's parent decides, and that parent is cast to ObsPhase. For a proposal,
	// its Phase 1 plan is cleared before generation begins.
	AbstractScienceGoal[] sgs = siam.getScienceGoals();		
	if ( sgs != null && sgs.length > 0) {
		ObsPhase oPhase = (ObsPhase) sgs[0].getParent();
		if (oPhase instanceof ObsProposal) {
			ObsProposal p1 = (ObsProposal)oPhase;
			try {
				AbstractWizard.getPlanForPhase1SBs(p1).clearObsUnitSet();
			} catch (RuntimeException re) {
				// failures to find or clear the Phase 1 plan are ignored
			}																													   
		}
	}		
  }
}
