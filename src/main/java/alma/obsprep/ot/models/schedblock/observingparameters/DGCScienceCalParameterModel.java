/*
 * Extends the calibrator model for DGC science parameters with an external cycle time held in a
 * value/unit sub-model and an internal cycle count edited as text. update handles the internal
 * cycle count itself and passes every other field to the base model. publish sends the count
 * before the base fields. setDocument lets the base class bind its sub-models first and then binds
 * the external cycle time to the document.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * DGCScienceCalParameterModel
 */
@ToString public class DGCScienceCalParameterModel extends CalibratorParameterModel {
	/**
	 * Private, so in this code only this class refers to the external cycle time's field IDs.
	 */
	private static final FieldID FID_EXTERNALCYCLETIME_VALUE = new FieldID("DGCScienceCalParameterModel.externalcycletime.value");
	private static final FieldID FID_EXTERNALCYCLETIME_UNIT = new FieldID("DGCScienceCalParameterModel.externalcycletime.unit");
	public static final FieldID FID_INTERNAL_CYCLE_COUNT = new FieldID("DGCScienceCalParameterModel.internalcyclecount.unit");
	
	@NonNull @Getter private final ValueUnitPairModel externalCycleTimeModel = 
		new ValueUnitPairModel(null, FID_EXTERNALCYCLETIME_VALUE, FID_EXTERNALCYCLETIME_UNIT);
	
	public DGCScienceCalParameterModel(DGCScienceCalParameters dgcScienceCalParameters) {
		super(dgcScienceCalParameters);

		registerSubModel(externalCycleTimeModel);
		// This call is the one that binds the external cycle time, because the base constructor's
		// call ran while that field was still null.
		setDocument(dgcScienceCalParameters);
	}

	public DGCScienceCalParameters getDGCScienceCalParameters() {
		return (DGCScienceCalParameters) getDocument();
	}
	
	@Override
	public void setDocument(Object doc) {
		super.setDocument(doc);
		if (doc != null) {
			if (doc instanceof DGCScienceCalParameters) {
				DGCScienceCalParameters documentDgcScienceCalParameters = (DGCScienceCalParameters) doc;
				// The super constructor calls this before the field is initialised
				if (documentDgcScienceCalParameters != null && externalCycleTimeModel != null) {
					externalCycleTimeModel.setDocument(documentDgcScienceCalParameters.getExternalCycleTime());
				}
			}
		}
	}

	@Override 
	public Object update(Editor source, FieldID fid, Object value) {
		DGCScienceCalParameters dgcScienceCalParameters = getDGCScienceCalParameters();
		
		// Only a String value is parsed: "3" stores 3 and returns the Integer 3, while text such
		// as "3.5" makes Integer.parseInt throw NumberFormatException; non-String values and a
		// missing document fall through to the base class.
		if ((dgcScienceCalParameters != null) && fid.equals(FID_INTERNAL_CYCLE_COUNT) && value instanceof String) {
			int internalCycleCount = Integer.parseInt((String) value);
			dgcScienceCalParameters.setInternalCycleCount(internalCycleCount);
			return internalCycleCount;
		}
		
		// The base result is discarded and the incoming value is returned; the base update also
		// returns its input on every path, so the two agree.
		super.update(source, fid, value);
		
		return value;
	}
	
	@Override
	public void publish() {
		DGCScienceCalParameters dgcScienceCalParameters = getDGCScienceCalParameters();
		if (dgcScienceCalParameters != null) {
			// Sent only when a document is bound; the base publish then returns early on its own
			// when there is none.
			publish(FID_INTERNAL_CYCLE_COUNT, dgcScienceCalParameters.getInternalCycleCount());
		}
		super.publish();
	}
	
	@Override
	Time getRepeatInterval() {
		// Returns a new Time from Time.createTime(), as the other subclasses here do, which
		// replaces the base class's 15-second starting value once publish runs.
		return Time.createTime();
	}

}
