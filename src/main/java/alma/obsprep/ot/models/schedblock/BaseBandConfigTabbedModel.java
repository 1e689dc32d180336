package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.misc.TabbedEditor;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigTabbedEditor;
import alma.obsprep.ot.models.misc.TabbedEditorWithSummaryTableModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * TabbedEditorWithSummaryTableModel for Baseband Configuration based on a SpectralSpec.
 */
public class BaseBandConfigTabbedModel extends TabbedEditorWithSummaryTableModel {

    /** 'parent model' of a SpectralSpecModel. Lazily calculated. */
    private SpectralSpecModel spectralSpecModel;
    /** What hardware configuration to use */
    private LOSetupPreferenceModel loPrefsModel = null;
    /** Floog from Hardware Setup in spectralspec */
    private ValueUnitPairModel floogModel = null;
    /** LO1 frequency float point Model */
    private ValueUnitPairModel lo1FrequencyModel = null;


    /**
     * The table model, the sub model and the popup models are all created with null documents.
     * They are only pointed at parts of a real SpectralSpec in setDocument.
     */
    public BaseBandConfigTabbedModel(SpectralSpec document) {
        super(document);

        // set up model for left hand column table
        BaseBandConfigTableModel tableModel = new BaseBandConfigTableModel(null);
        super.setTableModel(tableModel);

        // set up model for right hand column lower section
        BaseBandConfigModel baseBandConfigModel = new BaseBandConfigModel(null);
        // The desired center frequency model is subscribed separately from its parent
        // BaseBandConfigModel. modelChanged relies on it to find changes that must refresh a table
        // row.
        setSubModel(baseBandConfigModel);
        registerSubModel(baseBandConfigModel);
        baseBandConfigModel.subscribe(this);
        baseBandConfigModel.getDesiredCenterFreqRestModel().subscribe(this);
        
        // set up model for LO setup popup window
        loPrefsModel = new LOSetupPreferenceModel(null);
        // Registered as a sub model but not subscribed: changes to LO preferences do not reach
        // modelChanged here.
        registerSubModel(loPrefsModel);

        floogModel = new ValueUnitPairModel(null,
                BaseBandConfigTabbedEditor.FLOOG_VALUE_FID,
                BaseBandConfigTabbedEditor.FLOOG_UNIT_FID);
        lo1FrequencyModel = new ValueUnitPairModel(null,
                BaseBandConfigTabbedEditor.LO1FREQUENCY_VALUE_FID,
                BaseBandConfigTabbedEditor.LO1FREQUENCY_UNIT_FID);
        registerSubModel(floogModel);
        registerSubModel(lo1FrequencyModel);

        // The model check limits this listener to LO1 changes. It republishes the LO1 frequency
        // read from the SpectralSpec, so editors bound to LO1FREQUENCY_FID follow edits made
        // through lo1FrequencyModel.
        ModelChangeSubscriber floogModelSubscriber = new ModelChangeSubscriber() {
            @Override
            public void modelChanged(Model model, FieldID fieldID, Object value) {
                
                if(model == lo1FrequencyModel) {
                    SpectralSpec spectralSpec = getSpectralSpec();
                    if (null != spectralSpec) {
                        publish(BaseBandConfigTabbedEditor.LO1FREQUENCY_FID, spectralSpec.getLO1Frequency());
                    }
                }
            }
        };
        lo1FrequencyModel.subscribe(floogModelSubscriber);
    }

    /**
     * Return the spectralspec that is being edited.
     * Convenience method.
     */
    public SpectralSpec getSpectralSpec() {
        return (SpectralSpec)getDocument();
    }
    
    public BaseBandConfigTableModel getBaseBandConfigTableModel() {
        return (BaseBandConfigTableModel)basebandConfigTableModel;
    }

    public LOSetupPreferenceModel getLOSetupPreferenceModel() {
        return loPrefsModel;
    }
    
    public ValueUnitPairModel getLO1FrequencyModel() {
        return lo1FrequencyModel;
    }

    @Override
    public BaseBandConfigModel getSubModel() {
        return (BaseBandConfigModel) super.getSubModel();
    }

    /**
     * Get the nearest parent SpectralSpecModel, searching up the model hierarchy.
     */
    protected SpectralSpecModel getSpectralSpecModel() {
        // The result is cached only when found. With no SpectralSpecModel ancestor it returns null
        // and walks the parents again on the next call. A found parent is never re-resolved.
        if(spectralSpecModel == null) {
            Model parentModel = getParentModel();
            while(parentModel != null) {
                if(parentModel instanceof SpectralSpecModel) {
                    spectralSpecModel = (SpectralSpecModel)parentModel;
                    break;
                }
                parentModel = parentModel.getParentModel();
            }
        }
        return spectralSpecModel;
    }

    /**
     * Create a new BaseBand instance and add it to the SpectralSpec.
     */
    @Override
    public BaseBand newBO() {
        // Unlike newBO(int), this does not suspend the data rate notifier, so observers are
        // alerted about the new baseband.
        BaseBand baseBand = getSpectralSpec().addNewBaseBand();
        publish();
        return baseBand;
    }

    /**
     * Create a new BaseBand instance and add it to the SpectralSpec.
     */
    @Override
    public BaseBand newBO(int currentRow) {
        SpectralSpec spectralSpec = getSpectralSpec();
        // Suspend and activate must stay paired. publish comes after reactivation so the refreshed
        // table sees the final baseband list.
        spectralSpec.suspendDataRateChangeNotifier(); // dont alert observers of value of new bb
        BaseBand baseBand = spectralSpec.addNewBaseBand(currentRow, true);
        spectralSpec.activateDataRateChangeNotifier(); // allow notifications again
        publish();
        return baseBand;
    }

    /**
     * Retrieve the BO BaseBand at row 'currentRow', 0 base.
     */
    @Override
    public BaseBand getBO(int currentRow) {
        return getSpectralSpec().getBaseBand(currentRow);
    }

    /**
     * Remove the BaseBand.
     */
    @Override
    public void deleteBO(Object baseBand) {
        SpectralSpec spectralSpec = getSpectralSpec();
        spectralSpec.suspendDataRateChangeNotifier(); // dont alert observers of value of removed bb
        getSpectralSpec().removeBaseBand((BaseBand)baseBand);
        spectralSpec.activateDataRateChangeNotifier(); // allow notifications again
        publish();
    }

    /**
     * Get the total count of BOs added to the spectral spec.
     */
    @Override
    public int getBOCount() {
        SpectralSpec spectralSpec = getSpectralSpec();
        // A null document gives zero rows rather than failing.
        if(spectralSpec == null) {
            return 0;
        }
        else {
            return spectralSpec.getBaseBandCount();
        }
    }

    /**
     * Publish the current value of the SpectralSpecModel (document), and all
     * subsidiary instances.
     */
    @Override
    public void publish() {

        SpectralSpec spectralSpec = getSpectralSpec();

        // the base model (TabbedEditorWithSummaryTableModel)
        publish(BaseBandConfigTabbedEditor.documentFID, spectralSpec);
        if (null != spectralSpec) {
            publish(TabbedEditor.FID_MULTIDOCUMENT, spectralSpec);
            publish(BaseBandConfigTabbedEditor.LO1FREQUENCY_FID, spectralSpec.getLO1Frequency());
            publish(BaseBandConfigTabbedEditor.TOTALDATARATE_FID, spectralSpec.getInstantaneousDataRate());
            publish(BaseBandConfigTabbedEditor.HAS_HWSETUP_FID,
                    Boolean.valueOf(spectralSpec.getFrequencySetup().getHasHardwareSetup()));
            publish(BaseBandConfigTabbedEditor.TUNEHIGH_FID,
                    Boolean.valueOf(spectralSpec.getFrequencySetup().getTuneHigh()));
        }
        
        // the baseband table model
        getBaseBandConfigTableModel().fireTableDataChanged();

        // sub models
        getFloogModel().publish();
        getLO1FrequencyModel().publish();
        getLOSetupPreferenceModel().publish();
    }
    
    /**
     * Intercept values set in the TabbedEditor model.
     */
    @Override
    public Object update(Editor source, FieldID id, Object value) {

        Object result = null;

        // The value must be a non-null Boolean, since it is unboxed. The hardware setup flag and
        // the user-specified LO1 flag are always set to the same value. Other ids pass through
        // unchanged.
        if (id.equals(BaseBandConfigTabbedEditor.HAS_HWSETUP_FID)) {
            result = value;
            getSpectralSpec().getFrequencySetup().setHasHardwareSetup(((Boolean)result));
            getSpectralSpec().getFrequencySetup().setIsUserSpecifiedLO1(((Boolean)result));
        } else if (id.equals(BaseBandConfigTabbedEditor.TUNEHIGH_FID)) {
            result = value;
            getSpectralSpec().getFrequencySetup().setTuneHigh(((Boolean)result));
        } else {
            result = value;
        }

        return result;
    }
    
    /**
     * Set the SpectralSpec document for this Model to use.
     */
    @Override
    public void setDocument(Object _document) {
        // The field is assigned directly and the superclass setDocument is not called. A null
        // document skips all sub model wiring but still publishes.
        super.document = _document;
        if(document != null) {
            getBaseBandConfigTableModel().setSpectralSpec(getSpectralSpec());
            if (getFloogModel() != null) {
                
                getFloogModel().setDocument(getSpectralSpec().getFrequencySetup().getFloog());
            }
            if(getLO1FrequencyModel() != null) {
                getLO1FrequencyModel().setDocument(getSpectralSpec().getLO1Frequency());
            }
            getLOSetupPreferenceModel().setDocument(getSpectralSpec().getFrequencySetup());
            
            //recalculate LOs only if a target is defined, must do this to populate model 
            Target[] targetList = getSpectralSpec().getTargetList();
            // LOs are recalculated only if at least one target has science parameters. A null or
            // empty target list skips the calculation.
            boolean hasData = false;
            if (null != targetList && targetList.length > 0) {
                for (int i=0; i<targetList.length; i++) {
                    if(targetList[i].hasScienceParameters()) {
                        hasData = true;
                        break;
                    }
                }
            }
            if (hasData) {
                getLOSetupPreferenceModel().calculateLOs(5, false);
            }
        }
        // Publishes for a null document too, so the views refresh to empty.
        publish();
    }
    
    /**
     * Update the table row of the current baseband when its desired center frequency changes.
     * @see ModelChangeSubscriber#modelChanged
     */
    @Override
    public void modelChanged(Model model, FieldID fieldID, Object value) {
        super.modelChanged(model, fieldID, value);
        BaseBandConfigModel baseBandConfigModel = getSubModel();
        if(model == baseBandConfigModel.getDesiredCenterFreqRestModel()) {
            int row = baseBandConfigModel.getBaseBand().getBaseBandIndex();
            // An index of -1 means the baseband is not in the SpectralSpec, so there is no row to
            // refresh.
            if(row != -1) {
                tableRowsUpdated(row);
            }
        }
    }
    
    /**
     * 
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        TableModel tableModel = (TableModel)e.getSource();

        // events from another table model: refresh the data rate of the current baseband
        if(tableModel != basebandConfigTableModel) {
            // do/while(false) is a breakable block. Only UPDATE events with a selected baseband
            // refresh that baseband's DATARATE cell. All other events from foreign tables are
            // dropped.
            try {
                do {
                        
                    if(e.getType() != TableModelEvent.UPDATE) {
                        break;
                    }
                    BaseBandConfigModel baseBandConfigModel = getSubModel();
                    if(baseBandConfigModel.getBaseBand() == null) {
                        break;
                    }

                    int currentRow = baseBandConfigModel.getBaseBand().getBaseBandIndex();
                    int updatedCol = BaseBandConfigTableModel.ColumnDescriptor.DATARATE.ordinal();
                    basebandConfigTableModel.fireTableCellUpdated(
                            currentRow, updatedCol);
                } while(false);
            }
            catch(ClassCastException exception) {
                Log.logger(this).warning("Unexpected TableModel : " + tableModel.getClass());
            }
            return;
        }

        // ignore these ones ...
        if(e.getColumn() == BaseBandConfigTableModel.ColumnDescriptor.DATARATE.ordinal()) {
            return;
        }
    
        super.tableChanged(e);
    }
    
    /**
     * Global data rate has been changed, re-calculate and then broadcast change to
     * sub-model and any other table models with a data rate column 
     */
    public void dataRateChanged() {    
        // The sub model is refreshed first, then the total rate, then every DATARATE cell of the
        // table.
        getSubModel().dataRateChanged();
        publish(BaseBandConfigTabbedEditor.TOTALDATARATE_FID, getSpectralSpec().getInstantaneousDataRate());
        getBaseBandConfigTableModel().dataRateChanged();
    }

	public ValueUnitPairModel getFloogModel() {
		return floogModel;
	}


}
