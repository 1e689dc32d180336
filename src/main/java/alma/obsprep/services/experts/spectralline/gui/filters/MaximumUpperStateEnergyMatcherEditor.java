package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * This implements the ChangeListener to the slider so that
 * the list of SpectralLine objects will be filtered whenever the
 * user changes the threahold value.
 */
public class MaximumUpperStateEnergyMatcherEditor extends AbstractMatcherEditor<SpectralLine> implements ChangeListener {

    private final JSlider slider;

    /**
     * Create a matcher editor that using the energy threahold specified by the value of the slider.
     * 
     * @param slider
     */
    public MaximumUpperStateEnergyMatcherEditor(JSlider slider) {
        this.slider = slider;
        // Every slider change fires a new matcher. Until the first change, the editor keeps its
        // initial matcher.
        slider.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The slider's integer value becomes the threshold, for example 50 becomes 50.0.
        Double threshold = (double) slider.getValue();
        fireChanged(new MaximumUpperStateEnergyMatcher(threshold));
    }

    /**
     * Class that effectively does the job of filtering that is already defined in the abstract
     * Matcher described at {@link ca.odell.glazedlists.matchers.Matcher}.
     * <p>
     * Currently it's only used by {@link alma.obsprep.services.experts.spectralline.gui.filters.MaximumUpperStateEnergyMatcherEditor}
     */
    private static class MaximumUpperStateEnergyMatcher implements Matcher<SpectralLine> {

        private final Double threshold;

        /**
         * The matcher will only accept lines (SpectralLine objects) where their upper state energy is within the
         * specified limit.
         * @param threshold
         */
        public MaximumUpperStateEnergyMatcher(Double threshold) {
            this.threshold = threshold;
        }

        @Override
        public boolean matches(SpectralLine sl) {
            // A threshold above 100 turns filtering off and shows every line, even those with no
            // energy. A threshold of exactly 100 still filters.
            if (this.threshold > 100.0) {
                return true;
            }
            Double sle = sl.getUpperStateEnergy();
            // Lines without an upper state energy are hidden whenever the threshold is in force.
            if (sle == null) {
                return false;
            }
            // The comparison is strict, so a line exactly at the threshold is rejected.
            return sle < this.threshold;
        }
    }

}
