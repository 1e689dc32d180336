package alma.obsprep.bo.annotations;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParameters;

/** Marks the spatial part of a {@link SpatialDocument}. */
public interface SpatialPartOfSpatialDocument {

	/** @return what the spatial editor shows the part over, kept with the part (not in its document) */
	default SpatialVisualParameters getSpatialVisualParameters() {
		// Only a BusinessObject may implement this interface, or this cast throws
		// ClassCastException.
		BusinessObject bo = (BusinessObject) this;
		// New parameters replace a missing value or one of another type, so the cast below always
		// holds.
		if (!(bo.getNameValue(SpatialVisualParameters.class.getName()) instanceof SpatialVisualParameters)) {
			bo.setNameValue(SpatialVisualParameters.class.getName(), new SpatialVisualParameters());
		}
		return (SpatialVisualParameters) bo.getNameValue(SpatialVisualParameters.class.getName());
	}
}
