/*
 * A Swing tree that shows each node's text from its business object for a given phase and view,
 * and groups repeated requests for two kinds of deferred work. convertValueToText unwraps a
 * ProjectTreeNode to its BusinessObject and asks it for a tree string. sizesRecalculationNeeded
 * and repaintMaybeNeeded each set a volatile flag and start their job only when that flag was
 * clear, so a burst of calls leads to one run. The job clears the flag when it finishes. The
 * colour palette comes from a GuiApi that starts as a default and can be replaced through
 * setGuiApi.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.guiutil.mvc.GuiApi;
import alma.obsprep.ot.gui.factory.Tree;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import javax.swing.TransferHandler;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;

public class OTTree extends Tree {

	/**
	 * Phase constant handed to every business object's toTreeString, for example PHASE_1 or
	 * PHASE_2.
	 */
	private final int m_phase;
	private final boolean m_userView;

	private GuiApi guiAPI;

	public static final int PHASE_1 = 1;
	public static final int PHASE_2 = 2;

	/**
	 * Re-installs the transfer handler after the UI has been replaced.
	 */
	@Override
	public void setUI(TreeUI ui) {
		super.setUI(ui);
		// Setting null first makes both setter calls real changes, so the handler's installation
		// and property-change work runs again for the newly installed UI.
		TransferHandler transferHandler = getTransferHandler();
		setTransferHandler(null);
		setTransferHandler(transferHandler);
	}

	public OTTree(TreeModel model, int phase, boolean  userView) {
		super(model);
		m_phase = phase;
		m_userView = userView;
		guiAPI = new GuiApi.Default();
	}

	@Override
	public String convertValueToText(Object value,
	        boolean selected, boolean expanded,
	        boolean leaf, int row, boolean hasFocus) {

		// A null value renders as an empty string.
		String s = "";

		if (value != null) {
			try {
				// Any value that is not a ProjectTreeNode holding a BusinessObject lands in the
				// ClassCastException branch and shows its plain toString.
				ProjectTreeNode pn = (ProjectTreeNode) value;
				BusinessObject bo = (BusinessObject) pn.getUserObject();
				s = bo.toTreeString(m_phase, m_userView, expanded);
				// Debug mode, switched by toggleDebugRendering, appends the object's own toString
				// after a " || " separator.
				if ( isDebugRendering ) {
				    s = s + " || " + bo.toString();
				}
			}
			catch (ClassCastException exc) {
				s = value.toString();
			}
		}

		return s;
	}
	

    volatile private boolean sizesRecalculationNeeded;
    void sizesRecalculationNeeded() {
        // A run is already pending, and it will cover this request as well.
        if ( sizesRecalculationNeeded ) return;
        sizesRecalculationNeeded = true;
        sizesRecalculation.go();
    }
    
    private final AbstractJob sizesRecalculation = new AbstractJob("recalcSizes", false) {
        { setExecutor( JobUtility.swing ); } 
        public void job() {
            // Runs on JobUtility.swing. Setting the left child indent to its current value makes
            // BasicTreeUI invalidate and recompute its cached row sizes.
            BasicTreeUI ui = (BasicTreeUI) getUI();
            ui.setLeftChildIndent( ui.getLeftChildIndent() );
            // Cleared only after the work is done, so a later request schedules a new run.
            sizesRecalculationNeeded = false;
        }
    };
    

    volatile private boolean repaintMaybeNeeded;
    public void repaintMaybeNeeded() {
        if ( repaintMaybeNeeded ) return;
        repaintMaybeNeeded = true;
        repaint.go();
    }
    
    private final AbstractJob repaint = new AbstractJob("repaint", false) {
        { setExecutor( JobUtility.oneSecondLater ); } 
        public void job() throws Exception {
            OTTree.this.repaint();
            repaintMaybeNeeded = false;
        }
    };

    private boolean isDebugRendering = false;
    public void toggleDebugRendering() {
        isDebugRendering = ! isDebugRendering;
    }

    public void setGuiApi(GuiApi api) {
        this.guiAPI = api;
    }
    
    /**
     * Delegates to the current GuiApi, so the result reflects whatever setGuiApi last installed.
     */
    public ColorPalette getColorPalette() {
        return guiAPI.getColorPalette();
    }

}
