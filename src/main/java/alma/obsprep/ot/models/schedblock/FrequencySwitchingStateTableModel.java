/*
 * Table model for the states of a frequency switching cycle. It reuses the shared switching-state
 * columns of its superclass and adds an Offset column of Frequency values at index 2. Reads and
 * writes for that column go straight to the FrequencySwitchingState at the row; all other columns
 * are delegated to the superclass.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.obsprep.bo.schedblock.FrequencySwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySwitchingState;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * This class is the TableModel for
 * the frequency switching states table
 */
public class FrequencySwitchingStateTableModel extends
		AbstractSwitchingStateTableModel {

	private static final long serialVersionUID = -8107131203716409533L;
	protected static final int COLUMN_COUNT = 3;

	public static final int COL_OFFSET = 2;

	/**
	 * Constructor.
	 */
	public FrequencySwitchingStateTableModel() {
		super();
		
		// Appended after the superclass descriptors, so it sits at COL_OFFSET only when the
		// superclass supplies exactly two columns, matching COLUMN_COUNT of 3.
		ColumnDescriptor colDesc = new ColumnDescriptor("Offset", Frequency.class);
		columnDescriptors.add(colDesc);
	}
	
	private FrequencySwitchingCycle getFrequencySwitchingCycle() {
		return (FrequencySwitchingCycle) abstractSwitchingCycle;
	}

	@Override
	protected AbstractSwitchingState getAbstractSwitchingState(int rowIndex) {
		return getFrequencySwitchingCycle().getFrequencySwitchingState(rowIndex);
	}
	
	@Override
	protected AbstractSwitchingState[] getAbstractSwitchingStates() {
		// Null rather than an empty array when no cycle is attached.
		if (getFrequencySwitchingCycle() != null)
			return getFrequencySwitchingCycle().getFrequencySwitchingState();
		return null;
		
	}
	
	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		FrequencySwitchingState state = getFrequencySwitchingCycle().getFrequencySwitchingState(rowIndex);
		switch (columnIndex) {
		case COL_OFFSET:
			return state.getOffset();
		default:
			return super.getValueAt(rowIndex, columnIndex);
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		FrequencySwitchingState state = getFrequencySwitchingCycle().getFrequencySwitchingState(rowIndex);
		switch (columnIndex) {
		case COL_OFFSET:
			// The value must be a Frequency; anything else throws ClassCastException.
			state.setOffset((Frequency) aValue);
			break;
		default:
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}
	
	@Override
	public void createAndSetNewAbstractSwitchingState() {
		// A new row starts with the next bin from getNewMaxBin, zero dwell time in milliseconds
		// and zero offset in GHz. It is then added to the cycle.
		FrequencySwitchingState state = FrequencySwitchingState.createFrequencySwitchingState();
		state.setBin(getNewMaxBin());
		state.setDwellTime(Time.createTime(0.0, Time.UNIT_MS));
		state.setOffset(Frequency.createFrequencyGHZ(0.0));
		getFrequencySwitchingCycle().addFrequencySwitchingState(state);
	}
	
	@Override
	public void removeAbstractSwitchingCycle(int selected) {
		// Looks up the state at the selected row and removes that object from the cycle.
		getFrequencySwitchingCycle().removeFrequencySwitchingState(getFrequencySwitchingCycle().getFrequencySwitchingState(selected));
	}

	@Override
	public Object[] getLongValuesInternal() {
		Object[] res = {"12345 GHz"};
		return res;
	}
	
}
