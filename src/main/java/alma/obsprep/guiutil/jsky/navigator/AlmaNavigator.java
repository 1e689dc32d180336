package alma.obsprep.guiutil.jsky.navigator;

import jsky.catalog.gui.CatalogTree;
import jsky.catalog.gui.TablePlotter;
import jsky.image.gui.MainImageDisplay;
import jsky.navigator.NavigatorImageDisplay;

/**
 * This class has been extended to provide the actual Navigator to use
 */
public class AlmaNavigator extends jsky.navigator.Navigator {

    public AlmaNavigator(CatalogTree tree, TablePlotter plotter, MainImageDisplay display) {
        super(tree, plotter, display);
    }

    public void setImageDisplay(NavigatorImageDisplay imageDisplay) {
        super.setImageDisplay(imageDisplay);
    }

    /**
     * Left empty so this navigator does not show an image display of its own.
     */
    public void showImageDisplay() {
        // Intentionally empty.
    }

}
