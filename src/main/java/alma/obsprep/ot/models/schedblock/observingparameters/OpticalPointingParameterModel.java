/*
 * Binds an OpticalPointingParameters document to editor fields. The elevation-limit and
 * antenna-position-tolerance value/unit sub-models are built in the constructor and get their
 * parts of the document in setDocument. publish() sends the name, randomize-order flag and the two
 * magnitudes itself and calls both sub-models' publish directly. update() writes the name, flag or
 * a magnitude back to the document and returns the new value.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import static alma.obsprep.ot.editors.schedblock.observingparameters.OpticalPointingParameterEditor.*;

import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

public class OpticalPointingParameterModel extends Model
{
    /**
     * Not registered as sub-models; publish reaches them through their getters instead.
     */
    private ValueUnitPairModel elevationLimitModel = null;
    private ValueUnitPairModel antennaPositionToleranceModel = null;

    public OpticalPointingParameterModel(ScienceParameters aScienceParameters)
    {
        super(aScienceParameters);
        
        elevationLimitModel = new ValueUnitPairModel(null, FID_ELEVATIONLIMIT_VALUE,FID_ELEVATIONLIMIT_UNIT);
        antennaPositionToleranceModel = new ValueUnitPairModel(null, FID_ANNTENAPOSITIONTOLERANCE_VALUE, FID_ANNTENAPOSITIONTOLERANCE_UNIT);
        
        // Passes the inherited document field through the override below, so the sub-models built
        // just above receive their parts when it holds OpticalPointingParameters.
        setDocument(document);
    }

    private OpticalPointingParameters getOpticalPointingParameters()
    {
        return (OpticalPointingParameters) getDocument();
    }

    @Override
    public void publish()
    {
        OpticalPointingParameters opticalParm = getOpticalPointingParameters();
        
        if (opticalParm == null)
        {
            return;
        }
        publish(FID_NAME, getOpticalPointingParameters().getName());
        publish(FID_RANDOMORDER,getOpticalPointingParameters().getRandomizeOrder());
        
        getElevationLimitModel().publish();
        getAntennaPositionToleranceModel().publish();
        
        // Magnitudes go to the editor as text and come back through update as text to be parsed.
        publish(FID_MINMAGNITUDE, String.valueOf(opticalParm.getMinMagnitude().getValue()));
        publish(FID_MAXMAGNITUDE, String.valueOf(opticalParm.getMaxMagnitude().getValue()));
    }
        
    /**
     * @return new value
     */
    @Override
    public Object update(Editor editor, final FieldID fid, Object value)
    {
        // value.toString() runs before any branch, so every call needs a non-null value whatever
        // the field id.
        String sValue = value.toString();
        OpticalPointingParameters opticalParm = getOpticalPointingParameters();
              
        if (fid.equals(FID_NAME))
        {    
        	String oValue = (String) value;
            getOpticalPointingParameters().setName(oValue);
            return oValue;
        }
        else if(fid.equals(FID_RANDOMORDER))
        {
            Boolean oValue = (Boolean)value;
            getOpticalPointingParameters().setRandomizeOrder(oValue);
            return oValue;
        }
        else if (fid.equals(FID_MINMAGNITUDE))
        {
            // For "12.5" the minimum magnitude's value becomes 12.5 and that Double is returned.
            // Non-numeric text throws NumberFormatException and leaves the document unchanged.
            Double dValue = Double.parseDouble(sValue);
            opticalParm.getMinMagnitude().setValue(dValue);
            return dValue;
        }
        else if (fid.equals(FID_MAXMAGNITUDE))
        {
            Double dValue = Double.parseDouble(sValue);
            opticalParm.getMaxMagnitude().setValue(dValue);
            return dValue;
        }
       
        // Field ids not handled here return the value unchanged without touching the document.
        return value;
    }

    @Override
    public void setDocument(Object document)
    {
        // Sub-models are given their parts only for an OpticalPointingParameters document. The
        // null checks let this run even while the sub-model fields are still null, and the base
        // model stores the document in every case.
        if(document != null && document instanceof OpticalPointingParameters)
        {          
            OpticalPointingParameters p = (OpticalPointingParameters) document;
                        
            if(p!= null)
            {
                if(elevationLimitModel != null)
                {
                    elevationLimitModel.setDocument(p.getElevationLimit());
                }
                
                if(antennaPositionToleranceModel != null)
                {
                    antennaPositionToleranceModel.setDocument(p.getAntennaPositionTolerance());
                }       
            }
        }
                
        super.setDocument(document);
    }

    public ValueUnitPairModel getElevationLimitModel()
    {
        return elevationLimitModel;
    }

    public ValueUnitPairModel getAntennaPositionToleranceModel()
    {
        return antennaPositionToleranceModel;
    }       
}
