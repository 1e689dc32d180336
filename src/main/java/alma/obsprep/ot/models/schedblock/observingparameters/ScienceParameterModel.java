/*
 * Binds science parameters to their editor: five value/unit sub models (sensitivity goal,
 * representative bandwidth and frequency, integration time, subscan duration) plus the inherited
 * expert parameters and used-by-target models follow one ScienceParameters document. setDocument
 * resolves a Target or ScienceParameters into that document, gives each sub model its part and
 * publishes everything. update stores the name and the force-ATM-calibration flag. For the adjust
 * button it asks CorrelatorExpert for a subscan duration, writes that into the document and
 * republishes the subscan sub model.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ScienceParameterEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.valuetypes.Time;
import alma.valuetypes.data.TimeData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The ScienceParameterModel is a model for science specific parameters
 * 
 * 
 */
public class ScienceParameterModel extends ObservingParameterModel {

    /**
     * All five are created in the constructor before setDocument, which dereferences them without
     * null checks.
     */
    private final ValueUnitPairModel sensitivityGoalModel;
    private final ValueUnitPairModel representativeBandwidthModel;
    private final ValueUnitPairModel representativeFrequencyModel;
    private final ValueUnitPairModel integrationTimeModel;
    private final ValueUnitPairModel subScanDurationModel;

    
    // thrown if the subscan duration cannot be adjusted
    public class UnableToAdjustSubscanDuration extends Exception {
    }

    /**
     * Default constructor for the Science Parameter Model
     * 
     * @param document
     *            the initial science parameters
     */
    public ScienceParameterModel(ScienceParameters document) {
        super(document);
        sensitivityGoalModel = new ValueUnitPairModel(null, 
                                                      ScienceParameterEditor.FID_SENSITIVITYGOAL_VALUE,
                                                      ScienceParameterEditor.FID_SENSITIVITYGOAL_UNIT);
        // Seven decimals with Locale.ROOT symbols keep '.' as the separator under any default
        // locale, so 0.00012 shows as 0.0001200.
        sensitivityGoalModel.setNumberFormat(new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.ROOT)));
        representativeBandwidthModel = new ValueUnitPairModel(null, 
                                                              ScienceParameterEditor.FID_REPRESENTATIVEBANDWIDTH_VALUE,
                                                              ScienceParameterEditor.FID_REPRESENTATIVEBANDWIDTH_UNIT);
        representativeFrequencyModel = new ValueUnitPairModel(null, 
                ScienceParameterEditor.FID_REPRESENTATIVEFREQUENCY_VALUE,
                ScienceParameterEditor.FID_REPRESENTATIVEFREQUENCY_UNIT);
        integrationTimeModel = new ValueUnitPairModel(null,
                ScienceParameterEditor.FID_INTEGRATIONTIME_VALUE,
                ScienceParameterEditor.FID_INTEGRATIONTIME_UNIT);
        subScanDurationModel = new ValueUnitPairModel(null,
                ScienceParameterEditor.FID_SUBSCANDURATION_VALUE,
                ScienceParameterEditor.FID_SUBSCANDURATION_UNIT);
        registerSubModel(representativeBandwidthModel);
        registerSubModel(representativeFrequencyModel);
        registerSubModel(sensitivityGoalModel);
        registerSubModel(integrationTimeModel);
        registerSubModel(subScanDurationModel);
        // Must follow sub model creation; it also publishes, so the editor shows the initial
        // values.
        setDocument(document);
    }

    public ScienceParameters getScienceParameters() {
        return (ScienceParameters) getDocument();
    }

    /**
     * Publish the information to be viewed
     */
    @Override
    public void publish() {
        if (getDocument() == null)
            return;
        publish(ScienceParameterEditor.FID_NAME, getScienceParameters()
                .getName());
        publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID, getScienceParameters().getExpertParameterList());
		publish(ScienceParameterEditor.FID_FORCEATMCAL, getScienceParameters().getForceAtmCal() );	
        if (representativeBandwidthModel != null)
            representativeBandwidthModel.publish();
        if (representativeFrequencyModel != null)
            representativeFrequencyModel.publish();
        if (sensitivityGoalModel != null)
            sensitivityGoalModel.publish();
        if (integrationTimeModel != null)
            integrationTimeModel.publish();
        if (expertParametersModel != null)
        	expertParametersModel.publish();
        if (subScanDurationModel != null)
            subScanDurationModel.publish();
    }

    /**
     * Update the information as edited
     * 
     * @param editor
     *            the editor that notified of the update
     * @param field
     *            the field id that identifies the field being updated
     * @param value
     *            the new value for the field
     * @return the returned value of the field
     */
    @Override
    public Object update(final Editor editor, final FieldID field,
            final Object value) {
        // Every branch returns the input value; ids that match no branch are neither stored nor
        // passed to super.update.
        Object rValue = value;
        if (field.equals(ScienceParameterEditor.FID_NAME)) {
            // A non-String name throws ClassCastException.
            getScienceParameters().setName((String) rValue);
        }
        else if(field.equals(ScienceParameterEditor.FID_SPADJUST_BUTTON)) {
			try {
				adjustSubscanDuration();
			}
			catch (UnableToAdjustSubscanDuration e) {
				// The value comes back unchanged either way; only the document's subscan duration
				// shows whether an adjustment succeeded.
				return value; // no adjustment took place
			}
        }
        else if(field.equals(ScienceParameterEditor.FID_FORCEATMCAL)) {
			// A non-Boolean value throws ClassCastException.
			Boolean b = (Boolean) value;
			getScienceParameters().setForceAtmCal( b);
        }        
        return rValue;
    }

    /**
     * Use the CorrelatorExpert to adjust the subscan duration
     * 
     * @throws UnableToAdjustSubscanDuration
     *             thrown if we we're unable to adjust the parameter
     */
    public void adjustSubscanDuration() throws UnableToAdjustSubscanDuration {
        // Only the first target's instrument spec is used. No targets, a null spec or an optical
        // camera spec return without change and without exception; only a spec lacking a
        // correlator configuration throws.
        Target[] targets = getScienceParameters().getTargetList();
        if (targets.length > 0) {
            AbstractInstrumentSpec specification = targets[0].getAbstractInstrumentSpec();
            if (specification != null
                    && !(specification instanceof OpticalCameraSpec)) {
				// Every spec that is not an OpticalCameraSpec is cast to SpectralSpec, so any
				// other subtype throws ClassCastException.
				AbstractCorrelatorConfiguration config = ((SpectralSpec) specification)
						.getAbstractCorrelatorConfiguration();
				if (config == null)
					throw new UnableToAdjustSubscanDuration();
                CorrelatorExpert expert = CorrelatorExpert
                        .getInstance(config.getCorrelatorType());
				// The current subscan duration and the correlator integration duration go in as
				// seconds, and the result comes back in seconds.
				double subscanDurationSec = expert
						.calcSubscanDuration(getScienceParameters()
								.getSubScanDuration().getContentInUnits(
										TimeData.UNIT_S), config
								.getIntegrationDuration().getContentInUnits(
										TimeData.UNIT_S), 1);
                // The document's Time is updated in place, then the subscan sub model is
                // republished so the editor shows the adjusted value.
                getScienceParameters().getSubScanDuration().setContentAndUnit(
                        Time.createTimeSec(subscanDurationSec));
                getSubScanDurationModel().publish();
            }
        }
    }

    /*
     * Accepts either a Target (its first science parameters are used) or a
     * ScienceParameters document; any other type is logged and ignored. The
     * resolved ScienceParameters becomes the document and is passed on to the
     * sub models.
     */
	@Override
	public void setDocument(Object _doc) {
		// The superclass first receives the raw argument, which may be a Target; document is
		// replaced by the resolved ScienceParameters below.
		super.setDocument(_doc);
		// A null argument returns before the sub models are touched, so they keep their previous
		// documents and nothing is published.
		if (_doc == null)
			return;
		Object concreteDoc = null;

		ScienceParameters doc;
		if (_doc instanceof Target) {
			Target target = (Target) _doc;
			ScienceParameters[] spl = target
					.getScienceParametersList();
			// A Target with no science parameters resolves to null: document becomes null, the
			// used-by-target model still gets null, the sub models keep their old documents and
			// publish returns at once.
			doc = spl.length > 0 ? spl[0] : null;
		} else if (_doc instanceof ScienceParameters) {
			doc = (ScienceParameters) _doc;
		} else {
			// The unexpected object stays stored as the document, because super.setDocument
			// already ran before this return.
			Log.logger(this).warning(
					"Unexpected document : " + _doc.getClass());
			return;
		}

		concreteDoc = doc;

		document = concreteDoc;

		// Called even when doc is null, together with isTargetContext().
		getUsedByTargetModel().setDocument(doc, isTargetContext());

		if (concreteDoc != null) {
			representativeBandwidthModel.setDocument(((ScienceParameters) concreteDoc)
					.getRepresentativeBandwidth());
			representativeFrequencyModel.setDocument(((ScienceParameters) concreteDoc)
					.getRepresentativeFrequency());
			sensitivityGoalModel.setDocument(((ScienceParameters) concreteDoc)
					.getSensitivityGoal());
			integrationTimeModel.setDocument(((ScienceParameters) concreteDoc)
					.getIntegrationTime());
			// The expert parameters model gets the whole ScienceParameters rather than one of its
			// fields.
			getExpertParametersModel().setDocument(doc);
			subScanDurationModel.setDocument(((ScienceParameters) concreteDoc)
					.getSubScanDuration());
		}

		// Publishing here means every successful resolution, construction included, refreshes the
		// editor.
		publish();
	}

    public ValueUnitPairModel getRepresentativeBandwidthModel() {
        return representativeBandwidthModel;
    }

    public ValueUnitPairModel getRepresentativeFrequencyModel() {
        return representativeFrequencyModel;
    }

    public ValueUnitPairModel getSensitivityGoalModel() {
        return sensitivityGoalModel;
    }

    public ValueUnitPairModel getIntegrationTimeModel() {
        return integrationTimeModel;
    }

    public ValueUnitPairModel getSubScanDurationModel() {
        return subScanDurationModel;
    }

}
