/*
 * Presents the switching states of a switching cycle as a two-column Swing table of bin number and
 * dwell time. Subclasses supply the state array and the per-row lookup. This class turns them into
 * row counts, cell reads and writes, and column metadata taken from columnDescriptors.
 * setAbstractSwitchCycle stores the cycle and tells listening tables to reload.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractSwitchingStateTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 6943067815747557871L;

	protected static final int COLUMN_COUNT = 2;
	public static final int COL_BIN = 0;
	public static final int COL_DWELL = 1;

	/**
	 * Indexed by column: the constructor adds Bin at 0 and Dwell Time at 1, matching COL_BIN and
	 * COL_DWELL, so reordering those adds changes what getColumnName and getColumnClass report.
	 */
	protected final List< ColumnDescriptor > columnDescriptors = new ArrayList< ColumnDescriptor >();

	protected AbstractSwitchingCycle abstractSwitchingCycle;

	public AbstractSwitchingStateTableModel() {
		columnDescriptors.add( new ColumnDescriptor( "Bin", Integer.class ) );
		columnDescriptors.add( new ColumnDescriptor( "Dwell Time", Time.class ) );
	}

	protected void setAbstractSwitchCycle( final AbstractSwitchingCycle abstractSwitchingCycle ) {
		this.abstractSwitchingCycle = abstractSwitchingCycle;
		fireTableDataChanged();
	}

	/**
	 * Returns one more than the largest bin, starting from 0. Bins 1, 3, 2 give 4, and an empty
	 * array or only non-positive bins give 1.
	 */
	protected int getNewMaxBin() {
		final AbstractSwitchingState[] abstractSwitchingStates = getAbstractSwitchingStates();
		int maxBin = 0;

		for( int i = 0; i < abstractSwitchingStates.length; i++ ) {
			int bin = abstractSwitchingStates[ i ].getBin();
			if( bin > maxBin ) {
				maxBin = bin;
			}
		}

		return maxBin + 1;
	}

	protected abstract AbstractSwitchingState getAbstractSwitchingState( int row);
	protected abstract AbstractSwitchingState[] getAbstractSwitchingStates();
	public abstract void createAndSetNewAbstractSwitchingState();

	public abstract void removeAbstractSwitchingCycle( int state );

	/**
	 * Asks the subclass for the array twice; a null array means zero rows.
	 */
	public int getRowCount() {
		if( getAbstractSwitchingStates() != null ){

			return getAbstractSwitchingStates().length;
		}

		return 0;

	}

	public Object getValueAt( int rowIndex, int columnIndex ) {
		AbstractSwitchingState abstractSwitchingState = getAbstractSwitchingState( rowIndex );

		switch( columnIndex ) 
		{
		case COL_BIN:
			return abstractSwitchingState.getBin();

		case COL_DWELL:
			return abstractSwitchingState.getDwellTime();
		}

		// Any column other than the two known ones reads as null.
		return null;
	}

	public void setValueAt( Object value, int rowIndex, int columnIndex ) {
		AbstractSwitchingState abstractSwitchingState = getAbstractSwitchingState( rowIndex );

		switch( columnIndex ) 
		{
		case COL_BIN:
			// The value must be an Integer, and unlike the dwell branch this one fires no
			// cell-update event.
			abstractSwitchingState.setBin( ( Integer ) value );
			break;

		case COL_DWELL:
			abstractSwitchingState.setDwellTime( ( Time ) value );
			fireTableCellUpdated( rowIndex, columnIndex );
			break;

		}

	}

	public boolean isCellEditable( int row, int column ) {
		return true;
	}

	public String getColumnName( int columnIndex ) {
		return columnDescriptors.get( columnIndex ).columnName;
	}

	@Override
	public Class<?> getColumnClass( int columnIndex ) 
	{
		return columnDescriptors.get( columnIndex ).columnClass;
	}

	protected abstract Object[] getLongValuesInternal();

	/**
	 * Returns the two fixed entries "100" and "12345 ms" followed by the subclass's values in
	 * order. For example, three internal values give a five-element array.
	 */
	public Object[] getLongValues() {
		Object[] info = { "100", "12345 ms" };
		Object[] internalInfo = getLongValuesInternal();
		Object[] totalInfo = new Object[ info.length + internalInfo.length ];

		for( int i = 0; i < info.length; i++ ) {
			totalInfo[ i ] = info[ i ];
		}

		for( int i = 0; i < internalInfo.length; i++ ) {
			totalInfo[ i + info.length ] = internalInfo[ i ];
		}

		return totalInfo;
	}

	public AbstractSwitchingCycle getAbstractSwitchingCycle() {
		return abstractSwitchingCycle;
	}

	protected class ColumnDescriptor {
		public ColumnDescriptor( String columnName, Class<?> columnClass ) {
			this.columnName = columnName;
			this.columnClass = columnClass;
		}

		public String columnName;
		public Class<?> columnClass;
	}

}
