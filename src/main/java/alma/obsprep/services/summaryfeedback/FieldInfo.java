/*
 * Holds the figures for one array and scan type, which FieldInfoTableModel.getValueAt reads field
 * by field. The times start at zero hours, and the per-point time at zero seconds. The angles,
 * data rate and data volume start at the values their factories create.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

class FieldInfo {
    protected Array array;
    protected Time totalTime = Time.createTime(0.0, Time.UNIT_H);
    protected Time sciTime = Time.createTime(0.0, Time.UNIT_H); // can be pt or pt and some Ti.
    protected Time otherTime = Time.createTime(0.0, Time.UNIT_H); // pt and Ti.
    protected Time ppTime = Time.createTime(0.0, Time.UNIT_S); // scan duration
    protected int nPointings = 0;
    protected ScienceGoalSummaryParameters.Angle2D areaSize =
            new ScienceGoalSummaryParameters.Angle2D(Angle.createAngle(), Angle.createAngle());
    protected Angle spacing = Angle.createAngle();
    protected Angle hpbw;
    protected DataRate dataRate = DataRate.createDataRate();
    protected StorageVolume dataVolume = StorageVolume.createStorageVolume();

    public FieldInfo() {
        // hpbw is the only field set in the constructor rather than at its declaration.
        hpbw = Angle.createAngle();
    }

}
