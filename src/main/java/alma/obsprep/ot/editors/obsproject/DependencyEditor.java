/*
 * A panel with a label and a "View / Edit" button that lets the user choose which other units of
 * the observing program the current unit depends on. The first click builds a DependencyDialog,
 * and each later click reuses it. Each click calls fillGUI to sort every SchedBlock and ObsUnitSet
 * of the program into the dialog's included or excluded vector, then shows the dialog at the
 * panel's screen position. A property change whose new value is "OK" triggers
 * updateUnitDependencies, which rebuilds the unit's dependency list from the included vector and
 * publishes the model. setObsUnitModel must be called before the button is used, because both
 * helpers read the model directly.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;
import alma.obsprep.services.experts.SchedBlockExpert;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *  An Editor for the OUS dependency lists.
 *  <BR>
 *  Displays a button, clicking the button opens a Dependency List Dialog
 */
public class DependencyEditor extends JPanel implements
    PropertyChangeListener, ActionListener {

    ///////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////
    protected static final String OK_STRING = "OK";
    protected static final String CANCEL_STRING = "Cancel";
    
    ///////////////////////////////////////////////
    // Instance variables
    //////////////////////////////////////////////
    private ObsUnitModel obsUnitModel = null;
    private final JButton showButton = new JButton("View / Edit");
    /**
     * Set up on the first button click and kept afterwards; its included and excluded vectors are
     * the state that fillGUI writes and updateUnitDependencies reads.
     */
    private DependencyDialog dependencyDialog = null;
    
    ////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////

    /**
     * Construct a ObsUnitModel editor which will privately open a DependenceyDialog
     */
    public DependencyEditor() {
    	final JLabel listLabel = new JLabel("Dependency List");
    	final String toolTip = "List of units which this unit depends on.";
    	this.setToolTipText(toolTip);
        listLabel.setToolTipText(toolTip);
        showButton.setToolTipText(toolTip);
        // The panel handles its own button clicks through actionPerformed.
        showButton.addActionListener(this);
        this.add(listLabel);
        this.add(showButton);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Only a new value equal to OK_STRING writes the dialog's choices back; any other value,
        // including null, leaves the unit's dependency list unchanged.
        if ((e.getNewValue() != null) && e.getNewValue().equals(OK_STRING)) {
            updateUnitDependencies();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The owner frame is the root of this panel's hierarchy when that root is a JFrame;
        // otherwise the dialog gets a null owner.
        if (dependencyDialog == null) {
            JFrame frame = null;
            Component c = SwingUtilities.getRoot(this);
            if (c instanceof JFrame)
                frame = (JFrame) c;
            dependencyDialog = new DependencyDialog(frame, this);
        }
    	
    	// If the program's SchedBlocks cannot be found, the dialog is not shown, but the instance
    	// created above stays cached for the next click.
    	if (!fillGUI()) {
    	    return;
    	}
    	
        // Converting the panel's own (0, 0) to screen coordinates places the dialog's top-left
        // corner over the panel's top-left corner.
        Point p = new Point(0, 0);
        SwingUtilities.convertPointToScreen(p, this);
        dependencyDialog.setLocation(p);

        // Packing after resetLists sizes the dialog to the lists just filled.
        dependencyDialog.pack();
        dependencyDialog.setVisible(true);
    }

    /**
     * Set the ObsUnitModel for this editor
     * @param obsUnitModel
     */
    public void setObsUnitModel(ObsUnitModel obsUnitModel) {
        // Both fillGUI and updateUnitDependencies read this model; it must be set before the
        // button is clicked.
        this.obsUnitModel = obsUnitModel;
    }

    ////////////////////////////////////////////////////////
    // Helper Methods - start
    ////////////////////////////////////////////////////////
    
    // This fills the dialog's lists with the SchedBlocks and ObsUnitSets of the program; false if they could not be found
    private boolean fillGUI() {
        Vector<BusinessObjectListItem> included;
        Vector<BusinessObjectListItem> excluded;

        ObsUnitModel model = this.obsUnitModel;
        ObsUnit dep = (ObsUnit) model.getDocument();
        // An empty or null array leaves list null, so every candidate unit lands in the excluded
        // vector.
        String[] dl = dep.getUnitDependencies().getDependencyList();
        Vector<String> list = null;
        if (dl != null && dl.length > 0) {
            list = new Vector<String>(Arrays.asList(dl));
        }

        // The dialog's own vectors are cleared and refilled in place, so choices left from an
        // earlier, unconfirmed opening are discarded.
        included = dependencyDialog.getIncludedObsUnits();
        included.clear();
        excluded = dependencyDialog.getExcludedObsUnits();
        excluded.clear();
        ObsUnitSet dd = null;

        List<IBusinessObject> ll;
        try {
            ll = SchedBlockExpert.getAllSBsInObsProgram();
        }
        catch (SchedBlock.UnableToFindParentScienceGoalException e1) {
            Log.logger(DependencyEditor.class).info("Unable to determine SBs in the OUS : " + e1.getMessage());
            return false;
        }
        for (IBusinessObject obs : ll) {
            // Reference comparison: the unit being edited is not offered as its own dependency,
            // and its label goes into the dialog title instead.
            if (obs == obsUnitModel.getDocument()) {
                dependencyDialog.setTitle("Unit Dependency List ("
                    + (new BusinessObjectListItem((BusinessObject) obs)) + ")");
            } else {
                // SchedBlocks are matched by entity ID and ObsUnitSets by entity part ID, which
                // are the same keys updateUnitDependencies writes, so reopening the dialog
                // reproduces the saved split. Objects of any other type are skipped.
                if (obs instanceof SchedBlock) {
                    if (list != null && ((SchedBlock) obs).getEntityID() != null
                        && list.contains(((SchedBlock) obs).getEntityID())) {
                        included.add(new BusinessObjectListItem((BusinessObject) obs));
                    } else {
                        excluded.add(new BusinessObjectListItem((BusinessObject) obs));
                    }
                }
                if (obs instanceof ObsUnitSet) {
                    dd = (ObsUnitSet) obs;
                    if (list != null && ((ObsUnitSet) obs).getEntityPartId() != null &&
                        list.contains(dd.getEntityPartId())) {
                        included.add(new BusinessObjectListItem((BusinessObject) obs));
                    } else {
                        excluded.add(new BusinessObjectListItem((BusinessObject) obs));
                    }
                }
            }
        }
        // Called only after both vectors are complete, so the dialog refreshes from the final
        // contents.
        dependencyDialog.resetLists();
        return true;
    }
    
    private void updateUnitDependencies(){
        // get the model from the Editor
        ObsUnitModel model = this.obsUnitModel;

        // Get a handle to the included vector from the dialog
        Vector<BusinessObjectListItem> included = dependencyDialog.getIncludedObsUnits();

        // The existing list is cleared and then rebuilt from the included vector in its order, so
        // anything the user moved to excluded drops out.
        ObsUnit mOUS = (ObsUnit) model.getDocument();

        // clear the current dependencies obs unit list
        mOUS
            .getUnitDependencies().clearDependencyList();

        ObsUnitSet dd = null;

        // go through the included list
        Iterator<BusinessObjectListItem> iInc = included.iterator();
        while (iInc.hasNext()) {
            BusinessObjectListItem item = iInc.next();
            BusinessObject obs = item.getBusinessObject();
            // The ID kinds here mirror fillGUI: entity ID for a SchedBlock, entity part ID for an
            // ObsUnitSet.
            if (obs instanceof SchedBlock) {
                mOUS
                    .getUnitDependencies().addDependencyList(
                        ((SchedBlock) obs).getEntityID());
            }
            if (obs instanceof ObsUnitSet) {
                dd = (ObsUnitSet) obs;
                mOUS
                    .getUnitDependencies().addDependencyList(dd.getEntityPartId());
            }
        }
        // show the new list in the form of the unit
        model.publish();
    }
    
    ////////////////////////////////////////////////////////
    // Helper Methods - end
    ////////////////////////////////////////////////////////
    
}
