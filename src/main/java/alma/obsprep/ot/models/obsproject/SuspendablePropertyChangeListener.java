package alma.obsprep.ot.models.obsproject;

import alma.obsprep.guiutil.mvc.Model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that republishes its model on every property change
 * and that can be disabled to suppress this republishing.
 */
class SuspendablePropertyChangeListener implements PropertyChangeListener {

    private final Model model;

    /**
     * Republishes the entire model for every property, unless disabled.
     */
    @Override
	public void propertyChange(PropertyChangeEvent pce) {
    	if (isEnabled) {
    		model.publish();
    	}
    }

	private boolean isEnabled = true;
    public SuspendablePropertyChangeListener(final Model m) {
    	model = m;
    }

	/**
	 * Not a counter: one call with true re-enables, however many times it was disabled.
	 */
	public void setEnabled( final boolean value ) {
		isEnabled = value;
	}
}
