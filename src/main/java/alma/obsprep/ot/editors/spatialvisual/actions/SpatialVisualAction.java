package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** An action of the spatial editor's toolbar on its image display panel. */
public abstract class SpatialVisualAction extends AbstractAction {

    /** Whether the action may be used on a document the user may not change (it changes only the view). */
    public final boolean allowedEvenWhenProtected;
    /**
     * The panel the action works on.
     */
    protected final AlmaNavigatorImageDisplayPanel panel;

    protected SpatialVisualAction(String name, Icon icon, AlmaNavigatorImageDisplayPanel panel, boolean allowedEvenWhenProtected) {
        super(name, icon);
        this.panel = panel;
        this.allowedEvenWhenProtected = allowedEvenWhenProtected;
    }

    /** @return whether the action is switched on and off, as with a toggle button */
    public boolean toggles() {
        // A plain action by default; subclasses that switch a mode on and off return true.
        return false;
    }
}
