/*
 * Draws each project tree row. It lets DefaultTreeCellRenderer set up the text and defaults, then
 * applies colours from the tree's palette, a highlight background, an icon and tooltip chosen from
 * the business object, and error decorations from the node's status bits. Objects implementing
 * BOWithOwnRenderer configure the renderer themselves. The collection types are matched with
 * instanceof, and every other type only by exact class, so a subclass falls through to the base
 * icon with no tooltip. The renderer also stores the last text drawn for each tree on the business
 * object, and when that text changes it asks the OTTree to recompute row sizes. It requires the
 * tree to be an OTTree, and each value to be a ProjectTreeNode whose user object is not null.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.FieldSourceCollection;
import alma.obsprep.bo.InstrumentSpecCollection;
import alma.obsprep.bo.ObservingParametersCollection;
import alma.obsprep.bo.TargetCollection;
import alma.obsprep.bo.annotations.BOWithOwnRenderer;
import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.OverlayedIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectTreeNodeRenderer extends DefaultTreeCellRenderer {

	/**
	 * Background for highlighted rows that are not selected.
	 */
	private final Color HIGHLIGHT_COLOR;

	public ProjectTreeNodeRenderer() {
		super();
		HIGHLIGHT_COLOR = Color.decode("#D2D1EB"); 
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		ProjectTreeNode pn = (ProjectTreeNode) value;
		Object nodeObj = pn.getUserObject();

		// The base call fills in the text through the tree's convertValueToText and sets the
		// default icon and colours; the steps below override those.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		ColorPalette cp = ((OTTree) tree).getColorPalette();

		// Nodes currently on the clipboard get the palette's clipboard colour.
		if (ProjectTreeTransferHandler.isClipboarded(pn)) {
			setForeground(cp.getClipboardColor());
		} else {
			setForeground(cp.getForegroundColor());
		}

		// Reset to null for rows that are not highlighted, because this single renderer instance
		// is reused for every row.
		if (pn.isHighlighted()) {
			setBackgroundNonSelectionColor(HIGHLIGHT_COLOR);
		} else {
			setBackgroundNonSelectionColor(null);
		}

		Class<?> clazz = nodeObj.getClass();

		// An object with its own renderer takes priority over the class checks and is passed this
		// renderer to configure directly.
		if ( nodeObj instanceof BOWithOwnRenderer ) {
		    
		    BOWithOwnRenderer bmr = (BOWithOwnRenderer) nodeObj;
		    bmr.getTreeCellRendererComponent(this, tree, value, sel, expanded, leaf, row, hasFocus);
		    
		} else if (clazz.equals(ObsProject.class)) {
			renderObsProject(expanded);
		} else if (clazz.equals(ObsProposal.class)) {
			renderObsProposal(expanded);
		} else if (clazz.equals(ObsProgram.class)) {
			renderObsProgram(expanded);
		} else if (clazz.equals(Circle.class)) {
			renderCircle(expanded);
		} else if (clazz.equals(Rectangle.class)) {
			renderRectangle(expanded);
		} else if (clazz.equals(Ellipse.class)) {
			renderEllipse(expanded);
		} else if (clazz.equals(Polygon.class)) {
			renderPolygon(expanded);
		} else if (clazz.equals(SchedBlock.class)) {
			renderSchedBlock((SchedBlock) nodeObj, expanded);
		} else if (clazz.equals(ObservingGroup.class)) {
			renderObservingGroup(expanded);
		} else if (clazz.equals(Target.class)) {
			renderTarget(expanded);
		} else if (clazz.equals(ObsUnitSet.class)) {
			renderObsUnitSet((ObsUnitSet) nodeObj, expanded);
        } else if (clazz.equals(OpticalPointingScienceGoal.class)) {
			renderOpticalPointingScienceGoal(expanded);
		} else if (clazz.equals(ScienceGoal.class)) {
			renderScienceGoal((ScienceGoal) nodeObj, expanded);
		} else if (clazz.equals(ObservatoryGoal.class)) { 
			renderObservatoryGoal(expanded);
		} else if (nodeObj instanceof TargetCollection) {
			renderTargetFolder(expanded);
		} else if (nodeObj instanceof FieldSourceCollection) {
		    renderFieldSourceFolder(expanded); 
		} else if (nodeObj instanceof InstrumentSpecCollection) {
		    renderInstrumentSpecFolder(expanded); 
		} else if (nodeObj instanceof ObservingParametersCollection) {
		    renderIntentsFolder(expanded);
		} else {
            // Unmatched objects keep the base icon. The tooltip is cleared so that one from a
            // previously drawn row does not carry over.
            setNodeToolTip(null);
        }
		
		// remember the rendered text per tree; a changed text triggers a size recalculation
		if ( nodeObj instanceof BusinessObject ) {
		    BusinessObject bo = (BusinessObject) nodeObj;
		    // The key includes the tree's hash, so the phase 1 and phase 2 trees showing the same
		    // object keep separate records.
		    String previousTextKey = "previous_text_"+tree.hashCode();
		    String previousText = (String) bo.getNameValue(previousTextKey);
		    String text = this.getText();
		    if ( ! text.equals(previousText) ) {
		        // The first render only records the text. A later change, for example "A" becoming
		        // "AB", requests a size recalculation because the row width may differ.
		        if ( previousText != null ) 
		            ((OTTree) tree).sizesRecalculationNeeded();
		        bo.setNameValue(previousTextKey, text);
		    }
		}

		// An error overlay takes precedence over a warning overlay, and either one is drawn on the
		// icon chosen above.
		int es = pn.getErrorStatus();
		if ((es & ProjectTreeNode.HASERROR) != 0) {
			setIcon(new OverlayedIcon(this.getIcon(), Icons.error_overlay));
		} else if ((es & ProjectTreeNode.HASWARNING) != 0) {
			setIcon(new OverlayedIcon(this.getIcon(), Icons.warning_overlay));
		}

		// Rows whose subtree contains a problem use italics. Other rows reset to the tree font,
		// because the renderer is reused.
		if ((es & ProjectTreeNode.CONTAINSPROBLEM) != 0) {
			setFont(MiscUtils.italicize(this.getFont()));
		} else {
			setFont(tree.getFont());
		}

		return this;
	}
	
	
	/**
	 * Text longer than 80 characters is wrapped in HTML with a fixed body width so the tooltip
	 * wraps. Text longer than 250 is also cut to 250 characters plus "..."; a 300-character note,
	 * for example, shows its first 250.
	 */
	private void setNodeToolTip( String text ) {
	    if ( text != null ) {
	        if (text.length() > 250)  
	            text = "<html><body width=350>" + text.subSequence(0,250) + "..." + "</body></html>";
	        else if (text.length() > 80)  
	            text = "<html><body width=350>" + text + "</body></html>";
	    }
	    setToolTipText(text);
	}

	private void renderObsProject(boolean expanded) {
		setIcon(Icons.project);
		setNodeToolTip(null);
	}

	private void renderObsProposal(boolean expanded) {
		setIcon(Icons.proposal);
        setNodeToolTip(null);
	}

	private void renderObsProgram(boolean expanded) {
		setIcon(Icons.program);
		setNodeToolTip(null);
	}

	private void renderObservingGroup(boolean expanded) {
		setIcon(Icons.observingGroup);
		setNodeToolTip(null);
	}

	private void renderTarget(boolean expanded) {
		setIcon(Icons.target);
		setNodeToolTip(null);
	}

	private void renderTargetFolder(boolean expanded) {
		setIcon(Icons.targetFolder);
		setNodeToolTip(null);
	}
	
	private void renderFieldSourceFolder(boolean expanded) {
	    setIcon(Icons.targetFolder); 
	    setNodeToolTip(null);
	}

	private void renderInstrumentSpecFolder(boolean expanded) {
	    setIcon(Icons.targetFolder);
	    setNodeToolTip(null);
	}

	private void renderIntentsFolder(boolean expanded) {
	    setIcon(Icons.calibratorFolder);
	    setNodeToolTip(null);
	}
	
	private void renderCalibrator(boolean expanded) {
		setIcon(Icons.calibrator);
		setNodeToolTip(null);
	}

	private void renderCalibratorFolder(boolean expanded) {
		setIcon(Icons.calibratorFolder);
		setNodeToolTip(null);
	}

	private void renderCircle(boolean expanded) {
		setIcon(Icons.circle);
		setNodeToolTip(null);
	}

	private void renderRectangle(boolean expanded) {
		setIcon(Icons.rectangle);
		setNodeToolTip(null);
	}

	private void renderEllipse(boolean expanded) {
		setIcon(Icons.ellipse);
		setNodeToolTip(null);
	}

	private void renderPolygon(boolean expanded) {
		setIcon(Icons.polygon);
		setNodeToolTip(null);
	}

	private void renderSchedBlock(SchedBlock node, boolean expanded) {
		setIcon(Icons.schedBlock);
        // getNote must not return null here, and an empty note clears the tooltip.
        if ( node.getNote().length() > 0 ) {  setNodeToolTip(node.getNote()); }
        else { setNodeToolTip(null); }
	}
	
	private void renderSchedBlockRef(boolean expanded) {
        setIcon(Icons.schedBlock);
        setNodeToolTip(null);
    }

	private void renderObsUnitSet(ObsUnitSet node, boolean expanded) {
		setIcon(Icons.obsUnitSet);
		// As for scheduling blocks, a non-empty note becomes the tooltip and an empty note clears
		// it.
		if ( node.getNote().length() > 0 ) {  setNodeToolTip(node.getNote()); }
		else { setNodeToolTip(null); }
	}

	private void renderOpticalPointingScienceGoal(boolean expanded) {
		setIcon(Icons.optical);
		setNodeToolTip(null);
	}

	private void renderScienceGoal(ScienceGoal node, boolean expanded) {
		setIcon(Icons.scienceGoal);
        if ( node.getNote().length() > 0 ) {  setNodeToolTip(node.getNote()); }
        else { setNodeToolTip(null); }
	}

	private void renderObservatoryGoal(boolean expanded) {
		setIcon(Icons.optical);
        setNodeToolTip(null);
	}
	
}
