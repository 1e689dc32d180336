/*
 * A tree node wrapping a business object, with a set of error-status bits and a highlight flag
 * read when rows are drawn. spatialBO and spectralBO climb the tree to find the object that
 * supplies spatial or spectral settings for a node. The answer is the object's own getSpatial or
 * getSpectral result when it has one. A workbook page its science goal does not cover answers for
 * itself, a few kinds give null, and every other node takes its parent node's answer.
 * setErrorStatus ORs bits in and marks every ancestor with CONTAINSPROBLEM, while clearAllErrors
 * resets a whole subtree.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.SubSBCollection;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.workbooks.WorkbookPage;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProjectTreeNode extends DefaultMutableTreeNode {

	/**
	 * The values are distinct bits combined with OR in errorStatus; for example, HASWARNING plus
	 * CONTAINSPROBLEM is 6.
	 */
	public static final int NOERROR = 0;
	public static final int HASINFO = 1;
	public static final int CONTAINSPROBLEM = 2;
	public static final int HASWARNING = 4;
	public static final int HASERROR = 8;

	private int errorStatus = NOERROR;

	private boolean isHighlighted = false;

	public ProjectTreeNode(Object userObject) {
		super(userObject);
	}

	public BusinessObject spatialBO() {
		BusinessObject bo = null;
		// The cast assumes the user object is a BusinessObject or null; a null object gives null.
		BusinessObject nodeBO = (BusinessObject) this.getUserObject();
		if (nodeBO != null) {
			if (nodeBO.isSpatial()) {
				bo = nodeBO.getSpatial();
			} else {
				// Field sources, instrument specs and observing parameters end the search with
				// null instead of inheriting from an ancestor.
				if (nodeBO instanceof FieldSource || (Object) nodeBO instanceof AbstractInstrumentSpec
						    || nodeBO instanceof ObservingParameters) {
					return null;
				} 
				if (nodeBO instanceof SubSBCollection) 
					return null;
				// A workbook page whose parent is not a science goal answers for itself. Under a
				// science goal it does so only if the goal does not report that page name as
				// spatial; otherwise the search moves to the parent node.
				if (nodeBO instanceof WorkbookPage) {
					if (!(nodeBO.getParent() instanceof ScienceGoal)) {
						return nodeBO;
					} else {
						ScienceGoal sg = (ScienceGoal) nodeBO.getParent();
						if (!sg.isSpatial(nodeBO.getName())) {
							return nodeBO;
						} else {
							// Assumes every ancestor is a ProjectTreeNode. At the root the result
							// stays null.
							ProjectTreeNode ptn = (ProjectTreeNode) this.getParent();
							if (ptn != null) {
								bo = ptn.spatialBO();
							}
						}
					}
				} else {
					ProjectTreeNode ptn = (ProjectTreeNode) this.getParent();
					if (ptn != null) {
						bo = ptn.spatialBO();
					}
				}
			}
		}
		return bo;
	}

	public BusinessObject spectralBO() {
		BusinessObject bo = null;
		BusinessObject nodeBO = (BusinessObject) this.getUserObject();

		if (nodeBO != null) {

			if (nodeBO.isSpectral()) {
				bo = nodeBO.getSpectral();
			} else {
				// This follows the same walk as spatialBO, except that field sources, instrument
				// specs and observing parameters are not cut off here and take their ancestor's
				// answer.
				if (nodeBO instanceof SubSBCollection) 
					return null;
				if (nodeBO instanceof WorkbookPage) {
					if (!(nodeBO.getParent() instanceof ScienceGoal)) {
						return nodeBO;
					} else {
						ScienceGoal sg = (ScienceGoal) nodeBO.getParent();
						if (!sg.isSpectral(nodeBO.getName())) {
							return nodeBO;
						} else {
							ProjectTreeNode ptn = (ProjectTreeNode) this
									.getParent();
							if (ptn != null) {
								bo = ptn.spectralBO();
							}
						}
					}
				} else {
					ProjectTreeNode ptn = (ProjectTreeNode) this.getParent();
					if (ptn != null) {
						bo = ptn.spectralBO();
					}
				}
			}
		}
		return bo;
	}

	public void clearError() {
		// Resets only this node; ancestors keep any CONTAINSPROBLEM bit they received from it.
		errorStatus = NOERROR;
	}

	public void clearAllErrors() {
		clearError();
		// Walks the whole subtree recursively, and each child must be a ProjectTreeNode.
		for (int i = 0; i < this.getChildCount(); i++) {
			((ProjectTreeNode) this.getChildAt(i)).clearAllErrors();
		}
	}

	public void setErrorStatus(int status) {

		// Bits accumulate and only clearError removes them; for example, HASWARNING then HASERROR
		// gives 12.
		errorStatus |= status;
		ProjectTreeNode p = (ProjectTreeNode) this.getParent();
		if (p != null) {
			// Every call marks each ancestor up to the root, even when it already has the bit.
			p.setErrorStatus(CONTAINSPROBLEM);
		}
	}

	public String toString() {
	    String 
	    classNameSuff = getClass().getSimpleName();
	    Object obj = getUserObject();
	    String bo = (obj == null ? "<empty>" : obj.toString() );
	    
	    // Includes the identity-based hashCode, so nodes wrapping equal objects can be told apart.
	    return 
	        classNameSuff +
	        "[bo=" + bo + ", hash=" + hashCode() + "]";
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}
}
