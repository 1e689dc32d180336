/*
 * Binds a HolographyParameters document to editor fields. publish() pushes the document's scalar
 * fields and four value/unit sub-models to the editor, and update() writes an edited field back to
 * the document, either directly or through the sub-model that owns the field id. The frequency,
 * speed, calibration time and row size sub-models are created and registered before setDocument
 * runs, and setDocument hands each one its part of the document before storing the whole. The
 * frequency is also offered as a pick list of standard holography frequencies. publish matches
 * that list against the current frequency, and update turns a chosen entry back into a value and a
 * GHz unit.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import static alma.obsprep.ot.editors.schedblock.observingparameters.HolographyParameterEditor.*;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Frequency;

public class HolographyParameterModel extends Model
{
    /**
     * Sub-models for the four value/unit pairs. Each starts with no document and gets its part of
     * the holography parameters in setDocument.
     */
    private final ValueUnitPairModel frequencyModel;
	private final ValueUnitPairModel speedModel;
    private final ValueUnitPairModel calTimeModel;
    private final ValueUnitPairModel rowSizeModel;
    /**
     * Standard holography frequencies as display strings in GHz, read once per instance when the
     * field initializer runs. publish and update both compare against this array.
     */
    String[] frequencyOptions = OTConfigurationHelper.getFrequencyListAsStr(AlmaCapabilities.getInstance().getStandardHolographyFrequencies(), Frequency.UNIT_GHZ);

    /**
     * The sub-models must exist before the setDocument call at the end of the constructor, because
     * the override below hands each one a piece of the document.
     */
    public HolographyParameterModel(HolographyParameters holographyParameters)
    {
        super(holographyParameters);
        frequencyModel = new ValueUnitPairModel(null, FID_FREQUENCY_VALUE, FID_FREQUENCY_UNIT);
        registerSubModel(frequencyModel);
        speedModel = new ValueUnitPairModel(null, FID_SPEED_VALUE, FID_SPEED_UNIT);
        registerSubModel(speedModel);
        calTimeModel = new ValueUnitPairModel(null, FID_CALTIME_VALUE, FID_CALTIME_UNIT);
        registerSubModel(calTimeModel);
        rowSizeModel = new ValueUnitPairModel(null, FID_ROWSIZE_VALUE, FID_ROWSIZE_UNIT);
        registerSubModel(rowSizeModel);
        setDocument(holographyParameters);
    }

    public HolographyParameters getHolographyParameters()
    {
        return (HolographyParameters) getDocument();
    }

    @Override
    public void publish()
    {
        // With no document there is nothing to show, so nothing is published, including the
        // sub-models.
        if(getDocument() == null)
        {
            return;
        }
        publish(FID_NAME, getHolographyParameters().getName());
        publish(FID_TOWERNAME, getHolographyParameters().getTowerName());
        publish(FID_SCANDIRECTION, getHolographyParameters().getScanDirection());
        publish(FID_STARTFRACTION, getHolographyParameters().getStartFraction());
        publish(FID_CALMODE, getHolographyParameters().getCalMode());
        publish(FID_ROWSCAL, getHolographyParameters().getRowsCal());
        publish(FID_NROWS, getHolographyParameters().getNRows());
        publish(FID_UNISCAN, getHolographyParameters().getUniDirectionalScan());
        if(frequencyModel != null)
        {
            frequencyModel.publish();
            // Picks the pick-list entry for the stored frequency by substring match on the string
            // form of its GHz content. For 230.0 GHz the text is "230.0" and any option containing
            // it is chosen. A later match replaces an earlier one, and with no match the editor is
            // sent "Not found".
            String[] options = getFrequencyOptions();
            String option = "Not found";
            String current = String.valueOf(getHolographyParameters().getFrequency().getContentInGHz());
            for(int x=0; x<options.length; x++)
            {
                if (options[x].contains(current))
                    option = options[x];
            }
            publish(FID_FREQUENCY_OPTIONS, option);
        }
        if(speedModel != null)
        {
            speedModel.publish();
        }
        if(calTimeModel != null)
        {
            calTimeModel.publish();
        }
        if(rowSizeModel != null)
        {
            rowSizeModel.publish();
        }
    }

    @Override
    public Object update(Editor editor, final FieldID fid, Object value)
    {
        // Unknown field ids leave this null, so the caller gets null back.
        Object updated = null;

        if(fid.equals(FID_NAME))
        {
            String name = (String) value;
            getHolographyParameters().setName(name);
            updated = name;
        }
        else if(fid.equals(FID_TOWERNAME))
        {
            String towerName = (String) value;
            getHolographyParameters().setTowerName(towerName);
            updated = towerName;
        }
        else if (fid.equals(FID_FREQUENCY_OPTIONS))
        {
            // Only an option exactly equal to an entry in frequencyOptions changes anything. Its
            // text becomes the frequency value and the unit is set to GHz. Each is written through
            // the sub-model and published, so the value and unit fields follow the pick list. The
            // option itself is returned either way.
            String option = (String) value;
            for (int x = 0; x < frequencyOptions.length; x++) {
                String curOption = frequencyOptions[x];
                if (option.equals(curOption)) {
                    frequencyModel.update(editor, FID_FREQUENCY_VALUE, curOption);
                    frequencyModel.publish(FID_FREQUENCY_VALUE, curOption);
                    frequencyModel.update(editor, FID_FREQUENCY_UNIT, "GHz");
                    frequencyModel.publish(FID_FREQUENCY_UNIT, "GHz");
                }
            }
            updated = option;
        }
        else if(fid.equals(FID_SCANDIRECTION))
        {
            String scanDirection = (String) value;
            getHolographyParameters().setScanDirection(scanDirection);
            updated = scanDirection;
        }
        else if(fid.equals(FID_STARTFRACTION))
        {
            // Start fraction, rows-per-calibration and number of rows arrive as text and are
            // parsed here. Text that is not a number throws NumberFormatException before the
            // document is touched.
            Double startFraction = Double.valueOf((String)value);
            getHolographyParameters().setStartFraction(startFraction);
            updated = startFraction;
        }
        else if(fid.equals(FID_CALMODE))
        {
            String calMode = (String) value;
            getHolographyParameters().setCalMode(calMode);
            updated = calMode;
        }
        else if(fid.equals(FID_ROWSCAL))
        {
            Integer rowsCal = Integer.valueOf((String)value);
            getHolographyParameters().setRowsCal(rowsCal);
            updated = rowsCal;
        }
        else if(fid.equals(FID_UNISCAN))
        {
            Boolean uniDirectionalScan = (Boolean) value;
            getHolographyParameters().setUniDirectionalScan(uniDirectionalScan);
            updated = uniDirectionalScan;
        }
        else if(fid.equals(FID_FREQUENCY_VALUE))
        {
            // Value and unit ids for the four pairs are passed to the matching sub-model, and its
            // return value is returned.
            updated = frequencyModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_FREQUENCY_UNIT))
        {
            updated = frequencyModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_SPEED_VALUE))
        {
            updated = speedModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_SPEED_UNIT))
        {
            updated = speedModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_CALTIME_VALUE))
        {
            updated = calTimeModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_CALTIME_UNIT))
        {
            updated = calTimeModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_ROWSIZE_VALUE))
        {
            updated = rowSizeModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_ROWSIZE_UNIT))
        {
            updated = rowSizeModel.update(editor, fid, value);
        }
        else if(fid.equals(FID_NROWS))
        {
            Integer rows = Integer.valueOf((String)value);
            getHolographyParameters().setNRows(rows);
            updated = rows;
        }

        return updated;
    }

    @Override
    public void setDocument(Object document)
    {
        // Only a HolographyParameters document reaches the sub-models. Null or another type leaves
        // their documents as they were, while the base model still stores whatever was passed.
        if(document != null && document instanceof HolographyParameters)
        {
            HolographyParameters p = (HolographyParameters) document;
            if(p != null)
            {
                frequencyModel.setDocument(p.getFrequency());
                speedModel.setDocument(p.getSpeed());
                calTimeModel.setDocument(p.getCalTime());
                rowSizeModel.setDocument(p.getRowSize());
            }
        }

        super.setDocument(document);
    }

    public ValueUnitPairModel getFrequencyModel()
    {
        return frequencyModel;
    }

    public ValueUnitPairModel getSpeedModel()
    {
        return speedModel;
    }

    public ValueUnitPairModel getCalTimeModel()
    {
        return calTimeModel;
    }

    public ValueUnitPairModel getRowSizeModel()
    {
        return rowSizeModel;
    }

    public String[] getFrequencyOptions() { return frequencyOptions; }
}
