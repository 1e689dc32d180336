package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * This implements the ChangeListener to the spinners so that the list of SpectralLine objects will be filtered whenever the user changes the threahold values.
 */
public class UpperStateEnergyMatcherEditor extends AbstractMatcherEditor<SpectralLine> implements ChangeListener {

    private final JSpinner maxUpperStateEnergySpinner;
    private final JSpinner minUpperStateEnergySpinner;

    /**
     * Create a matcher editor that using the energy threaholds specified by the values of the spinners.
     * 
     * @param minUpperStateEnergySpinner
     * @param maxUpperStateEnergySpinner
     */
    public UpperStateEnergyMatcherEditor(JSpinner minUpperStateEnergySpinner, JSpinner maxUpperStateEnergySpinner ) {
        this.maxUpperStateEnergySpinner = maxUpperStateEnergySpinner;
        this.minUpperStateEnergySpinner = minUpperStateEnergySpinner;
        minUpperStateEnergySpinner.addChangeListener(this);
        maxUpperStateEnergySpinner.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Both spinner models must hold Double values, or these casts throw ClassCastException.
        Double n = (Double) maxUpperStateEnergySpinner.getValue();
        Double m = (Double) minUpperStateEnergySpinner.getValue();

        // Only when both values are 0 is everything shown. If just one is 0, a matcher is still
        // built.
        if (n.doubleValue() == 0 && m.doubleValue() == 0) {
            fireMatchAll();
        }else {
            fireChanged(new UpperStateEnergyMatcher(m, n));
        }

    }
}
