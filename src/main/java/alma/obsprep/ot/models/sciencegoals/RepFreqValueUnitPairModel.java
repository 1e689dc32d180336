package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyListener;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * The representative frequency of a spectral set-up as a value and unit, shown anew whenever the
 * set-up's representative frequency changes.
 */
public class RepFreqValueUnitPairModel extends ValueUnitPairModel implements RepresentativeFrequencyListener {

    public RepFreqValueUnitPairModel(ValueUnitPair<?> frequency, FieldID valueFID, FieldID unitFID) {
        super(frequency, valueFID, unitFID);
    }

    /** The event's source is the new representative frequency. */
    @Override
    public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
        // A source of any other type leaves the frequency shown and publishes it again.
        if (event.getSource() instanceof ValueUnitPair<?> frequency) {
            setDocument(frequency);
        } else {
            publish();
        }
    }
}
