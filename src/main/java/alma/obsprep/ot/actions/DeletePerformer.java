package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.BOUtilities;
import alma.obsprep.bo.OusCollection;
import alma.obsprep.bo.SubSBCollection;
import alma.obsprep.bo.annotations.AddableToSubSBCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.GUIScienceGoalAcceptor;
import alma.obsprep.bo.annotations.SpecialCaseForConfirmOnDelete;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.data.UnitDependenciesData;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

/**
 * Runs the delete for the object currently selected in the interactor. It asks for confirmation,
 * removes dependency links that would dangle, and then detaches the object.
 */
public class DeletePerformer extends Performer {

	/**
	 * Holds the generating science goal only for the length of one perform call, so
	 * performOnceConfirmed can clear its OUS link. It is reset to null afterwards.
	 */
	private AbstractScienceGoal scienceGoal = null;

	public DeletePerformer(DeleteInteractor gui) {
		super(gui);
	}

	public void perform() {
		var interactor = (DeleteInteractor) getGui();
		var object = interactor.getSelectedBO();

		boolean doDelete = false;

		// Objects marked SpecialCaseForConfirmOnDelete that are not science goals fall through
		// both branches and nothing happens.
		if (object instanceof SpecialCaseForConfirmOnDelete) {
			if (object instanceof AbstractScienceGoal) {
				BusinessObject parent = interactor.getParentBO();
				if (parent instanceof GUIScienceGoalAcceptor) {
					// Special Case : Deleting a Science Goal from a member sciencegoal collection/group
					var sg = (AbstractScienceGoal) object;
					var sg_parent = (GUIScienceGoalAcceptor) parent;

					// Call user to check with them about deletion if there are no generated OUSes
					ObsUnitSet ousToDelete = sg.getObsUnitSet();
					if (ousToDelete == null) {
						doDelete = interactor.confirmDelete();
						if (doDelete) sg_parent.removeScienceGoal(sg);
					} else {
						// Call user to inform them about generated OUSes
						doDelete = interactor.confirmDeleteScienceGoalWithGeneratedOus();
						if (doDelete) {
							// The generated OUS is removed before the goal, so no OUS is left
							// behind without the goal that made it.
							ousToDelete.removeFromParent();
							sg_parent.removeScienceGoal(sg);
						}
					}

					if (doDelete) {
						ActionLog.performed("Delete", object, "from", parent);
						interactor.updateDisplay(interactor.getParentNode());
					}
				} else if (interactor.confirmDelete()) {
					performOnceConfirmed(interactor, object);
				}
			}
		} else if (object instanceof OusCollection) {
			// No confirmation is asked; the removal affects only the GUI tree.
			interactor.deleteGuiSpecialNode();
		} else {
			scienceGoal = BOUtilities.findScienceGoal(object);
			if (scienceGoal != null) {
				// The first argument is true when the object is only part of the generated OUS, and
				// false when it is the whole of it.
				doDelete = interactor.confirmDeleteGeneratedOusOrPartOfIt(scienceGoal.getObsUnitSet() != object, object,
						scienceGoal);

				// Change unit dependencies in SBs (if any) that depend on SBs under the obsunitset to be deleted
				if (doDelete && object instanceof ObsUnitSet) {
					// Links are stripped before the OUS is removed and before the SB-level check
					// below.
					deleteUnitDependenciesToSBsUnderOUSToBeDeleted((ObsUnitSet) object);
				}
			} else if (object == BOUtilities.findRepresentativeTarget(object)) {
				doDelete = interactor.confirmDeleteRepresentativeTarget();
			} else {
				doDelete = interactor.confirmDelete();
			}

			// If deleting a SB, check to see if there are existing dependencies that need to be changed
			if (doDelete && object instanceof SchedBlock) {
				// This is a second confirmation that appears after the first one, and only when
				// SBs have dependencies in either direction.
				doDelete = interactor.confirmDeleteOfSBWithUnitDependency(object);
				if (doDelete) deleteAllUnitDependenciesOnTargetSB((SchedBlock) object, interactor);
			}

			if (doDelete) performOnceConfirmed(interactor, object);
			scienceGoal = null;
		}

	}


	private void deleteUnitDependenciesToSBsUnderOUSToBeDeleted(@NonNull ObsUnitSet ousToDelete) {
		List<SchedBlock> schedBlocksToBeDeleted;
		try {
			schedBlocksToBeDeleted = ousToDelete.findSchedBlocks();
		} catch (UnknownEntityException e) {
			Log.logger(DeletePerformer.class).warning("Unable to determine SBs under OUS " + e.getMessage());
			return;
		}

		var allSBsInProject = ObsProject.getAllSBsInProject();
        for (SchedBlock affectedSb : allSBsInProject) {
			for (SchedBlock sbToDelete : schedBlocksToBeDeleted) {
				// This only skips the SB currently being removed. Links between two SBs that are
				// both under the deleted OUS are still stripped.
				if (sbToDelete.equals(affectedSb)) continue;

				// The dependency list is rebuilt without the deleted SB's ID and replaces the old
				// one. If there is no match, an equal copy is set.
				var newDependencies = UnitDependenciesData.createUnitDependencies();

				// delete any dependencies between affectedSb and sbToDelete
				Arrays.asList(affectedSb.getUnitDependencies().getDependencyList()).stream().filter(dependencyId -> !dependencyId.equals(sbToDelete.getEntityID()))
						.forEach(dependencyId -> newDependencies.addDependencyList(dependencyId));

				// Update dependencies on affected Sb
				affectedSb.setUnitDependencies(newDependencies);
			}
		}
	}

	private void deleteAllUnitDependenciesOnTargetSB(SchedBlock targetSB, DeleteInteractor interactor) {
		// Update all affected SBs
        for (SchedBlock affectedSB : interactor.getAllSBsWithDependencyOnTargetSB(targetSB)) {
			var newDependencies = UnitDependenciesData.createUnitDependencies();

			// delete any dependencies between affectedSb and sbToDelete
			for (String dependencyId : affectedSB.getUnitDependencies().getDependencyList()) {
				if (dependencyId.equals(targetSB.getEntityID())) continue;
				newDependencies.addDependencyList(dependencyId);
			}

			// Update dependencies on affected Sb
			affectedSB.setUnitDependencies(newDependencies);
		}
	}

	private void performOnceConfirmed(DeleteInteractor interactor, BusinessObject object) {
		BusinessObject parent = interactor.getParentBO();

		// Can't remove if it's in use
		if ((object instanceof AttachableToTarget) && (((AttachableToTarget) object).getUsedCount() > 0)) {
			interactor.error("Cannot delete " + object.getNameOrDefault() + ", which is in use.");
			return;
		}

		if (object instanceof CompositionChild) {
			((CompositionChild) object).removeFromParent();
			ActionLog.performed("Delete", object, "from", parent);
		}

		if (object instanceof AddableToSubSBCollection) {
			// This assumes the parent of any AddableToSubSBCollection is a SubSBCollection; any
			// other parent type fails the cast.
			SchedBlock underlyingSchedBlock = ((SubSBCollection) parent).getSchedBlock();

			if (underlyingSchedBlock != null && object instanceof Target)
				if (object == underlyingSchedBlock.getSchedulingConstraints().getRepresentativeTarget()) {
					// Clears the representative target so the SB does not keep a reference to a
					// target that has been removed.
					underlyingSchedBlock.getSchedulingConstraints().setRepresentativeTarget(null);
				}
		}

		if (object instanceof ObsUnitSet) {
			// Unlinks the goal only when the deleted OUS is exactly the one it generated.
			if (scienceGoal != null && scienceGoal.getObsUnitSet() == object)
				scienceGoal.setObsUnitSet(null);
		}

		interactor.updateDisplay(interactor.getParentNode());
	}

}
