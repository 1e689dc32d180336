/*
 * Connects a base-band document to its editor. It reads the base-band specification and
 * configuration from the document, feeds their frequencies into value-unit sub-models and the
 * configuration into a spectral-window tabbed sub-model, and publishes display fields from both.
 * Editor changes come back through update, which writes each recognised field into the
 * specification or configuration when present and echoes the value. setDocument checks
 * spectral-window pair counts before handing the configuration on, and publish relies on the
 * sub-models having received their documents there.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.ACABaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.TextUtils;

/**
 * BaseBandConfigModel.  This Model provides access to ValueUnitPairModels for desired
 *   center frequency and image frequency, and publishes values for those and several other
 *   fields.
 */

public class BaseBandConfigModel extends Model {

    /**
     * Created in the constructor without a document; they receive one only in setDocument.
     */
    private ValueUnitPairModel desiredCenterFreqRestModel = null;
    private ValueUnitPairModel desiredImageFreqRestModel = null;
    
    private ValueUnitPairModel dwellTimeModel = null;
    private ValueUnitPairModel resDelayFreqModel = null;
    
    private SpectralWindowTabbedModel swTabbedModel = null;
    
    public BaseBandConfigModel(final Object document) {
        super(document);
        
        swTabbedModel = new SpectralWindowTabbedModel( null);
        desiredCenterFreqRestModel = new ValueUnitPairModel( null);
        desiredImageFreqRestModel = new ValueUnitPairModel( null);
        
        dwellTimeModel = new ValueUnitPairModel( null);
        resDelayFreqModel = new ValueUnitPairModel( null);
        
        // register these as submodels
        this.registerSubModel( swTabbedModel, desiredImageFreqRestModel, 
                dwellTimeModel, resDelayFreqModel);
    }
    
    public BaseBand getBaseBand() {
        // Casts the document, so a non-null document of another type throws ClassCastException.
        return (BaseBand) this.getDocument();
    }
    
    /**
     * A null document yields null instead of reaching the cast in getBaseBand.
     */
    public AbstractBaseBandConfig getBaseBandConfig() {
        return document == null ? null : getBaseBand().getBaseBandConfig();
    }
    
    public BaseBandSpecification getBaseBandSpecification() {
    	return document == null ? null : getBaseBand().getBaseBandSpecification();
    }
    
    /**
     * Casts the document itself and turns a ClassCastException into null; a null document also
     * gives null.
     */
    private ACABaseBandConfig getACABaseBandConfig() {
    	try {
    		return (ACABaseBandConfig) getDocument();
    	} catch ( ClassCastException e ) {
    		return null;
    	}
    }
    
    public void publish() {
        // The document label is published even when there is no document or specification.
        publish( BaseBandConfigEditor.DOCUMENTLABEL_FID, getDocument());
        
        final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
        
        if ( baseBandSpec != null ) {
            
            // publish ValueUnitPairModels
            getDesiredCenterFreqRestModel().publish();
            getDesiredImageFreqRestModel().publish();
            
            // publish local fields
            publish( BaseBandConfigEditor.ACTUALCNTRFREQREST_FID,
                    TextUtils.format( baseBandSpec.getActualBaseBandCenterFrequencyRest(), 5));
            publish( BaseBandConfigEditor.ACTUALCNTRFREQSKY_FID,
                    TextUtils.format( baseBandSpec.getActualBaseBandCenterFrequencySky(), 5));
            // The same name is sent to both the text-field and the combo-box IDs.
            publish( BaseBandConfigEditor.BASEBANDNAME_TF_FID,
                    baseBandSpec.getBaseBandName());
            publish( BaseBandConfigEditor.BASEBANDNAME_CB_FID,
                    baseBandSpec.getBaseBandName());
            publish( BaseBandConfigEditor.USE_12GFILTER_FID,
                    baseBandSpec.gettrueUse12GHzFilter());
            publish( BaseBandConfigEditor.USE_USB_FID,
                    baseBandSpec.gettrueUseUSB());
            
            final AbstractBaseBandConfig baseBandCfg = getBaseBandConfig();
            if ( baseBandCfg != null ) {
                publish( BaseBandConfigEditor.PRODUCTS_FID, baseBandCfg.getDataProducts());

                // The cast throws before either publish below, so for a non-ACA configuration
                // neither getResDelayFreqModel nor POLNMODE_FID is published; the spectral-window
                // model is published either way.
                try {
                	final ACABaseBandConfig acaBaseBandConfig = (ACABaseBandConfig) baseBandCfg;
                    getResDelayFreqModel().publish();
                    publish( BaseBandConfigEditor.POLNMODE_FID, acaBaseBandConfig.getPolnProducts());
                } catch ( ClassCastException e ) {
                	// not ACA, do nothing
                }
                getSwTabbedModel().publish();
            }
        }
    }

    
    /**
     * Publishes nothing when the specification or its spectral spec is missing. Otherwise the
     * first flag is true only when the switching type equals SWITCHINGTYPE_FREQUENCY_SWITCHING,
     * and the second copies the specification's own setting.
     */
    public void setFrequencySwitching() {
        
        final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
        if (baseBandSpec == null) return;
        
        final SpectralSpec spectralSpec = baseBandSpec.getSpectralSpec();
        if (spectralSpec == null) return;
        
        final boolean b = spectralSpec.getSwitchingType() == SpectralSpec.SWITCHINGTYPE_FREQUENCY_SWITCHING;
        publish( BaseBandConfigEditor.SS_FRQSWITCHING_FID, b);
        publish( BaseBandConfigEditor.FRQSWITCHING_FID,
                baseBandSpec.getFrequencySwitching());
    }

    public Object update(Editor editor, FieldID fieldID, Object value) {
       
        // Each recognised branch returns the value even when the target object is absent and
        // nothing was written; unrecognised IDs return null.
        if (fieldID.equals(BaseBandConfigEditor.BASEBANDNAME_CB_FID)) {
            final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
            if ( baseBandSpec != null )
	            baseBandSpec.setBaseBandName((String) value);
            return value;
        } else if (fieldID.equals(BaseBandConfigEditor.FRQSWITCHING_FID)) {
            final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
            if ( baseBandSpec != null )
	            baseBandSpec.setFrequencySwitching((Boolean) value);
            return value;
        } else if (fieldID.equals(BaseBandConfigEditor.NUMPOS_FID)) {
            return value;
        } else if (fieldID.equals(BaseBandConfigEditor.PRODUCTS_FID)) {
            final String dataProducts = (String) value;
            
            final AbstractBaseBandConfig baseBandCfg = getBaseBandConfig();
            if ( baseBandCfg != null ) {
	            baseBandCfg.setDataProducts(dataProducts);
            }
            return dataProducts;
        } else if (fieldID.equals(BaseBandConfigEditor.BASEBANDNAME_TF_FID)) {
            return value;
        } else if (fieldID.equals(BaseBandConfigEditor.POLNMODE_FID)) {
            // Writes only to an ACA configuration and then republishes the spectral-window model
            // so it shows the new products; for any other document the value is only echoed.
            ACABaseBandConfig acaBaseBandCfg = getACABaseBandConfig();
            final String polnProducts = (String) value;
            if( acaBaseBandCfg != null ) {
            	acaBaseBandCfg.setPolnProducts(polnProducts);
            	getSwTabbedModel().publish();
            }
            return polnProducts;
        } else if ( fieldID.equals( BaseBandConfigEditor.USE_12GFILTER_FID ) ) {
        	final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
            if (baseBandSpec != null) {
            	baseBandSpec.setUse12GHzFilter( (Boolean) value );
            }
        	return value;
        } else if (fieldID.equals( BaseBandConfigEditor.USE_USB_FID ) ) {
        	final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
            if (baseBandSpec != null) {
            	baseBandSpec.setUseUSB( (Boolean) value );
            }
        	return value;
        } 
        return null;
    }

    @Override
    public void setDocument( Object document) {
        // The superclass stores the document first, so the lookups below read the new one.
        super.setDocument( document);
        final BaseBandSpecification baseBandSpec = getBaseBandSpecification();
        final AbstractBaseBandConfig baseBandCfg = getBaseBandConfig();

        if ( baseBandSpec != null ) {
            getDesiredCenterFreqRestModel().setDocument( baseBandSpec.getCenterFrequency());
            getDesiredImageFreqRestModel().setDocument( baseBandSpec.getImageCenterFrequency());
        }
        
        // In pair mode the single window count must be twice the pair count. With 4 windows, 2
        // pairs pass, 0 pairs rebuild the pair list, and 1 pair throws before the spectral-window
        // model is given the new configuration.
        if (baseBandCfg != null && baseBandCfg.isPairMode()) {
            final int swsPairsTotal = baseBandCfg.getSingleSpectralWindowCount();
            final int swsCnt = baseBandCfg.getSpectralWindowCount();
            if (swsPairsTotal != swsCnt * 2) {
                if (swsCnt == 0) {
                    baseBandCfg.refreshPairList();
                } else {
                    throw new RuntimeException("Unexpected number of SpectralWindowPairs : " + 
                            swsPairsTotal + " SpectralWindows, " + swsCnt + " pairs");
                }
            }
        }
        // Also runs for a null configuration, passing null on to the tabbed model.
        this.getSwTabbedModel().setDocument( baseBandCfg);
    }
    
    /**
     * Delegates to the spectral-window model; this model publishes nothing itself.
     */
    public void dataRateChanged() {
        getSwTabbedModel().dataRateChanged();
    }
    
    public ValueUnitPairModel getDesiredCenterFreqRestModel() {
        return desiredCenterFreqRestModel;
    }

    public ValueUnitPairModel getDesiredImageFreqRestModel() {
        return desiredImageFreqRestModel;
    }

    public ValueUnitPairModel getDwellTimeModel() {
        return dwellTimeModel;
    }
    
	public ValueUnitPairModel getResDelayFreqModel() {
		return resDelayFreqModel;
	}
	public SpectralWindowTabbedModel getSwTabbedModel() {
		return swTabbedModel;
	}

}
