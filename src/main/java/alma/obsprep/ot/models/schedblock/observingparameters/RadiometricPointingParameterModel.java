/*
 * Binds radiometric pointing parameters to their editor, extending Model directly. Four value/unit
 * sub models cover elevation limit, antenna position tolerance and minimum and maximum flux.
 * setDocument hands each of them its part, and publish shows the name, the randomize-order flag
 * and then the sub models. update stores only the name and the flag; it does not forward edits to
 * the sub models, and no sub model is passed to registerSubModel here.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.observingparameters.RadiometricPointingParameterEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

public class RadiometricPointingParameterModel
        extends Model {

    private ValueUnitPairModel elevationLimitModel = null;
    private ValueUnitPairModel antennaPositionToleranceModel = null;
    private ValueUnitPairModel minimumFluxModel = null;
    private ValueUnitPairModel maximumFluxModel= null;

    /**
     * The parameter is typed ScienceParameters, but getRadiometricPointingParameters casts the
     * document, so publish and update need a RadiometricPointingParameters.
     */
    public RadiometricPointingParameterModel(
            ScienceParameters document) {
        super(document);
        this.elevationLimitModel = new ValueUnitPairModel(null,
                RadiometricPointingParameterEditor.FID_ELEVATIONLIMIT_VALUE,
                RadiometricPointingParameterEditor.FID_ELEVATIONLIMIT_UNIT);
        this.antennaPositionToleranceModel = new ValueUnitPairModel(null,
                RadiometricPointingParameterEditor.FID_ANTENNAPOSITIONTOLERANCE_VALUE,
                RadiometricPointingParameterEditor.FID_ANTENNAPOSITIONTOLERANCE_UNIT);
        this.minimumFluxModel = new ValueUnitPairModel(null,
                RadiometricPointingParameterEditor.FID_MINFLUX_VALUE,
                RadiometricPointingParameterEditor.FID_MINFLUX_UNIT);
        this.maximumFluxModel = new ValueUnitPairModel(null,
                RadiometricPointingParameterEditor.FID_MAXFLUX_VALUE,
                RadiometricPointingParameterEditor.FID_MAXFLUX_UNIT);
        // Passes the document stored by the super constructor through setDocument again now that
        // the sub models exist, so each one receives its part.
        setDocument(this.document);
    }

    private RadiometricPointingParameters getRadiometricPointingParameters() {
        return (RadiometricPointingParameters) getDocument();
    }

    @Override
    public void publish() {
        // The sub model getters below are not null-checked because the constructor assigns all
        // four.
        if(getRadiometricPointingParameters() == null)
            return;

        publish(RadiometricPointingParameterEditor.FID_NAME, getRadiometricPointingParameters().getName());
        publish(RadiometricPointingParameterEditor.FID_RANDOMORDER, getRadiometricPointingParameters().getRandomizeOrder());
        getElevationLimitModel().publish();
        getAntennaPositionToleranceModel().publish();
        getMinimumFluxModel().publish();
        getMaximumFluxModel().publish();
    }

    @Override
    public Object update(final Editor editor, final FieldID id,
            final Object value) {
        // A null value fails here with NullPointerException; there is no check for a missing
        // document, so a null document fails at the first setter.
        value.toString();
        // Unknown ids echo the value back without storing it.
        Object result = value;
        if(id.equals(RadiometricPointingParameterEditor.FID_NAME)) {
        	// The name must be a String and the flag a Boolean, otherwise the cast throws
        	// ClassCastException.
        	getRadiometricPointingParameters().setName((String) value);
        	result = value;
        }
        else if(id.equals(RadiometricPointingParameterEditor.FID_RANDOMORDER)) {
        	getRadiometricPointingParameters().setRandomizeOrder((Boolean) value);
        	result = value;
        }
        return result;
    }

    @Override
	public void setDocument(Object doc) {
        // Any other object leaves the sub models on their previous documents; the null checks let
        // this run before the fields are assigned.
        if(doc instanceof RadiometricPointingParameters) {
        	RadiometricPointingParameters rpp = (RadiometricPointingParameters) doc;

        	if(elevationLimitModel != null)
        		elevationLimitModel.setDocument(rpp.getElevationLimit());
            if(antennaPositionToleranceModel != null)
        		antennaPositionToleranceModel.setDocument(rpp.getAntennaPositionTolerance());
            if(minimumFluxModel!= null)
        		minimumFluxModel.setDocument(rpp.getMinFlux());
            if(maximumFluxModel != null)
            	maximumFluxModel.setDocument(rpp.getMaxFlux());
        }
		super.setDocument(doc);
    }

    public ValueUnitPairModel getElevationLimitModel() {
        return elevationLimitModel;
    }

    public ValueUnitPairModel getAntennaPositionToleranceModel() {
        return antennaPositionToleranceModel;
    }

    public ValueUnitPairModel getMinimumFluxModel() {
        return minimumFluxModel;
    }

    public ValueUnitPairModel getMaximumFluxModel() {
        return maximumFluxModel;
    }
}
