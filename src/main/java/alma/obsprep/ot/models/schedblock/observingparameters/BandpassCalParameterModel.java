/*
 * Binds a bandpass calibrator's parameters to editor fields: phase accuracy and maximum elapsed
 * time each live in a value/unit sub-model, while amplitude accuracy is a plain number parsed
 * here. Edits arrive through update, which sends a quantity's value or unit field ID to its
 * sub-model, handles amplitude accuracy itself and passes every other field to the base calibrator
 * model. setDocument rebinds both sub-models to the document's own quantities before the base
 * class binds the shared ones. publish pushes the base fields first and then this class's three.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.ot.editors.schedblock.observingparameters.BandpassCalParameterEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

/**
 * BandpassCalParameterModel: Adds desired phase accuracy, desired amplitude accuracy and maximum elapsed time.
 * @see BandpassCalParameterEditor
 */
public class BandpassCalParameterModel extends CalibratorParameterModel {
	/**
	 * Field initialisers run only after the base constructor returns, but that constructor already
	 * calls the overridden setDocument, so during it this field is still null; that is why
	 * setDocument and publish test it.
	 */
	private final ValueUnitPairModel desiredPhaseAccuracyModel = 
		new ValueUnitPairModel(null, BandpassCalParameterEditor.FID_DESIREDPHASEACCURACY_VALUE, BandpassCalParameterEditor.FID_DESIREDPHASEACCURACY_UNIT);
	private final ValueUnitPairModel maximumElapsedTimeModel = 
		new ValueUnitPairModel(null, BandpassCalParameterEditor.FID_MAXIMUMELAPSEDTIME_VALUE, BandpassCalParameterEditor.FID_MAXIMUMELAPSEDTIME_UNIT);
	
	/**
	 * The second setDocument call is the one that actually binds both sub-models, because the call
	 * made inside super ran while they were still null.
	 */
	public BandpassCalParameterModel(BandpassCalParameters bandpassCalParameters) {
		super(bandpassCalParameters);
		registerSubModel(desiredPhaseAccuracyModel);
		registerSubModel(maximumElapsedTimeModel);
		setDocument(bandpassCalParameters);
	}
	
	public BandpassCalParameters getBandpassCalParameters() {
		return (BandpassCalParameters) getDocument();
	}
	
	@Override
	public void publish() {
		super.publish();
		// With no document the base publish has already returned without output, so nothing is
		// published here either.
		if (getDocument() == null) return;
		if (desiredPhaseAccuracyModel != null) desiredPhaseAccuracyModel.publish();
		
		publish(BandpassCalParameterEditor.FID_DESIREDAMPLITUDEACCURACY, getBandpassCalParameters().getDesiredAmplitudeAccuracy());
				
		if (maximumElapsedTimeModel != null) maximumElapsedTimeModel.publish();
	}
	
	@Override
	public Object update(Editor source, FieldID fid, Object value) {
		value.toString();
		BandpassCalParameters bandpassCalParameters = getBandpassCalParameters();
		Object result = null;
		if (bandpassCalParameters != null) {
			// Value and unit field IDs of one quantity go to the same sub-model, and whatever it
			// returns becomes this method's result.
			if (fid.equals(BandpassCalParameterEditor.FID_DESIREDPHASEACCURACY_UNIT) || fid.equals(BandpassCalParameterEditor.FID_DESIREDPHASEACCURACY_VALUE)) {
				result = getDesiredPhaseAccuracyModel().update(source, fid, value);
			} else if (fid.equals(BandpassCalParameterEditor.FID_MAXIMUMELAPSEDTIME_UNIT) || fid.equals(BandpassCalParameterEditor.FID_MAXIMUMELAPSEDTIME_VALUE)) {
				result = getMaximumElapsedTimeModel().update(source, fid, value);
			} else if (fid.equals(BandpassCalParameterEditor.FID_DESIREDAMPLITUDEACCURACY)) {
				// If parseDouble throws OutOfRangeException the local keeps 0.0, so an
				// out-of-range entry is stored and returned as 0.0 rather than rejected.
				double desiredAmplitudeAccuracy = 0.0;
				
				try {
					desiredAmplitudeAccuracy = DoubleVerifier.parseDouble(value, 0.0, Double.MAX_VALUE);
				} catch (OutOfRangeException oore) {}
				
				getBandpassCalParameters().setDesiredAmplitudeAccuracy(desiredAmplitudeAccuracy);
				result = desiredAmplitudeAccuracy;
			} else {
				result = super.update(source, fid, value);
			}
		}
		// Null when no document is bound, because no branch runs.
		return result;
	}

	@Override
	public void setDocument(Object doc) {
		if (doc instanceof BandpassCalParameters) {
			BandpassCalParameters documentBandpassCalParameters = (BandpassCalParameters) doc;
			if (desiredPhaseAccuracyModel != null) desiredPhaseAccuracyModel.setDocument(documentBandpassCalParameters.getDesiredPhaseAccuracy());
			if (maximumElapsedTimeModel != null) maximumElapsedTimeModel.setDocument(documentBandpassCalParameters.getMaximumElapsedTime());
		}
		
		super.setDocument(doc);
	}

	@Override
	Time getRepeatInterval() {
		// Returns a fresh Time from Time.createTime() on every call; the base class loads it into
		// the repeat-interval model on publish and whenever subscan duration or cycle time notify.
		return Time.createTime();
	}

	public ValueUnitPairModel getDesiredPhaseAccuracyModel() {
		return desiredPhaseAccuracyModel;
	}
	
	public ValueUnitPairModel getMaximumElapsedTimeModel() {
		return maximumElapsedTimeModel;
	}

}
