/*
 * Edits calibration-target parameters by handling the solar-system-object name and the sidereal or
 * non-sidereal motion choice itself, and passing every other field update to one registered
 * sub-model, a GoalTargetParametersModel. The constructor builds that sub-model and a
 * calibrator-query model, relays the sub-model's change events to this model's controller, and
 * only then binds the document. setDocument hands the same business object to the sub-model before
 * this model stores it, so edits made through either model act on one object. Most public
 * accessors simply forward to the sub-model.
 */
package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.util.Collection;

public class CalibrationTargetParametersModel extends Model
{
	/**
	 * Selecting this field also empties the calibration target properties, while selecting
	 * SIDEREAL_MOTION only resets the flag.
	 */
	public static final FieldID NON_SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel non-sidereal source FID");
	public static final FieldID SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel sidereal source FID");
	public static final FieldID SOLAR_SYSTEM_OBJECT = new FieldID("CalibrationTargetParametersModel solar system object FID");

	/**
	 * Created with no document and subscribed to its own controller; this class never updates or
	 * publishes it and only hands it out through getCalibratorExpertModel.
	 */
	private final CalibratorExpertModel queryModel;
	private final GoalTargetParametersModel parametersModel;

	public CalibrationTargetParametersModel(CalibrationTargetParameters bo)
	{
		super(bo);
		this.queryModel = new CalibratorExpertModel(null);
		this.parametersModel = new GoalTargetParametersModel(null);
		this.queryModel.subscribe(new CalibratorExpertController());
		// Changes raised inside the sub-model are re-reported through this model's controller, so
		// listeners on this model also hear about velocity and coordinate edits.
		ModelChangeSubscriber subscriber = (model, fid, toBePublished) -> getController().modelChanged(fid, toBePublished);
		this.parametersModel.subscribe(subscriber);
		// Registration lets the fallback loop in update and publishSubmodels reach the sub-model.
		this.registerSubModel(this.parametersModel);
		// This calls the overriding setDocument, so the sub-model gets bo as well; a null bo fails
		// the instanceof check and the call changes nothing.
		this.setDocument(bo);
	}

	@Override
	public void setDocument(Object document)
	{
		// A document of any other type, including null, is ignored, and neither this model nor the
		// sub-model is rebound.
		if (document instanceof CalibrationTargetParameters)
		{
			CalibrationTargetParameters bo = (CalibrationTargetParameters) document;
			this.parametersModel.setDocument(bo);
			super.setDocument(document);
		}
	}

	@Override
	public void publish()
	{
		CalibrationTargetParameters bo = this.getCalibrationTargetParameters();
		if (bo == null) return;
		this.publish(SOLAR_SYSTEM_OBJECT, bo.getSolarSystemObject());
		// The flag picks which field ID is published, always with the value true: a non-sidereal
		// object publishes (NON_SIDEREAL_MOTION, true) and SIDEREAL_MOTION is not published at
		// all.
		if (bo.getNonSiderealMotion()) this.publish(NON_SIDEREAL_MOTION, true);
		else this.publish(SIDEREAL_MOTION, true);
		this.publishSubmodels();
	}

	@Override
	public Object update(Editor sender, FieldID fid, Object value)
	{
		// Field IDs matched here return the value unchanged and are never passed on to the
		// sub-model.
		if (NON_SIDEREAL_MOTION.equals(fid))
		{
			CalibrationTargetParameters bo = this.getCalibrationTargetParameters();
			if (bo != null)
			{
				bo.setNonSiderealMotion(true);
				// Only the switch to non-sidereal motion drops the existing properties.
				this.clearCalibrationTargetProperties();
			}
			return value;
		}
		if (SIDEREAL_MOTION.equals(fid))
		{
			CalibrationTargetParameters bo = this.getCalibrationTargetParameters();
			if (bo != null)
			{
				bo.setNonSiderealMotion(false);
			}
			return value;
		}
		if (SOLAR_SYSTEM_OBJECT.equals(fid))
		{
			CalibrationTargetParameters bo = this.getCalibrationTargetParameters();
			if (bo != null)
			{
				// With a bound document, a non-String value, null included, throws; with no
				// document, the value is returned without any type check.
				if (!(value instanceof String)) throw new IllegalArgumentException("Non-String published for solar system object");
				bo.setSolarSystemObject((String)value);
			}
			return value;
		}
		
		// lastly ask our submodels
		Model[] subMods = this.getSubModels();
		for (Model subMod : subMods)
		{
			// Each sub-model gets the value returned by the one before it, so a delegate can
			// replace the value the caller gets back.
			value = subMod.update(sender, fid, value); // allow for a delegate to modify the value
		}
		return value;
	}
	
	private void clearCalibrationTargetProperties()
	{
		CalibrationTargetParameters bo = this.getCalibrationTargetParameters();
		if (bo != null) bo.clearCalibrationTargetProperties();
		// The business object is cleared directly, which raises no change event, so the sub-model
		// is republished to refresh the property list and its other fields.
		this.parametersModel.publish();
	}

	/*
	 * Delegated getters and setters to parametersModel for get/setVelocityModel/SkyCoordsModel/CalibrationTargetProperties
	 */

	public VelocityModel getVelocityModel()
	{
		return this.parametersModel.getVelocityModel();
	}

	public SkyCoordsModel getSkyCoordsModel()
	{
		return this.parametersModel.getSkyCoordsModel();
	}

	public CalibratorExpertModel getCalibratorExpertModel()
	{
		return this.queryModel;
	}

	public void setTargetFromMeasurement(Measurement measurement)
	{
		this.parametersModel.setTargetFromMeasurement(measurement);
	}

	public void addCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties)
	{
		this.parametersModel.addCalibrationTargetProperties(calibrationTargetProperties);
	}

	public void setCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties, int index)
	{
		this.parametersModel.setCalibrationTargetProperties(calibrationTargetProperties, index);
	}

	public Collection<CalibrationTargetProperties> getCalibrationTargetProperties()
	{
		return this.parametersModel.getCalibrationTargetProperties();
	}

	public boolean removeCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties)
	{
		return this.parametersModel.removeCalibrationTargetProperties(calibrationTargetProperties);
	}

	private CalibrationTargetParameters getCalibrationTargetParameters()
	{
		return (CalibrationTargetParameters) this.getDocument();
	}

	public void setTargetFromSource(Source source)
	{
		this.parametersModel.setTargetFromSource(source);
	}
}
