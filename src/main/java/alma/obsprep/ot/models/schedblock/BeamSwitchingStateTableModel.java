package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.obsprep.bo.schedblock.BeamSwitchingCycle;
import alma.obsprep.bo.schedblock.BeamSwitchingState;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/**
 * Beam switching cycle table model.
 */
public class BeamSwitchingStateTableModel extends AbstractSwitchingStateTableModel
{
    private static final long serialVersionUID = -8107131203716409533L;

    /** number of columns */
    protected static final int COLUMN_COUNT = 4;

    /** column index of the position */
    public static final int COL_POSITION = 2;

    /** column index of the transition */
    public static final int COL_TRANSITION = 3;


    public BeamSwitchingStateTableModel() {

        // COL_POSITION (2) and COL_TRANSITION (3) must match the positions these two descriptors
        // take after those added by the superclass.
        super();

        // Position and Transition column descriptions of this.
        this.columnDescriptors.add(new AbstractSwitchingStateTableModel.ColumnDescriptor("Position", Angle.class));
        this.columnDescriptors.add(new AbstractSwitchingStateTableModel.ColumnDescriptor("Transition", Time.class));
    }

    // casts base abstractSwitchingCycle into BeamSwitchingCycle
    // convenience method
    //
    private BeamSwitchingCycle getBeamSwitchingCycle() {
        return (BeamSwitchingCycle)abstractSwitchingCycle;
    }

    /**
     * Column count
     */
    @Override
    public int getColumnCount() {
        // Fixed at 4 rather than derived from columnDescriptors, so adding a descriptor also means
        // changing this.
        return COLUMN_COUNT;
    }

    /**
     * Element access. Position and transition are handled here, other columns by the superclass.
     * @param r row (0 based)
     * @param c column (0 based)
     */
    @Override
    public Object getValueAt(int r, int c) {
        // The state is fetched before the switch, so every column, including superclass columns,
        // needs a valid row.
        BeamSwitchingState beamSwitchingState = getBeamSwitchingCycle().getBeamSwitchingState(r);
        switch(c) {
            case COL_POSITION:
                return (beamSwitchingState.getPosition());
            case COL_TRANSITION:
                return (beamSwitchingState.getTransition());
        }
        return super.getValueAt(r, c);
    }

    /**
     * Element access. Set the column data.
     * @param r row (0 based)
     * @param c column (0 based)
     */
    @Override
    public void setValueAt(Object value, int r, int c) {
        BeamSwitchingState beamSwitchingState = getBeamSwitchingCycle().getBeamSwitchingState(r);
        switch(c) {
            case COL_POSITION:
                beamSwitchingState.setPosition(((alma.valuetypes.Angle)value));
                return;
            case COL_TRANSITION:
                beamSwitchingState.setTransition(((alma.valuetypes.Time)value));
                return;
        }
        super.setValueAt(value, r, c);
    }

    /**
     * Representative values used by the UI for auto column sizing.
     * Supplement the values from the AbstractSwitchingStateTableModel superclass 
     * for position and transition columns.
     */
    @Override
    public Object[] getLongValuesInternal() {

        // Position then transition, appended to the superclass values.
        return new Object[]{
                "12345 arcmin", // position 
                "12345 ms"
        };
    }

    /**
     * Get the AbstractSwitchingState instance represented by row r.
     */
    @Override
    protected AbstractSwitchingState getAbstractSwitchingState(int r) {
        return getBeamSwitchingCycle().getBeamSwitchingState(r);
    }

    /**
     * Get the AbstractSwitchingState instances for this cycle.
     */
    @Override
    protected AbstractSwitchingState[] getAbstractSwitchingStates() {
        // Returns null, not an empty array, when there is no cycle.
        if(getBeamSwitchingCycle() != null) {
            return getBeamSwitchingCycle().getBeamSwitchingState();
        }
        else {
            return null;
        }
    }

    /**
     * Add to the AbstractSwitchingState instances for this cycle. 
     */
    @Override
    public void createAndSetNewAbstractSwitchingState() {
        // A new state gets the next bin from getNewMaxBin and zero dwell time, position and
        // transition.
        BeamSwitchingState beamSwitchingState = BeamSwitchingState.createBeamSwitchingState();
        beamSwitchingState.setBin(getNewMaxBin());
        beamSwitchingState.setDwellTime(Time.createTime(0.0, Time.UNIT_MS));
        beamSwitchingState.setPosition(Angle.createAngle(0.0, Angle.UNIT_ARCMIN));
        beamSwitchingState.setTransition(Time.createTime(0.0, Time.UNIT_MS));
        getBeamSwitchingCycle().addBeamSwitchingState(beamSwitchingState);
    }

    /**
     * Remove the AbstractSwitchingState instance for this cycle.
     */
    @Override
    public void removeAbstractSwitchingCycle(int r) {
        // Removes by the state object found at row r, not by index.
        getBeamSwitchingCycle().removeBeamSwitchingState(getBeamSwitchingCycle().getBeamSwitchingState(r));
    }
}
