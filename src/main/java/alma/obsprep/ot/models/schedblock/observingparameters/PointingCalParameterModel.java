/*
 * Binds pointing calibrator parameters to their editor: three value/unit sub models carry desired
 * accuracy, maximum elapsed time and excursion, and the pointing method is a plain string. The
 * constructor creates and registers the sub models before calling setDocument, so the override can
 * give each one its part of the document. publish pushes the method and the sub models. update
 * sends value and unit ids to a sub model, the method id to the document, and anything else to the
 * superclass.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.schedblock.observingparameters.PointingCalParameterEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

public class PointingCalParameterModel extends CalibratorParameterModel {
	/**
	 * Sub models start without a document; setDocument supplies the matching part of the
	 * parameters.
	 */
	private final ValueUnitPairModel desiredAccuracyModel;
	private final ValueUnitPairModel maximumElapsedTimeModel;
	private final ValueUnitPairModel excursionModel;

	public PointingCalParameterModel(PointingCalParameters pointingCalParameters) {
		super(pointingCalParameters);
		desiredAccuracyModel = new ValueUnitPairModel(null, PointingCalParameterEditor.FID_DESIREDACCURACY_VALUE, PointingCalParameterEditor.FID_DESIREDACCURACY_UNIT);
		maximumElapsedTimeModel = new ValueUnitPairModel(null, PointingCalParameterEditor.FID_MAXIMUMELAPSEDTIME_VALUE, PointingCalParameterEditor.FID_MAXIMUMELAPSEDTIME_UNIT);
		excursionModel = new ValueUnitPairModel(null, PointingCalParameterEditor.FID_EXCURSION_VALUE, PointingCalParameterEditor.FID_EXCURSION_UNIT);
		registerSubModel(desiredAccuracyModel);
		registerSubModel(maximumElapsedTimeModel);
		registerSubModel(excursionModel);
		setDocument(pointingCalParameters);
	}
	
	public PointingCalParameters getPointingCalParameters() {
		return (PointingCalParameters)  getDocument();
	}
	
	@Override
	public void publish() {
		super.publish();
		if(getDocument() == null)
			return;
		if(desiredAccuracyModel != null)
			desiredAccuracyModel.publish();
		publish(PointingCalParameterEditor.FID_POINTINGMETHOD, getPointingCalParameters().getPointingMethod());
		if(maximumElapsedTimeModel != null)
			maximumElapsedTimeModel.publish();
		if(excursionModel != null)
			excursionModel.publish();
	}
	
	@Override
	public Object update(Editor editor, FieldID id, Object value) {
		// A null value fails here with NullPointerException before any field is routed.
		String strVal = value.toString();
		PointingCalParameters pointingCalParameters = getPointingCalParameters();
		Object result = null;
		if(pointingCalParameters != null) {
			// Excursion ids have no branch here, so they reach super.update.
			if(id.equals(PointingCalParameterEditor.FID_DESIREDACCURACY_UNIT) || id.equals(PointingCalParameterEditor.FID_DESIREDACCURACY_VALUE) ) {
				result = getDesiredAccuracyModel().update(editor, id, value);
			}
			else if(id.equals(PointingCalParameterEditor.FID_MAXIMUMELAPSEDTIME_UNIT) || id.equals(PointingCalParameterEditor.FID_MAXIMUMELAPSEDTIME_VALUE) ) {
				result = getMaximumElapsedTimeModel().update(editor, id, value);
			}
			else if(id.equals(PointingCalParameterEditor.FID_POINTINGMETHOD)) {
				// The method is stored as the value's string form.
				getPointingCalParameters().setPointingMethod(strVal);
				result = strVal;
			}
			else
				result = super.update(editor, id, value);
		}
		
		// Stays null when there is no document, whatever the field.
		return result;
	}

	@Override
	public void setDocument(Object doc) {
		// For any other object, null included, the sub models keep their previous documents while
		// the superclass still receives doc.
		if(doc instanceof PointingCalParameters) {
			PointingCalParameters pointingCalParameters = (PointingCalParameters) doc;
			if(desiredAccuracyModel != null)
				desiredAccuracyModel.setDocument(pointingCalParameters.getDesiredAccuracy());
			if(maximumElapsedTimeModel != null)
				maximumElapsedTimeModel.setDocument(pointingCalParameters.getMaximumElapsedTime());
			if(excursionModel != null)
				excursionModel.setDocument(pointingCalParameters.getExcursion());
		}
		super.setDocument(doc);
	}

	@Override
	Time getRepeatInterval() {
		// Pointing calibration adds no repeat interval: each call returns a new Time from
		// Time.createTime().
		return Time.createTime();
	}

	public ValueUnitPairModel getDesiredAccuracyModel() {
		return desiredAccuracyModel;
	}

	public ValueUnitPairModel getMaximumElapsedTimeModel() {
		return maximumElapsedTimeModel;
	}
	
	public ValueUnitPairModel getExcursionModel() {
		return excursionModel;
	}
}
