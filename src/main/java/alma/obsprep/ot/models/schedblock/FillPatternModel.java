/*
 * Bridges a FillPattern to its editor. The model itself publishes the scanning coordinate system
 * and the pattern type. Child models handle the pattern centre and four angle values: latitude
 * length, sampling step, longitude length and orientation. Setting a document first rebinds every
 * child through setonlyDocument, then publishes the children before its own two fields. Edits come
 * back through update, which writes only the two string fields into the FillPattern.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.FillPatternEditor;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Angle;

public class FillPatternModel extends Model {

	private CoordsModel     patternCenterCoordsModel           = null;
	private ValueUnitPairModel  latitudeLengthModel    	   = null;
	private ValueUnitPairModel samplingStepModel		   = null;
	private ValueUnitPairModel longitudeLengthModel    	   = null;
	private ValueUnitPairModel orientationModel		   = null;

	public FillPatternModel(Object doc) {
		super(doc);
		
		// The child models are built with no document and registered before setDocument runs,
		// because setonlyDocument pushes values into them.
		patternCenterCoordsModel = new CoordsModel(null);
		latitudeLengthModel = new ValueUnitPairModel(null);
		samplingStepModel	= new ValueUnitPairModel(null);
		longitudeLengthModel	= new ValueUnitPairModel(null);
		orientationModel	= new ValueUnitPairModel(null);

		registerSubModel( patternCenterCoordsModel,latitudeLengthModel, samplingStepModel, longitudeLengthModel, orientationModel);
		
		if (doc != null )
			setDocument(doc);

	}
	
	public FillPattern getFillPattern() {
		return (FillPattern) document;
	}
	
	public void publish() {
		publishSubmodels();
		FillPattern fp = getFillPattern();
		// With no FillPattern, only the children are published, and they keep the documents they
		// last had, since setonlyDocument returns before rebinding them.
		if (fp != null) {
			publish(FillPatternEditor.FID_SCAN_COORD_SYSTEM, fp.getScanningCoordinateSystem());
			publish(FillPatternEditor.FID_PATTERN_TYPE, fp.getPatternType());
		}

	}
	
	public Object update( Editor ed, FieldID fid, Object v) {
		FillPattern fp = getFillPattern();
		// Without a FillPattern the edited value is handed back unchanged and nothing is stored;
		// field IDs other than the two handled here are also returned as is.
		if (fp == null)
			return v;
		
		if (fid.equals(FillPatternEditor.FID_SCAN_COORD_SYSTEM)) {
			String value = (String) v;
			fp.setScanningCoordinateSystem(value);
			return value;			
		}
		else if (fid.equals(FillPatternEditor.FID_PATTERN_TYPE)) {
			String value = (String) v;
			fp.setPatternType(value);
			return value;			
		}
		
		return v;

	}
	
	public void setonlyDocument(Object doc) {
		document = doc;
		FillPattern fp = getFillPattern();
		if (fp == null)
			return;
			
		// The centre coordinates model receives the whole FillPattern, while each
		// ValueUnitPairModel receives just one Angle read from it.
		getPatternCenterCoordsModel().setonlyDocument(fp);
		Angle latitudeLength = fp.getLatitudeLength();
		getLatitudeLengthModel().setonlyDocument(latitudeLength);
		Angle samplingLength = fp.getSamplingLength();
		getSamplingStepModel().setonlyDocument(samplingLength);
		Angle longitudeLength = fp.getLongitudeLength();
		getLongitudeLengthModel().setonlyDocument(longitudeLength);
		Angle orientation = fp.getOrientation();
		getOrientationModel().setonlyDocument(orientation);
		
		
	}

	public void setDocument( Object doc ) {
		setonlyDocument(doc);
		publish();
	}

	public CoordsModel getPatternCenterCoordsModel() {
		return patternCenterCoordsModel;
	}

	public ValueUnitPairModel getLatitudeLengthModel() {
		return latitudeLengthModel;
	}

	public ValueUnitPairModel getSamplingStepModel() {
		return samplingStepModel;
	}

	public ValueUnitPairModel getLongitudeLengthModel() {
		return longitudeLengthModel;
	}

	public ValueUnitPairModel getOrientationModel() {
		return orientationModel;
	}

}
