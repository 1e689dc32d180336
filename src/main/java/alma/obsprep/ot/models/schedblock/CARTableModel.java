package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.SpectralWindowPair;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the channel average regions of a spectral window,
 * with LSB/USB usage columns for SpectralWindowPairs.
 */
public class CARTableModel extends AbstractTableModel {

	private SpectralWindowI spectralWindow = null;
	/**
	 * When true, the LSB/USB columns are hidden even for a pair.
	 */
	private boolean usesInBoth = false;
	// representative values, one per column in column order
	private final Object[] longValues = new Object[] {
            "Start Channel",
            "Num. Channels",
            true,
            true
    };

	public CARTableModel(SpectralWindowI spectralWindow) {
		setSpectralWindow(spectralWindow);
	}
	
	@Override
	public boolean isCellEditable(int i, int j) {
		return true;
	}

	/** Returns the number of columns.
	 * @return 4 for a pair not used in both sidebands, 2 otherwise.
	 */
	@Override
	public int getColumnCount() {
		// Columns 2 and 3 exist only for a pair. This is why getValueAt and setValueAt can cast to
		// SpectralWindowPair for them.
		return (spectralWindow != null && spectralWindow.isPair() && !usesInBoth) ? 4 : 2;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Columns outside 0..3 throw rather than returning a default.
		switch(columnIndex) {
			case 0 : return Integer.class;
			case 1 : return Integer.class;
			case 2 : return Boolean.class;
			case 3 : return Boolean.class;
			default : throw new RuntimeException("Unexpected column number : " + columnIndex);
		} 
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case 0 : return "Start Channel";
			case 1 : return "Num. Channels";
			case 2 : return "LSB";
			case 3 : return "USB";
			default : throw new RuntimeException("Unexpected column number : " + columnIndex);
		} 
	}

    /**
     * Get the count of rows. One row per ChannelAverageRegion.
     * @return The result of spectralWindow.getChannelAverageRegionCount()
     */
    @Override
    public int getRowCount() {
        SpectralWindowI spectralWindow = getSpectralWindow();
        if(spectralWindow == null) {
            return 0;
        }
        else {
            return spectralWindow.getChannelAverageRegionCount();
        }
    }

    /**
     * Element access. The columns are:
     * <ul>
     * <li>0 - start channel
     * <li>1 - number of channels
     * <li>2 - uses LSB (pairs only)
     * <li>3 - uses USB (pairs only)
     * </ul>
     * @param r row (0 based)
     * @param c column (0 based)
     */
    @Override
    public Object getValueAt(int r, int c) {
        ChannelAverageRegion car = getSpectralWindow().getChannelAverageRegion(r);
        switch(c) {
        	case 0 : return car.getStartChannel();
        	case 1 : return car.getNumberChannels();
        	// Valid only for a SpectralWindowPair. Non-pairs never expose this column.
        	case 2 : return ((SpectralWindowPair) getSpectralWindow()).getChannelAverageRegionUse(r).usesLSB();
        	case 3 : return ((SpectralWindowPair) getSpectralWindow()).getChannelAverageRegionUse(r).usesUSB();
			default: throw new RuntimeException("Unexpected column number : " + c);

        }
    }

    /**
     * Element access. Set the column data.
     * @param r row (0 based)
     * @param c column (0 based)
     */
    @Override
    public void setValueAt(Object value, int r, int c) {

        ChannelAverageRegion car = getSpectralWindow().getChannelAverageRegion(r);
        switch(c) {
	    	case 0 : car.setStartChannel((Integer)value); break;
	    	case 1 : car.setNumberChannels((Integer)value); break;
	    	case 2 :
	    	    boolean lsb = ((Boolean) value).booleanValue();
	    	    SpectralWindowPair pair = (SpectralWindowPair) getSpectralWindow();
	    	    // The updated use from enableLSB is written back through
	    	    // setChannelAverageRegionUse for row r.
	    	    pair.setChannelAverageRegionUse(r, pair.getChannelAverageRegionUse(r).enableLSB(lsb));
	    	    break;
	    	case 3 :
	    	    boolean usb = ((Boolean) value).booleanValue();
	    	    pair = (SpectralWindowPair) getSpectralWindow();
	    	    pair.setChannelAverageRegionUse(r, pair.getChannelAverageRegionUse(r).enableUSB(usb));
	    	    break;
            default: throw new RuntimeException("Unexpected column number : " + c);
        }
        // update one row anyway
        fireTableRowsUpdated(r, r);
    }

    /**
     * Add a channel average region.
     * The CAR is added at row 'currentRow'. If currentRow is -1 the CAR is added at the end 
     * @param currentRow row at which to add the car.
     */
    public void addChannelAverageRegion(int currentRow) {
        ChannelAverageRegion car = ChannelAverageRegion.createChannelAverageRegion();

        // -1 means append after the last row.
        if(currentRow == -1) {
            currentRow = getRowCount();
        }

        SpectralWindowI spectralWindow = getSpectralWindow();
        if(spectralWindow != null) {
            spectralWindow.addChannelAverageRegion(currentRow, car);
            // Spectral average regions are reset from the inserted row, only for
            // AbstractSpectralWindow implementations.
            if(AbstractSpectralWindow.class.isAssignableFrom(spectralWindow.getClass())) {
                ((AbstractSpectralWindow)spectralWindow).resetSpectralAverageRegions(currentRow, false);
            }
            fireTableRowsInserted(currentRow, currentRow);
        }
    }

    /**
     * Delete a channel average region.
     * @param currentRow row at which to delete the car.
     */
    public void deleteChannelAverageRegion(int currentRow) {
        // -1 (no selection) and a null window do nothing and fire no event.
        if(currentRow != -1) {
            SpectralWindowI spectralWindow = getSpectralWindow();
            if(spectralWindow != null) {
                ChannelAverageRegion car = spectralWindow.getChannelAverageRegion(currentRow);
                spectralWindow.removeChannelAverageRegion(car);
                fireTableRowsDeleted(currentRow, currentRow);
            }
        }
    }

    /**
     * Representative values used by the UI for auto column sizing.
     */
    public Object[] getLongValues() {
	    // Copies only the first getColumnCount entries. With two columns, the boolean samples are
	    // dropped, so longValues must keep at least four entries in column order.
	    Object[] res = new Object[getColumnCount()];
	    
	    for (int i = 0; i < res.length; i++) {
	        res[i] = this.longValues[i];
	    }
	    
        return res;
    }

	public SpectralWindowI getSpectralWindow() {
		return spectralWindow;
	}

	public void setSpectralWindow(SpectralWindowI spectralWindow) {
		this.spectralWindow = spectralWindow;
	}
	
	/**
	 * Changes getColumnCount but fires no table event.
	 */
	public void setUsesInBoth(boolean usesInBoth) {
		this.usesInBoth = usesInBoth;
	}
}
