package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * The user side of deleting a node: the selection, the confirmations asked for each kind of object,
 * and the tree shown after the delete.
 */
public interface DeleteInteractor extends Interactor {

	BusinessObject getSelectedBO();

	BusinessObject getParentBO();

	/**
	 * This node is selected once the object is gone.
	 */
	TreeNode getParentNode();

	void error(String message);

	void info(String message);

	boolean confirmDelete();

	/**
	 * Asked when the goal has an ObsUnitSet generated for it.
	 */
	boolean confirmDeleteScienceGoalWithGeneratedOus();

	/** @param isPart whether the object is only part of the ObsUnitSet generated from the goal */
	boolean confirmDeleteGeneratedOusOrPartOfIt(boolean isPart, BusinessObject ousToDelete, BusinessObject generatingScienceGoal);

	boolean confirmDeleteRepresentativeTarget();

	/** @return whether the user agrees to delete an SB that other SBs depend on, or that depends on others */
	boolean confirmDeleteOfSBWithUnitDependency(BusinessObject objectToDelete);

	List<SchedBlock> getAllSBsWithDependencyOnTargetSB(SchedBlock objectToDelete);

	/** Removes a node that shows no part of the project, such as a folder of ObsUnitSets, from the tree. */
	void deleteGuiSpecialNode();

	/** Selects the node, the parent of the object deleted. */
	void updateDisplay(TreeNode treeNode);
}
