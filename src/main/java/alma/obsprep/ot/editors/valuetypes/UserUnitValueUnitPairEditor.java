package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * UserUnitValueUnitPairEditor is an MVC editor containing text fields for a double value
 * and a list for its user units.
 * The user units shown in the combo box can be restricted to a given set of units.
 * 
 */
public class UserUnitValueUnitPairEditor extends ExtendedValueUnitPairEditor {    

    /** Units that may be shown in the combo box when restriction is enabled. */
    private String[] restrictedUnits = null;
    
    /** When true, the drop down of the combo box shows only the units that are in the restricted list. */
    private boolean isRestrictedUnitsToBeDisplayed = false;
    
    /**
     * Create a new UserUnitValueUnitPairEditor, which is an MVC editor for value-units pairs.
     */
    public UserUnitValueUnitPairEditor(UserUnitValueUnitPairModel model) {
        super(model);
    }
            
    /**
     * Create a new UserUnitValueUnitPairEditor, which is an MVC editor 
     * for value-units pair that includes user units.
     * @param model #VUPModel containing the non-null VUP.
     * @param restrictedUnits mapping passed on to the superclass.
     */
    public UserUnitValueUnitPairEditor(UserUnitValueUnitPairModel model, Map<String, String> restrictedUnits) {
        // This map goes to the superclass. It is separate from the restrictedUnits array that
        // filters the drop down in update().
        super(model, restrictedUnits);
    }
    
    /**
     * Create a new UserUnitValueUnitPairEditor, which is an MVC editor for value-units pair.
     * @param model #VUPModel containing the non-null VUP.
     * @param verifier Verifier to use; otherwise, null.
     */
    public UserUnitValueUnitPairEditor( UserUnitValueUnitPairModel model, ValueUnitPairVerifier verifier) {
        super(model, verifier);
    }

    /**
     * Get the associated model.
     * WARNING:  SOFT CAST OF DOCUMENT TO MODEL
     * @see alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor#getModel()
     */
    public UserUnitValueUnitPairModel getModel() {        
        return (UserUnitValueUnitPairModel) super.getModel();
    }

    /**
     * Update the text widgets with the current target metadata.
     * @param id Widget to update.
     * @param object New value.
     */
    public void update(FieldID id, Object object) {
        // On a unit change, rebuild the unit list, restricted if requested.
        if (id.equals(getUnitFID())) {
        	// The component for the unit field is a JComboBox. Its list is rebuilt from the VUP's
        	// user units on every unit update rather than appended to.
        	JComboBox combo = (JComboBox) getComponent(id);
        	DefaultComboBoxModel userUnitListModel = new DefaultComboBoxModel();            	        	        	
        	String[] userUnitList = getModel().getUserUnitVUP().getUserUnitList();
			// Combo events are suspended while the model is replaced, so swapping the list does
			// not feed a selection back as an edit.
			suspendEvents(combo);  			    

			String item = null;
			for (int i = 0; i < userUnitList.length; i++) {
				item = userUnitList[i];
				// Filtering applies only when the flag is set and the array is non-empty; an empty
				// array shows every unit. With the flag set, restrictedUnits must be non-null,
				// because .length is read.
				if (isRestrictedUnitsToBeDisplayed 
				 && restrictedUnits.length > 0) {
					boolean isRestrictedToValidItem = false;
					// The comparison is an exact match on unit codes, made before they are mapped
					// to UI labels.
					for (String restrictedUnit : restrictedUnits) {
						if (item.equals(restrictedUnit)) {
							isRestrictedToValidItem = true;
							break;
						}
					} 
					if (! isRestrictedToValidItem) continue;
				}
	            userUnitListModel.addElement(getBOMappingToUILabel(combo, item));												
			}            
    		combo.setModel(userUnitListModel);	    	              
            resumeEvents(combo);
            set(combo, (String) object);
        } else {
            super.update(id, object);
        } 
    }
    
    /**
     * Pass the value from the widget on to the superclass.
     * @param id Widget having new value.
     * @param value Object containing the new text to publish.
     * @return Object containing the new text.
     */
    public Object widgetUpdated(FieldID id, Object value) {
        return super.widgetUpdated(id, value);
    }
    
    /**
     * On a unit change, the document's value is converted in place to the chosen user unit. The
     * value field is then republished with at most 5 digits after the point. The unit is returned
     * unchanged for every id.
     */
    public Object widgetModified(FieldID id, Object value) {
    	if (id.equals(getUnitFID())){
	    	//Converting a value to user-unit in BO and publish to the view
	    	UserUnitValueUnitPair bo = (UserUnitValueUnitPair) getModel().getDocument();    	
	    	bo.convertToUserUnit((String)value);
	        this.getModel().publish(this.getValueFID(), TextUtils.format(bo.getUserContent(), 0, 5));	          
        }
    	return value;
    }
     
    /**
     * Gets the units that need to be displayed as the drop down of combo box.
     * @return Array of unit strings that compose drop down of combo box whether they are translatable into UI labels or not.
     */
	public String[] getRestrictedUnits() {
		// This returns the same array that was set, so changes made by the caller affect the next
		// rebuild of the list.
		return this.restrictedUnits;
	}

	/**
	 * Set the units that may be displayed within the drop down.
	 * @param units List of units to be displayed.
	 */
	public void setRestrictedUnits(String[] units) {
		this.restrictedUnits = units;
	}
    
	/**
	 * Get whether only the restricted units will be displayed within the drop down.
	 * @return True if the restricted units are displayed.
	 */
	public boolean isRestrictedUnitsToBeDisplayed() {
		return this.isRestrictedUnitsToBeDisplayed;
	}
	
	/**
	 * Set whether only the restricted units will be displayed within the drop down.
	 * @param isRestrictedUnitsToBeDisplayed True if only the restricted units are present in the drop down.
	 */
	public void setRestrictedUnitsToBeDisplayed(boolean isRestrictedUnitsToBeDisplayed) {
		this.isRestrictedUnitsToBeDisplayed = isRestrictedUnitsToBeDisplayed;
	}
	
}
