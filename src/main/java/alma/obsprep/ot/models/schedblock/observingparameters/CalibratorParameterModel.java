/*
 * Abstract model shared by calibrator-parameter editors: it keeps value/unit sub-models for cycle
 * time, default integration time, subscan duration and a repeat interval, plus name, data origin,
 * expert parameters and two force flags read straight from the CalibratorParameters document.
 * setDocument binds each sub-model to the matching quantity of the document, publish pushes the
 * plain fields and then the sub-models, and update writes edits back or recomputes the subscan
 * duration from the correlator. The repeat interval is not taken from the document; each subclass
 * supplies it through getRepeatInterval, and it is refreshed whenever the subscan-duration or
 * cycle-time sub-models notify their subscribers.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.CalibratorParameterEditor;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.valuetypes.Time;

import java.util.Arrays;

/**
 * CalibratorParameterModel: Cycle time, repeat interval, default integration time, subscan duration
 * and other values shared by each implementing class.
 * @see CalibratorParameterEditor
 */
abstract public class CalibratorParameterModel extends ObservingParameterModel {
	private final ValueUnitPairModel cycleTimeModel;
	private final ValueUnitPairModel repeatIntervalTimeModel;
	private final ValueUnitPairModel defaultIntegrationTimeModel;
	private ExpertParametersModel expertParametersModel;
	private final ValueUnitPairModel subScanDurationModel;
	/**
	 * Starting value of 15 seconds for the repeat-interval model, kept until publish or a listener
	 * replaces it with the subclass's getRepeatInterval result.
	 */
	private final Time repeatInterval = Time.createTimeSec(15.0);

	public CalibratorParameterModel(CalibratorParameters calibratorParameters) {
		super(calibratorParameters);
		
		cycleTimeModel = new ValueUnitPairModel(null, CalibratorParameterEditor.FID_CYCLETIME_VALUE, CalibratorParameterEditor.FID_CYCLETIME_UNIT);
		repeatIntervalTimeModel = new ValueUnitPairModel(null, CalibratorParameterEditor.FID_REPEATINTERVALTIME_VALUE, 
				CalibratorParameterEditor.FID_REPEATINTERVALTIME_UNIT);
		// The repeat-interval model is bound to this local Time rather than to a document
		// quantity, and setDocument never rebinds it; only publish and the two listeners replace
		// it.
		repeatIntervalTimeModel.setDocument(repeatInterval);
		defaultIntegrationTimeModel = new ValueUnitPairModel(null,
				CalibratorParameterEditor.FID_DEFAULTINTEGRATIONTIME_VALUE, CalibratorParameterEditor.FID_DEFAULTINTEGRATIONTIME_UNIT);

		subScanDurationModel = new ValueUnitPairModel(null, CalibratorParameterEditor.FID_SUBSCANDURATION_VALUE, 
				CalibratorParameterEditor.FID_SUBSCANDURATION_UNIT);
		
		// When subscan duration or cycle time changes, refresh the repeat interval.
		subScanDurationModel.subscribe((model, fieldId, value) -> publishRepeatInterval());
		cycleTimeModel.subscribe((model, fieldId, value) -> publishRepeatInterval());

		registerSubModel(cycleTimeModel);
		registerSubModel(defaultIntegrationTimeModel);
		registerSubModel(subScanDurationModel);

		// Runs after all sub-models exist, and a subclass's overriding setDocument is dispatched
		// here too, before that subclass's own field initialisers have run.
		setDocument(calibratorParameters);
	}

	/**
	 * Sets the current repeat interval on the repeat interval model, if a document is present.
	 */
	private void publishRepeatInterval() {
		// Before a document is bound the refresh is skipped, so the 15-second starting value stays
		// in the model.
		if ((getDocument() != null) && (repeatIntervalTimeModel != null)) {
			repeatIntervalTimeModel.setDocument(getRepeatInterval());
		}
	}

	public CalibratorParameters getCalibratorParameters() {
		return (CalibratorParameters) getDocument();
	}

	/**
	 * getKnownDataOriginList : Return the known data origins defined by CalibratorParameters
	 */
	public String[] getKnownDataOriginList() {
		return CalibratorParameters.getKnownDataOriginList();
	}

	public String getDataOrigin() {
		return getCalibratorParameters().getDataOrigin();
	}

	@Override
	public void publish() {
		// Subclasses that call super.publish rely on this early return when no document is bound.
		if (getDocument() == null)
			return;

		publish(CalibratorParameterEditor.FID_NAME, getCalibratorParameters().getName());
		publish(CalibratorParameterEditor.FID_DATA_ORIGIN, getCalibratorParameters().getDataOrigin());
		// The expert parameter array is wrapped with Arrays.asList so the key/value table editor
		// receives a List.
		publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID, Arrays.asList(getCalibratorParameters().getExpertParameter()));
		publish(CalibratorParameterEditor.FID_FORCEATMCAL, getCalibratorParameters().getForceAtmCal());
		publish(CalibratorParameterEditor.FID_FORCEEXECUTION, getCalibratorParameters().getForceExecution());
		
		// Force change in repeatInterval
		if (repeatIntervalTimeModel != null) {
			// Rebinding before the sub-model publishes below makes the editor show the subclass's
			// current repeat interval instead of the starting value or an earlier one.
			repeatIntervalTimeModel.setDocument(getRepeatInterval());
		}

		if (cycleTimeModel != null)
			cycleTimeModel.publish();
		if (defaultIntegrationTimeModel != null)
			defaultIntegrationTimeModel.publish();
		if (expertParametersModel != null)
			expertParametersModel.publish();

		if (repeatIntervalTimeModel != null)
			repeatIntervalTimeModel.publish();
		if (subScanDurationModel != null)
			subScanDurationModel.publish();
	}

	@Override
	public Object update(Editor source, FieldID fid, Object value) {
		CalibratorParameters calParms = getCalibratorParameters();
		// calParms is dereferenced with no null check, so a document must be bound before any edit
		// reaches this method.
		if (fid.equals(CalibratorParameterEditor.FID_NAME)) {
			calParms.setName((String) value);
			return value;
		} 
		if (fid.equals(CalibratorParameterEditor.FID_DATA_ORIGIN)) {
			calParms.setDataOrigin((String) value);
			return value;
		} 

		// The adjust button acts only when the first target has an instrument spec; an empty
		// target list leaves everything unchanged and the value is returned as is.
		if (fid.equals(CalibratorParameterEditor.FID_CPADJUST_BUTTON)) {
			Target[] targetList = getCalibratorParameters().getTargetList();
			if (targetList.length > 0 && targetList[0].getAbstractInstrumentSpec() != null) {
				if (targetList[0].getAbstractInstrumentSpec() instanceof OpticalCameraSpec) {
					return value; // no updates can be done for now
				}
				// Any spec that is not an OpticalCameraSpec is cast to SpectralSpec, so another
				// spec type would raise ClassCastException here.
				SpectralSpec specSpecRef = (SpectralSpec) targetList[0].getAbstractInstrumentSpec();
				AbstractCorrelatorConfiguration correlator = specSpecRef.getAbstractCorrelatorConfiguration();
				if (correlator == null) {
					return value; // no updates can be done for now
				}

				// Both durations are passed in seconds and the result is stored back as seconds;
				// the correlator type picks which CorrelatorExpert instance does the calculation.
				double subscanDuration = CorrelatorExpert.getInstance(correlator.getCorrelatorType()).calcSubscanDuration(
						calParms.getSubScanDuration().getContentInUnits(Time.UNIT_S), 
						correlator.getIntegrationDuration().getContentInUnits(Time.UNIT_S), 1);
				calParms.getSubScanDuration().setContentAndUnit(Time.createTimeSec(subscanDuration));
				// Because the constructor subscribed to this sub-model, the repeat interval is
				// refreshed as well.
				getSubScanDurationModel().publish(); // tell the subscribers it is changed
			}
		} else if (fid.equals(CalibratorParameterEditor.FID_FORCEATMCAL)) {
			// Both force flags must arrive as Boolean; any other type raises ClassCastException at
			// the cast.
			Boolean forceCal = (Boolean) value;
			getCalibratorParameters().setForceAtmCal(forceCal);
		} else if (fid.equals(CalibratorParameterEditor.FID_FORCEEXECUTION )) {
			Boolean forceExec = (Boolean) value;
			getCalibratorParameters().setForceExecution(forceExec);
		} else if (fid.equals(CalibratorParameterEditor.FID_CYCLETIME_UNIT) 
				|| fid.equals(CalibratorParameterEditor.FID_CYCLETIME_VALUE)
				|| fid.equals(CalibratorParameterEditor.FID_SUBSCANDURATION_UNIT) 
				|| fid.equals(CalibratorParameterEditor.FID_SUBSCANDURATION_VALUE)
				|| fid.equals(CalibratorParameterEditor.FID_DEFAULTINTEGRATIONTIME_UNIT) 
				|| fid.equals(CalibratorParameterEditor.FID_DEFAULTINTEGRATIONTIME_VALUE)) {
			getRepeatInterval();
			
		}
		// Every path returns the incoming value, even after the adjust button has replaced the
		// subscan duration.
		return value;
	}


	/**
	 * getRepeatInterval
	 * return - The repeat interval as supplied by the implementing class.
	 */
	abstract Time getRepeatInterval();

	@Override
	public void setDocument(Object doc) {
		super.setDocument(doc);
		// Sub-models are rebound only for a CalibratorParameters; any other object, including
		// null, goes only to the base class and leaves them bound to their previous quantities.
		if (doc instanceof CalibratorParameters) {
			CalibratorParameters documentCalParameters = (CalibratorParameters) doc;
			if (documentCalParameters != null) {
				cycleTimeModel.setDocument(documentCalParameters.getCycleTime());
				defaultIntegrationTimeModel.setDocument(documentCalParameters.getDefaultIntegrationTime());

				// Unlike the value/unit models, the used-by-target model also takes
				// isTargetContext(), and the expert model takes the whole document.
				getUsedByTargetModel().setDocument(documentCalParameters, isTargetContext());
				getExpertParametersModel().setDocument(documentCalParameters);
				subScanDurationModel.setDocument(documentCalParameters.getSubScanDuration());
			}
		}
	}

	public ValueUnitPairModel getCycleTimeModel() {
		return cycleTimeModel;
	}

	public ValueUnitPairModel getRepeatIntervalTimeModel() {
		return repeatIntervalTimeModel;
	}

	public ValueUnitPairModel getDefaultIntegrationTimeModel() {
		return defaultIntegrationTimeModel;
	}

	public ValueUnitPairModel getSubScanDurationModel() {
		return subScanDurationModel;
	}
	
}
