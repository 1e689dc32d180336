/*
 * Backs a sensitivity entry form whose value and unit are shown in a display unit chosen by a
 * display option, and owns two feedback sub-models that show values derived from the sensitivity.
 * Edits pass through update, which records a unit change, lets the parent class store the value,
 * and then republishes. publish converts the held pair to the display unit, publishes number and
 * unit, and then refreshes both feedback models. The second feedback model reads the first one's
 * feedback value, so the first must be computed before the second.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionProviderInterface;
import alma.obsprep.services.etc.editor.SensitivityCalculatorEditor;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.Optional;

import lombok.NonNull;

public class SensitivityFormModel extends UserUnitValueUnitPairModel {
	// decides whether publish() keeps the requested unit or switches to a friendlier one
	SensitivityCalculatorEditor.SensitivityDisplayOption sensitivityDisplayOption = SensitivityCalculatorEditor.SensitivityDisplayOption.CURRENT;
	
	// unit the value is shown in when the display option is CURRENT
	protected String userUnitRequested = null;
	
	/**
	 * Selects which of the two feedback sub-models setAngularResolutionProvider configures.
	 */
	public enum FeedbackField {FIRST, SECOND};

	/**
	 * Only the first feedback model gets the beam size; the second keeps whatever it had.
	 */
	public void setBeamsize(Angle ang)
	{
		if (null!=feedbackFieldOneModel)
			feedbackFieldOneModel.setBeamsize(ang);
	}
	public void setPerformanceParameters(@NonNull Optional<PerformanceParameters> performanceParameters) {
		feedbackFieldOneModel.setPerformanceParameters(performanceParameters);
		feedbackFieldTwoModel.setPerformanceParameters(performanceParameters);
	}
	

	/**
	 * Each feedback model's field id is this form's value field id with a suffix, so the two
	 * publish under separate fields; getValueFID is already usable here because field initializers
	 * run after the super constructor.
	 */
	private final SensitivityFeedbackModel feedbackFieldOneModel = new SensitivityFeedbackModel(this, this, new FieldID(getValueFID().toString() + ".FM"));
	private final SensitivityFeedbackModel feedbackFieldTwoModel = new SensitivityFeedbackModel(this, this, new FieldID(getValueFID().toString() + ".fineResolution"));
	
	/**
	 * Wires the sub-models after construction: registers both, gives each its own feedback
	 * formula, and makes field two take its input sensitivity from field one's feedback value.
	 */
	private void setupFeedbackModels() {
		registerSubModel(feedbackFieldOneModel);
		registerSubModel(feedbackFieldTwoModel);
		feedbackFieldOneModel.setSensitivityFeedbackCalculator(feedbackFieldOneModel::getFieldOneFeedback);
		feedbackFieldTwoModel.setSensitivityFeedbackCalculator(feedbackFieldTwoModel::getFieldTwoFeedback);					
		feedbackFieldTwoModel.setSensitivityProvider(feedbackFieldOneModel::getFeedbackValue);
	}
		
	public SensitivityFormModel(ValueUnitPair vup) {
		super(vup);
		setupFeedbackModels();
	}
	public SensitivityFormModel(ValueUnitPair vup, FieldID formFieldID) {
 		super(vup, formFieldID);
 		setupFeedbackModels();
	}
	

	public SensitivityFeedbackModel getFeedbackModel() {
		return feedbackFieldOneModel;
	}
	@Override
	public Object update(Editor source, FieldID triggerFieldID, Object newValue) {
		if (triggerFieldID.equals(getUnitFID())) {
			this.userUnitRequested = (String) newValue;
		}
		Object returnValue = super.update(source, triggerFieldID, newValue);
		
		publish();
		return returnValue;
	}

	@Override
	public void publish() {
		
		UserUnitValueUnitPair vup = getUserUnitVUP();
		if (vup == null)
			return;

		// An empty pair is filled with 0.0 so the formatting and conversion below always have a
		// number.
		if(! vup.hasContent()) {
			vup.setContent(0.0);
		}
		
		// Without an explicit request the pair's default unit is used, and it is remembered for
		// later publishes.
		if (userUnitRequested == null) {
			userUnitRequested = vup.defaultUnit();
		}
		String unitToShow = userUnitRequested;
		
		switch (sensitivityDisplayOption) {
		// AUTOMATIC first restores the pair's stored user unit, then may step down to a smaller
		// flux unit.
		case AUTOMATIC:
			String cachedUserUnit = vup.getUserUnit();
			if (!vup.getUnit().equals(cachedUserUnit)) 
				vup.convertToUnit(cachedUserUnit);
			// In case it is JY or mJy try to convert it into a more "friendly" value scale
			convertToFriendlyUnits((ValueUnitPair<?>) vup);
			break;
		// CURRENT shows exactly the requested unit, converting the stored value if needed.
		case CURRENT:
			if (!vup.getUnit().equals(unitToShow)) 
				vup.convertToUnit(unitToShow);
		break;
		}
		
		String number = TextUtils.format(vup.getContent(), 0, 5);
		String userUnit = vup.getUnit();



		publish(getValueFID(), number);
		publish(getUnitFID(), userUnit);
		// Feedback models are refreshed after the main value so they see the converted pair; field
		// one goes first because field two reads its result.
		feedbackFieldOneModel.publish();
		feedbackFieldTwoModel.publish();;
	}
	
	/**
	 * Steps down through Jy, mJy and µJy while the value is below 1, and only for pairs whose
	 * default unit is Jy. For example 0.0005 Jy becomes 0.5 mJy and then 500 µJy; 0.5 Jy stops at
	 * 500 mJy.
	 */
	void convertToFriendlyUnits(ValueUnitPair<?> vup) {
		if (vup.defaultUnit()==UserSensitivity.UNIT_JY) {
			if (vup.getUnit()==UserSensitivity.UNIT_JY && vup.getContent()<1.0) 
				vup.convertToUnit(UserSensitivity.UNIT_MJY);
			if (vup.getUnit()==UserSensitivity.UNIT_MJY && vup.getContent()<1.0) 
				vup.convertToUnit(UserSensitivity.USERUNIT_UJY);
		}
	}

	/**
	 * Clearing the requested unit makes the next publish fall back to the pair's default unit.
	 */
	public void setSensitivityDisplayOption(SensitivityCalculatorEditor.SensitivityDisplayOption sensitivityDisplayOption) {
		setSensitivityDisplayOption(sensitivityDisplayOption, null);
	}


	public void setSensitivityDisplayOption(SensitivityCalculatorEditor.SensitivityDisplayOption sensitivityDisplayOption, String displayUnitRequested) {
		this.sensitivityDisplayOption = sensitivityDisplayOption;
		this.userUnitRequested = displayUnitRequested;
		
	}
	
	@Override
	public void setDocument(Object obj) {
    	if (UserUnitValueUnitPair.class.isAssignableFrom(obj.getClass()))
    	{
  		  UserUnitValueUnitPair vup = (UserUnitValueUnitPair)obj;
    	  userUnitRequested = vup.getUserUnit();
  		  super.setDocument(obj);	
    	}
    	else
        	throw new IllegalArgumentException(obj.getClass() + " is not allowed.");	
    }
	
	public SensitivityFeedbackModel getFineResolutionFeedbackModel() {
		return feedbackFieldTwoModel;
	}
	/**
	 * A FeedbackField value with no case here raises a RuntimeException.
	 */
	public void setAngularResolutionProvider(FeedbackField feedbackField, AngularResolutionProviderInterface arpi) {
		switch(feedbackField) {
		case FIRST: feedbackFieldOneModel.setAngularResolutionProvider(arpi); break;
		case SECOND: feedbackFieldTwoModel.setAngularResolutionProvider(arpi); break;
		default: throw new RuntimeException("Unknown feedbackField " + feedbackField);
		}
	}

}
