/*
 * Edits the goal-target parameters: the source name, the name-resolution button and the list of
 * calibration target properties are handled here, while velocity and sky coordinates go to two
 * registered sub-models whose change events are relayed to this model's controller. update tries
 * its own field IDs first and passes anything else through the sub-models in turn.
 * setTargetFromSource and setTargetFromMeasurement rewrite the name, coordinates, velocity and
 * property list from catalogue data in one step and then republish everything. The add, set and
 * collection-remove methods republish only the property list, and the single-item remove publishes
 * nothing.
 */
package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.schedblock.NameResolver;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GoalTargetParametersModel extends Model
{
	/**
	 * public interface ... these FieldIDs get handled by this model
	 */

	// Velocity fields get delegated to velocityModel
	public static final FieldID VELOCITY_VALUE = new FieldID("GoalTargetParametersModel velocity value FID");
	public static final FieldID VELOCITY_UNITS = new FieldID("GoalTargetParametersModel velocity units FID");
	public static final FieldID VELOCITY_REDSHIFT = new FieldID("GoalTargetParametersModel velocity redshift FID");
	public static final FieldID VELOCITY_DOPPLER = new FieldID("GoalTargetParametersModel velocity doppler FID");
	public static final FieldID VELOCITY_SYSTEM = new FieldID("GoalTargetParametersModel velocity system FID");

	// NameResolver fields
	public static final FieldID RESOLVE_SOURCE = new FieldID("GoalTargetParametersModel Resolve source button FID");
	public static final FieldID SOURCE_NAME = new FieldID("GoalTargetParametersModel Source name FID");

	// CalibrationTargetProperties fields
	public static final FieldID CALIBRATION_TARGET_PROPERTIES = new FieldID( "GoalTargetParametersModel calibration target properties FID");
	/**
	 * ADD_PROPERTY ignores its value; REMOVE_PROPERTY needs a Collection of the properties to
	 * drop.
	 */
	public static final FieldID ADD_PROPERTY = new FieldID("GoalTargetParametersModel add property FID");
	public static final FieldID REMOVE_PROPERTY = new FieldID("GoalTargetParametersModel remove property FID");

	/**
	 * internal resources
	 */
	private final NameResolver nameResolver;
	/**
	 * Bound in setDocument to the objects returned by getSourceCoordinates and getSourceVelocity.
	 */
	private final SkyCoordsModel skyCoordsModel;
	private final VelocityModel velocityModel;

	public GoalTargetParametersModel(GoalTargetParameters bo)
	{
		super(bo);
		this.nameResolver = new NameResolver();
		this.skyCoordsModel = new SkyCoordsModel(null);
		// The five velocity IDs are handed to the velocity model here, which is how update's
		// sub-model fallback can reach them.
		this.velocityModel = new VelocityModel(null, VELOCITY_VALUE, VELOCITY_UNITS, VELOCITY_SYSTEM, VELOCITY_DOPPLER, VELOCITY_REDSHIFT);
		// bubble model changes up...
		ModelChangeSubscriber subscriber = (model, fid, toBePublished) -> getController().modelChanged(fid, toBePublished);
		this.skyCoordsModel.subscribe(subscriber);
		this.velocityModel.subscribe(subscriber);
		this.registerSubModel(this.skyCoordsModel);
		this.registerSubModel(this.velocityModel);
    	// A null bo fails the instanceof check, so the sub-models stay unbound until a later
    	// setDocument supplies a real document.
    	this.setDocument(bo);
	}
	
	@Override
	public void setDocument(Object document)
	{
		if (document instanceof GoalTargetParameters)
		{
			GoalTargetParameters bo = (GoalTargetParameters) document;
			this.velocityModel.setDocument(bo.getSourceVelocity());
			this.skyCoordsModel.setDocument(bo.getSourceCoordinates());
			super.setDocument(document);
		}
	}
	
	@Override
	public void publish()
	{
		GoalTargetParameters bo = this.getGoalTargetParameters();
		if (bo == null) return;
		// Publishes the array exactly as the business object returns it, not the copied collection
		// that getCalibrationTargetProperties builds.
		this.publish(CALIBRATION_TARGET_PROPERTIES, bo.getCalibrationTargetProperties());
		this.publish(SOURCE_NAME, bo.getSourceName());
		// let delegates handle velocity and coordinate parameters
		this.publishSubmodels();
	}

	@Override
	public Object update(Editor sender, FieldID fid, Object value)
	{
		if (RESOLVE_SOURCE.equals(fid))
		{
			this.resolveName();
			// The button's value carries no data and is returned unchanged.
			return value;
		}
		if (SOURCE_NAME.equals(fid))
		{
			GoalTargetParameters bo = this.getGoalTargetParameters();
			if (bo != null)
			{
				// With no document, the value is returned without a type check.
				if (!(value instanceof String)) throw new IllegalArgumentException("Non-String published for source name");
				bo.setSourceName((String)value);
			}
			return value;
		}
		if (ADD_PROPERTY.equals(fid))
		{
			this.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties());
			return value;
		}
		if (REMOVE_PROPERTY.equals(fid))
		{
			// A non-Collection value, null included, throws below; the unchecked cast means a
			// collection holding other types fails only while removeCalibrationTargetProperties
			// iterates it.
			if (value instanceof Collection<?>)
			{
				@SuppressWarnings("unchecked")
				Collection<CalibrationTargetProperties> properties = (Collection<CalibrationTargetProperties>) value;
				this.removeCalibrationTargetProperties(properties);
				return value;
			}
			throw new IllegalArgumentException("Non-Collection published for target property");
		}
		
		// lastly ask our submodels
		Model[] subMods = this.getSubModels();
		for (Model subMod : subMods)
		{
			value = subMod.update(sender, fid, value); // allow for a delegate to modify the value
		}
		return value;
	}
	
	private GoalTargetParameters getGoalTargetParameters()
	{
		return (GoalTargetParameters) this.getDocument();
	}
	
	private void resolveName()
	{
		GoalTargetParameters bo = this.getGoalTargetParameters();
		if (bo == null) return;

		// An empty source name skips resolution entirely, so nothing is cleared or republished.
		if (bo.getSourceName().length() > 0)
		{
			Object result = this.nameResolver.resolve(bo);
			// Only a Resolver result counts as a hit; any other result skips the clearing and
			// republishing below.
			if (result instanceof Resolver)
			{
				// On a hit the old property list is emptied before the full republish.
				bo.clearCalibrationTargetProperties();
				this.publish();
				// restore resolver status (overriding effect of above model publishing)
				this.skyCoordsModel.publish(SkyCoordsModel.FID_RESOLVEDBY, ((Resolver)result).getNameServer());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void setTargetFromSource(Source source)
	{
		GoalTargetParameters bo = this.getGoalTargetParameters();
		// A null document or source leaves everything unchanged and publishes nothing.
		if (bo == null || source == null) return;
		
		//Set the name based on the J2000 name
		bo.setSourceName(CalibratorExpert.findJ2000NameOrDefault(source.getNames()));
		
		//Set the coordinates from the first measurement
		Collection<Measurement> measurementCollection = (Collection<Measurement>) (Collection<?>) source.getMeasurements();
		Iterator<Measurement> iterator = measurementCollection.iterator();
		// Only the first measurement sets the coordinates, as ICRS right ascension and declination
		// in degrees; with no measurements the coordinates keep their old values while the
		// property list still ends up empty.
		if (iterator.hasNext())
		{
			Measurement mmt = iterator.next();
			bo.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(mmt.getRa(), mmt.getDec(), SkyCoordinates.SYSTEM_ICRS);
		}
		
		// set the velocity to 0 km/s
		bo.getSourceVelocity().setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
		
		//Now the calibration targets, remove the existing and add a new one for each measurement
		bo.clearCalibrationTargetProperties();
		// One property entry is built per measurement, so a source with three measurements gets
		// three entries, even though the coordinates came only from the first.
		for (Measurement mmt : (Collection<Measurement>) (Collection<?>) source.getMeasurements())
		{
			bo.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(mmt));
		}
		// One full publish after all the changes, so editors refresh the name, list, coordinates
		// and velocity together.
		this.publish();
	}


	
	public void setTargetFromMeasurement(Measurement measurement)
	{
		Source source = null;
		// The source is looked up only when the measurement carries a source id; a null
		// measurement or id falls through to the else branch, which then returns without changes.
		Integer srcId = measurement != null ? measurement.getSourceId() : null;
		if (srcId != null) source = CalibratorExpert.getInstance().getSource(srcId);
		
		if (source != null)
		{
			this.setTargetFromSource(source);
			
			// Now set the coords from the selected measurement
			GoalTargetParameters bo = this.getGoalTargetParameters();
			if (bo == null || measurement == null) return;

			// Replaces the first-measurement coordinates that setTargetFromSource wrote with this
			// measurement's, so a second publish is needed.
			bo.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(measurement.getRa(), measurement.getDec(), SkyCoordinates.SYSTEM_ICRS);
			this.publish();
		}
		else
		{
			// ok, there wasn't a source, just use the raw measurement data to set the target
			GoalTargetParameters bo = this.getGoalTargetParameters();
			if (bo == null || measurement == null) return;
			
			//Set the name based on the measurement name
			bo.setSourceName(measurement.getFormattedName());
			
			//Set the coordinates based on the measurement
			bo.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(measurement.getRa(), measurement.getDec(), SkyCoordinates.SYSTEM_ICRS);
			
			// set the velocity to 0 km/s
			bo.getSourceVelocity().setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
			
			//Now the calibration targets, replace the existing ones with one for this measurement
			CalibrationTargetProperties cal = CalibrationTargetProperties.createCalibrationTargetProperties(measurement);
			// The list ends up holding exactly the one entry built from this measurement.
			bo.clearCalibrationTargetProperties();
			bo.addCalibrationTargetProperties(cal);

			this.publish();
		}
	}

	public void addCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties)
	{
		GoalTargetParameters bo = this.getGoalTargetParameters();
		if (bo == null || calibrationTargetProperties == null) return;
		bo.addCalibrationTargetProperties(calibrationTargetProperties);
		// Republishes only the property list; a null argument or missing document does nothing.
		this.publish(CALIBRATION_TARGET_PROPERTIES, bo.getCalibrationTargetProperties());
	}

	public void setCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties, int index)
	{
		GoalTargetParameters bo = this.getGoalTargetParameters();
		if (bo == null || calibrationTargetProperties == null) return;
		CalibrationTargetProperties[] properties = bo.getCalibrationTargetProperties();
		// index must lie inside the current array, or this line throws; writing the array back
		// through the setter makes the change hold whether or not the getter returns the stored
		// array.
		properties[index] = calibrationTargetProperties;
		bo.setCalibrationTargetProperties(properties);
		this.publish(CALIBRATION_TARGET_PROPERTIES, bo.getCalibrationTargetProperties());
	}

	public Collection<CalibrationTargetProperties> getCalibrationTargetProperties()
	{
		// Builds a new list on each call, so changing it does not touch the document; with no
		// document it comes back empty.
		Collection<CalibrationTargetProperties> result = new ArrayList<CalibrationTargetProperties>();
		GoalTargetParameters bo = this.getGoalTargetParameters();
		if (bo != null)
		{
			CalibrationTargetProperties[] properties = bo.getCalibrationTargetProperties();
			for (CalibrationTargetProperties ctp : properties)
			{
				result.add(ctp);
			}
		}
		return result;
	}

	/**
	 * Unlike the collection overload, this removal publishes nothing; it returns false for a null
	 * argument or when no document is bound.
	 */
	public boolean removeCalibrationTargetProperties(CalibrationTargetProperties calibrationTargetProperties)
	{
		if (calibrationTargetProperties != null)
		{
			GoalTargetParameters bo = this.getGoalTargetParameters();
			if (bo != null) return bo.removeCalibrationTargetProperties(calibrationTargetProperties);
		}
		return false;
	}
	
	public void removeCalibrationTargetProperties(Collection<CalibrationTargetProperties> toRemove)
	{
		if (toRemove != null)
		{
			GoalTargetParameters bo = this.getGoalTargetParameters();
			if (bo != null)
			{
				for (CalibrationTargetProperties tr : toRemove)
				{
					// Items are removed one by one, and the list is published once after the loop,
					// even when the collection is empty.
					bo.removeCalibrationTargetProperties(tr);
				}
				this.publish(CALIBRATION_TARGET_PROPERTIES, bo.getCalibrationTargetProperties());
			}
		}
	}

	public SkyCoordsModel getSkyCoordsModel()
	{
		return this.skyCoordsModel;
	}

	public VelocityModel getVelocityModel()
	{
		return this.velocityModel;
	}

}
