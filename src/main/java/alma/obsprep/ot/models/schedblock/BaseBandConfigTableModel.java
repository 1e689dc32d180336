package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the Baseband Configuration table in the left hand side block.
 * Occasionally updated by the BaseBandConfigTabbedModel.
 */
public class BaseBandConfigTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -2993454306993606198L;

    /** hardware setup mode   */
    private Boolean hardwareSetupMode = false;

    /** The SpectralSpec containing the Bands we're showing */
    private SpectralSpec spectralSpec = null;


    /** Construct with the SpectralSpec which we're representing */
    public BaseBandConfigTableModel(SpectralSpec spectralSpec) {
        // A null SpectralSpec is allowed. The table then reports zero rows.
        this.setSpectralSpec(spectralSpec);
    }

    /**
     * Set the hardware setup mode, which controls which frequency columns are editable.
     * @param _hardwareSetupMode true if hardware setup has been done, 
     * which overides the image frequency editing.
     */
    public void setHardwareSetupMode(boolean _hardwareSetupMode) {
        // Fires only on an actual change. A full refresh is used because the mode changes
        // editability of several columns.
        if(this.hardwareSetupMode.booleanValue() != _hardwareSetupMode) {
            this.hardwareSetupMode = _hardwareSetupMode;
            fireTableDataChanged();
        }
    }
    
    /**
     * Determine if we are in CA sideband separation mode, 
     * which overides the image frequency editing.
     */
    public boolean getSideBandSeparationMode() {
        
        SpectralSpec spectralSpec = getSpectralSpec();
        // False when there is no SpectralSpec or no correlator configuration.
        if(spectralSpec == null) {
            return false;
        }
        if(spectralSpec.getCorrelatorConfiguration() == null) {
            return false;
        }
        return spectralSpec.getCorrelatorConfiguration().isSideBandSeprationMode();
    }

    
    /**
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int r, int c) {
        
        boolean isEditable = false;
        // Column indexes outside the enum range throw ArrayIndexOutOfBoundsException. Name and
        // data rate are never editable. Image frequency needs both no hardware setup and sideband
        // separation mode. LO2 is editable only in hardware setup mode.
        ColumnDescriptor columnDescriptor = ColumnDescriptor.getColumnDescriptor(c);
        
        switch(columnDescriptor) {
            case CENTER_FREQUENCY:
                isEditable = !hardwareSetupMode.booleanValue();
                break;
            case IMAGE_FREQUENCY:
                isEditable = !hardwareSetupMode.booleanValue() ? getSideBandSeparationMode() : false;
                break;
            case DATA_PRODUCT:
                isEditable = getSpectralSpec() == null ? false : getSpectralSpec().hasCorrelatorConfiguration();
                break;
            case LO2FREQUENCY:
                // editable only in hardware setup mode
                isEditable = hardwareSetupMode;
        }
        
        return isEditable;
    }
    
    
    /**
     * Column count
     */
    public int getColumnCount() {
        return ColumnDescriptor.getColumnCount();
    }
  
   
    /**
     * Get the name of column c (0 based)
     */
    public String getColumnName(int c) {
        return ColumnDescriptor.getColumnDescriptor(c).getColumnName();
    }

    /*
     * Get the class of column c (0 based)
     */
    public Class<?> getColumnClass(int c) {

        return ColumnDescriptor.getColumnDescriptor(c).getColumnClass();   
    }

    /**
     * Row count
     */
    public int getRowCount() {
        
        return getSpectralSpec() == null ? 0 : getSpectralSpec().getBaseBandCount();
    }

   
    /**
     * Get element at row r, column c (0 based)
     */
    public Object getValueAt(int r, int c) {

        // Called only for rows below getRowCount, so the SpectralSpec is non-null here. A baseband
        // without a specification shows null in every column.
        BaseBand band = getSpectralSpec().getBaseBand(r);
        BaseBandSpecification baseBandSpec = band.getBaseBandSpecification();
        if(baseBandSpec == null) {
            return null;
        }
       

        AbstractBaseBandConfig baseBandConfig = band.getBaseBandConfig();
                
        ColumnDescriptor columnDescriptor = ColumnDescriptor.getColumnDescriptor(c); 
        
        switch(columnDescriptor) {
            case CENTER_FREQUENCY:
                return baseBandSpec.getCenterFrequency();
            case IMAGE_FREQUENCY:
                return baseBandSpec.getImageCenterFrequency();
            case DATA_PRODUCT:
                // Null when the baseband has no config.
                return baseBandConfig == null ? null : baseBandConfig.getDataProducts();
            case LO2FREQUENCY:
                return baseBandSpec.getLO2Frequency();
            case BASEBAND_NAME:
                return baseBandSpec.getBaseBandName();
            case DATARATE:
                return baseBandSpec.getInstantaneousDataRate();
            default:
                return null;
        }
    }

    /**
     * Set element at row r, column c (0 based)
     */
    public void setValueAt(Object value, int r, int c) {

        BaseBand band = getSpectralSpec().getBaseBand(r);
        BaseBandSpecification baseBandSpec = band.getBaseBandSpecification();
        if(baseBandSpec == null) {
            return;
        }
        

        AbstractBaseBandConfig baseBandConfig = band.getBaseBandConfig();
        
               
        // Only the non-editable columns (name, data rate) leave this false and fire no event.
        boolean valueChanged = true;
        ColumnDescriptor columnDescriptor = ColumnDescriptor.getColumnDescriptor(c);
        switch(columnDescriptor) {
            case CENTER_FREQUENCY: {
                    Frequency formFreq = ((Frequency)value);
                    // Content and unit are copied into the existing Frequency instead of replacing
                    // it. The value must be a Frequency, and the stored Frequency must be
                    // non-null.
                    baseBandSpec.getCenterFrequency().setContent(formFreq.getContent());
                    baseBandSpec.getCenterFrequency().setUnit(formFreq.getUnit());
                break;
            }
            case IMAGE_FREQUENCY: {
                    Frequency newImFreq = ((Frequency)value);
                    baseBandSpec.getImageCenterFrequency().setContent(newImFreq.getContent());
                    baseBandSpec.getImageCenterFrequency().setUnit(newImFreq.getUnit());
                    break;
            }
            case DATA_PRODUCT: {
                    // A null value or a missing config leaves the data products unchanged. Stored
                    // text has HTML tags stripped.
                    if(value != null) {
                        String f = (String)value;
                        if(baseBandConfig != null) {
                            baseBandConfig.setDataProducts(TextUtils.stripHtmlTags(f));
                        }
                    }
                    break;
            }
            case LO2FREQUENCY: {
                    Frequency lo2Freq = ((Frequency)value);
                    baseBandSpec.getLO2Frequency().setContent(lo2Freq.getContent());
                    baseBandSpec.getLO2Frequency().setUnit(lo2Freq.getUnit());
                    break;
            }
            default:
               valueChanged = false;
        }
           
        // Fires even when the new value equals the old one.
        if(valueChanged) {
            // update one row anyway
            fireTableRowsUpdated(r, r);
        }
    }

    /**
     * Representative values used by the UI for auto column sizing.
     */
    public Object[] getLongValues() {
        // One entry per ColumnDescriptor, in ordinal order. Reordering the enum requires
        // reordering this array.
        return new Object[]{"BB_1", "123.123456 GHz", "123.123456 GHz", "CROSS_AND_AUTO", "10.980 GHz", "123.456 MB/s"};
    }


    /**
     * The global data rate has been recalculated. 
     * Update this table (or the cells that changed) 
     */
    public void dataRateChanged() {
       // Fires per-cell for the DATARATE column only, for the current row count. Nothing fires
       // when there are no rows.
       for(int row = 0; row < getRowCount(); row++) {
            fireTableCellUpdated(row, ColumnDescriptor.DATARATE.ordinal());
        }
    }
    
    // column identifiers (and column name and header rendering class) are in this enum
    /**
     * Column identifiers. The names of these are the strings used in the table header.
     */
    public enum ColumnDescriptor {
            /**
             * The ordinal is the column index. BaseBandConfigTabbedModel uses DATARATE.ordinal()
             * directly, so reordering moves that cell too.
             */
            BASEBAND_NAME("Name", String.class),
            CENTER_FREQUENCY("Desired Center Freq", Frequency.class),
            IMAGE_FREQUENCY("Image Freq (optional)", Frequency.class),
            DATA_PRODUCT("Data Product", String.class),
            LO2FREQUENCY("LO2 Frequency", Frequency.class),
            DATARATE("Output Data Rate", DataRate.class);
                
        public final String columnName;
        public final Class<?> columnClass;
            
        protected static int getColumnCount() {
            return ColumnDescriptor.values().length;
        }
            
        protected static ColumnDescriptor getColumnDescriptor(int index) {
            return ColumnDescriptor.values()[index];
        }
            
        ColumnDescriptor(String columnName, Class<?> columnClass) {
            this.columnName = columnName;
            this.columnClass = columnClass;
        }
            
        public String getColumnName() {
            return columnName;
        }
            
        public Class<?> getColumnClass() {
            return columnClass;
        }
    }

    //
    // accessors
    //

    /** 
     * Get if we are in hardware setup mode.
     * If so disable image freq editing.
     */
    public Boolean getHardwareSetupMode() {
        return hardwareSetupMode;
    }
    
    /**
     * Get the SpectralSpec to represent
     */
    public SpectralSpec getSpectralSpec() {
        return spectralSpec;
    }

    /** 
     * Set the SpectralSpec to represent
     */
    public void setSpectralSpec(SpectralSpec spectralSpec) {
        // Fires no table event. The tabbed model's publish calls fireTableDataChanged after the
        // document is set.
        this.spectralSpec = spectralSpec;
    }

}
