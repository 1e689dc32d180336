package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.defaulters.Defaulter;
import alma.obsprep.ot.editors.schedblock.SpectralSpecBaseEditor;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.util.GUIUtilities;

import java.beans.PropertyChangeEvent;

/**
 * The Defaults class for the value of the SpectralSpec receiver type attribute. The method
 * fire is called when the receiver band changes.
 *
 */
public class DefReceiverType extends Defaulter {
	
    /** The model for managing the editor. */
    private final SpectralSpecModel model;

    /**
     * @param spectralSpec The spectral spec that is the dependent.
     * @param model The model for managing the editor.
     * @throws CircularDependencyException
     */
    public DefReceiverType(SpectralSpec spectralSpec, SpectralSpecModel model)
	    throws CircularDependencyException {
	// The frequency setup is the controller, so changes to its receiver band reach fire.
	super(spectralSpec.getFrequencySetup(), spectralSpec);
	  this.model = model;
    }

    /* (non-Javadoc)
     * @see alma.obsprep.defaulters.Defaulter#fire(java.beans.PropertyChangeEvent)
     */
    @Override
    public void fire(PropertyChangeEvent propertyChangeEvent) {
	SpectralSpec ss = (SpectralSpec) getDependent();
        String propertyName = propertyChangeEvent.getPropertyName();
        Object newValue = propertyChangeEvent.getNewValue();
        propertyChangeEvent.getSource();
	
        // Suffix match accepts the receiver band property under any path prefix. Other properties
        // are ignored.
        if (propertyName.endsWith("receiverBand")) {
            String value = (String)newValue;
            try {
				// If the lookup or setter throws IllegalArgumentException, nothing is published.
				// The failure is shown through GUIUtilities.error instead of propagating.
				ss.setReceiverType(ReceiverBand.getReceiverBand(value).getType());
	            // Update the model as well so any editor will see the value change.
	            if (model != null){
	                model.publish(SpectralSpecBaseEditor.RECEIVERTYPE_FID, ss.getReceiverType());
	            }
			} catch (IllegalArgumentException e) {
                GUIUtilities.error(null, "Failure updating data.", e);
			}

        }
    }
}
