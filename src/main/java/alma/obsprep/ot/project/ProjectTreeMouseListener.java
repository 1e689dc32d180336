/*
 * Shows a context menu of actions on a JTree when the platform's popup trigger fires, whether that
 * happens on press or on release. The clicked row is selected before the menu is built. When the
 * trigger comes on press, the path under the pointer is remembered and selected again on the
 * following release. createPopup filters the action list and treats null entries as separator
 * markers. It collapses them so that no separator comes before the first shown item, two never
 * appear in a row, and none is left at the end.
 */
package alma.obsprep.ot.project;

import alma.obsprep.ot.actions.OTAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ProjectTreeMouseListener extends MouseAdapter {

	/**
	 * Action list in which null entries mark separator positions; a null list gives an empty menu.
	 */
	List<Action> items = null;

	private TreePath restoreLostSelectionOnMac; // selection to restore when the popup trigger comes on press
	
	public ProjectTreeMouseListener(List<Action> list) {
		super();
		items = list;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if (!e.isPopupTrigger())
			return;
		// Holds null when no row is under the pointer, because getPathForRow(-1) has no path.
		restoreLostSelectionOnMac = getPath(e);
		popupMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		
		// restore the selection remembered on press
		if ( restoreLostSelectionOnMac != null ) {
		    ((JTree)e.getSource()).getSelectionModel().setSelectionPath( restoreLostSelectionOnMac );
		    restoreLostSelectionOnMac = null;
		}
		
		// On platforms whose trigger comes on release, the menu opens here instead.
		if (!e.isPopupTrigger())
			return;
		popupMenu(e);
	}

	private void popupMenu(MouseEvent e) {
		JTree tree = (JTree) e.getComponent();
		int x = e.getX();
		int y = e.getY();
		int row = tree.getRowForLocation(x, y);
		// -1 means the click fell outside every row, so no menu appears.
		if (row == -1)
			return;
		TreePath path = tree.getPathForRow(row);
		tree.getSelectionModel().setSelectionPath(path);

		JPopupMenu popup = createPopup();
		// If every action was filtered out, the menu is empty and is not shown.
		if ( popup.getComponentCount() != 0 )
		    popup.show(tree, x, y);
	}

	private TreePath getPath(MouseEvent e) {
		JTree tree = (JTree) e.getComponent();
		int x = e.getX();
		int y = e.getY();
		int row = tree.getRowForLocation(x, y);
		return tree.getPathForRow(row);
	}

	private JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		
		if (items != null) {
		    // only show a separator if at least one top level visible item is present
		    boolean separatorPending = false;
		    boolean enableAddSeparator = false;
		    
            for (Action action : items) {
                
				// A null entry is ignored before any shown item and right after another null.
				// Otherwise it arms one separator, which is added only when a later item is shown.
				if (action == null) {
					if ( separatorPending ) continue;
					if ( enableAddSeparator ) {
					    enableAddSeparator = false;
					    separatorPending = true;
					}
					continue;
				}

				boolean isHidable;
				boolean isVisible;
				// Entries that are not OTAction are treated as not visible and never shown.
				try {
					OTAction a = (OTAction) action;
					isHidable = a.isHidable();
					isVisible = a.isVisible();
				} catch (ClassCastException ex) {
					isHidable = false;
					isVisible = false;
				}
				// An action is shown when it is visible and either enabled or not hidable, so a
				// disabled, non-hidable action appears as a disabled menu item.
				if ((action.isEnabled() || !isHidable) && isVisible) {
    				if ( separatorPending ) {
    				    popup.addSeparator();
    				    separatorPending = false;
    				}
					popup.add(action);
					enableAddSeparator = true;
				}
			}
		}

		return popup;
	}

}
