package alma.obsprep.guiutil.jsky.navigator;

import jsky.catalog.gui.CatalogTree;
import jsky.catalog.gui.TablePlotter;

/** Makes the navigators of the image displays. */
public final class AlmaNavigatorManager {

    /**
     * Not instantiable; use create.
     */
    private AlmaNavigatorManager() {
    }

    /** @return a new navigator, not yet tied to an image display */
    public static AlmaNavigator create() {
        // A fresh catalog tree and plotter on each call.
        return new AlmaNavigator(new CatalogTree(), new TablePlotter(), null);
    }
}
