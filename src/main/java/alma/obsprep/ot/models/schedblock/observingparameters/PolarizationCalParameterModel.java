/*
 * Binds polarization calibrator parameters to their editor, adding the desired polarization
 * accuracy to the common calibrator fields; other field ids go to the superclass, and the repeat
 * interval is a new Time from Time.createTime().
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.ot.editors.schedblock.observingparameters.PolarizationCalParameterEditor;
import alma.valuetypes.Time;

public class PolarizationCalParameterModel extends CalibratorParameterModel {

	public PolarizationCalParameterModel(PolarizationCalParameters polcalParameters) {
		super(polcalParameters);
		setDocument(polcalParameters);
	}
	
	public PolarizationCalParameters getPolarizationCalParameters() {
		return (PolarizationCalParameters)  getDocument();
	}
	
	@Override
	public void publish() {
		super.publish();
		if(getDocument() == null)
			return;
		publish(PolarizationCalParameterEditor.FID_DESIREDPOLACCURACY, getPolarizationCalParameters().getDesiredPolAccuracy());
	}
	
	@Override
	public Object update(Editor editor, FieldID id, Object value) {
		// The discarded toString call makes a null value fail with NullPointerException.
		value.toString();
		PolarizationCalParameters polarizationCalParameters = getPolarizationCalParameters();
		// Stays null when there is no document.
		Object result = null;
		if(polarizationCalParameters != null) {
			if(id.equals(PolarizationCalParameterEditor.FID_DESIREDPOLACCURACY)) {
				double returnValue = 0;
				try {
					// When parsing throws OutOfRangeException, returnValue stays 0, so 0 is stored
					// and returned instead of the edit being refused.
					returnValue = DoubleVerifier.parseDouble(value, 0, Double.MAX_VALUE);
				} catch (OutOfRangeException ex) {
				}
				getPolarizationCalParameters().setDesiredPolAccuracy(returnValue);
				result = returnValue;
			}
			else
				result = super.update(editor, id, value);
		}
		
		return result;
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
