/*
 * Extends the value/unit model for pairs that keep a separate user unit, reading and writing the
 * value in that user unit rather than the stored base unit. An edited number is tied to the unit
 * currently selected in the editor's unit combo box, and publish shows the user-unit value
 * formatted with the model's number format.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.valuetypes.UserUnitValueUnitPair;

import java.text.NumberFormat;
import java.util.logging.Level;

import javax.swing.JComboBox;

public class UserUnitValueUnitPairModel extends ValueUnitPairModel {

	public UserUnitValueUnitPairModel(ValueUnitPair valueUnitPair, FieldID valueFID, FieldID unitFID) {
		super(valueUnitPair, valueFID, unitFID);
	}

	public UserUnitValueUnitPairModel(ValueUnitPair<?> valueUnitPair) {
		super(valueUnitPair);
	}

	public UserUnitValueUnitPairModel(ValueUnitPair<?> valueUnitPair, FieldID valueFID) {
		// Derives the unit field id from the value id, for example "Freq" gives "Freq_Units".
		this(valueUnitPair, valueFID, new FieldID(valueFID.toString() + "_Units"));
	}

	public UserUnitValueUnitPair<?> getUserUnitVUP() {
		return (UserUnitValueUnitPair) super.getVUP();
	}

	/**
	 * Bad input is logged as a warning and read as 0.0 instead of failing the edit.
	 */
	private double parseDouble(String str) {
		double retVal;
		try {
			retVal = Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			Log.logger(this).log(Level.WARNING, "", ex);
			retVal = 0.0;
		}
		return retVal;
	}

	/**
	 * A value edit needs the unit from the editor: it reads the combo box registered for the unit
	 * field and maps its label to the business-object unit before storing. A unit edit keeps the
	 * same user-unit number and only changes the unit it is interpreted in. Other fields are
	 * ignored, and the input is always returned unchanged.
	 */
	@Override
	public Object update(Editor ed, FieldID triggerFieldID, Object newVal) {
		UserUnitValueUnitPair vup = getUserUnitVUP();
		if (triggerFieldID.equals(getValueFID())) {
			String sValue = (String) newVal;
			double dValue = parseDouble(sValue);
			JComboBox cb = (JComboBox) ed.getComponent(getUnitFID());
			String displayUnit = (String) cb.getSelectedItem();
			String displayUnitValue = ed.getUILabelToBOMapping(cb, displayUnit);
			vup.setUserContent(dValue, displayUnitValue);

		} else if (triggerFieldID.equals(getUnitFID())) {
			String toUserUnit = (String) newVal;
			vup.setUserContent(vup.getUserContent(), toUserUnit);

		}
		return newVal;
	}

	@Override
	public void publish() {
		UserUnitValueUnitPair vup = getUserUnitVUP();
		if (vup == null)
			return;

		// A missing value is set to 0.0 so a number is always shown.
		if (!vup.hasContent()) {
			vup.setContent(0.0);
		}
		
		NumberFormat df = getNumberFormat();
		String number = df.format(vup.getUserContent());
		String userUnit = vup.getUserUnit();

		publish(getValueFID(), number);
		publish(getUnitFID(), userUnit);
	}
	
	@Override
	public void setDocument(Object obj) {
    	// Any object that is not a user-unit pair is rejected with IllegalArgumentException.
    	if (UserUnitValueUnitPair.class.isAssignableFrom(obj.getClass()))
        	super.setDocument((UserUnitValueUnitPair)obj);	
    	else
        	throw new IllegalArgumentException(obj.getClass() + " is not allowed.");	
    }
}
