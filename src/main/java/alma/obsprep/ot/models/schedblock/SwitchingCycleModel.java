/*
 * Connects the switching settings of a spectral spec to its editor: the switching type, and for a
 * cycle its number of positions, dwell time and states. It keeps two state tables, one for
 * frequency and one for beam switching, and setonlyDocument gives the spec's cycle to the table
 * that matches its type and null to the other. getStateTableModel chooses by the cycle's runtime
 * type, so it returns null with no cycle. update changes the type, position count and states. A
 * type change may create or drop the cycle, then passes the spec back through setDocument so the
 * model reads the current cycle again.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.obsprep.bo.schedblock.BeamSwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySwitchingCycle;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.SwitchingCycleEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

/**
 * Model of the switching of a spectral spec: its type, and the cycle with its number of
 * positions, dwell time and the table of its states.
 */
public class SwitchingCycleModel extends Model {

    private final ValueUnitPairModel dwellTimeModel = new ValueUnitPairModel(null);
    /**
     * At most one of the two state tables holds a cycle at a time; setonlyDocument passes null to
     * the other.
     */
    private final FrequencySwitchingStateTableModel frequencyStates = new FrequencySwitchingStateTableModel();
    private final BeamSwitchingStateTableModel beamStates = new BeamSwitchingStateTableModel();

    public SwitchingCycleModel(SpectralSpec document) {
        super(document);
        registerSubModel(dwellTimeModel);
    }

    public SpectralSpec getSpectralSpec() {
        return (SpectralSpec) getDocument();
    }

    /** @return the table of the states of the cycle, or null without a cycle */
    public AbstractSwitchingStateTableModel getStateTableModel() {
        // No spec gives no cycle, and a null cycle matches neither type below.
        AbstractSwitchingCycle cycle = getSpectralSpec() == null ? null : getSpectralSpec().getAbstractSwitchingCycle();
        // A cycle of any other subtype also gives null, the same as having no cycle.
        return cycle instanceof FrequencySwitchingCycle ? frequencyStates : cycle instanceof BeamSwitchingCycle ? beamStates : null;
    }

    @Override
    public void setonlyDocument(Object document) {
        super.setonlyDocument(document);
        // The cycle is read again each time the document changes, so the dwell time and the tables
        // follow the new spec's cycle.
        AbstractSwitchingCycle cycle = getSpectralSpec() == null ? null : getSpectralSpec().getAbstractSwitchingCycle();
        dwellTimeModel.setonlyDocument(cycle == null ? null : cycle.getDwellTime());
        frequencyStates.setAbstractSwitchCycle(cycle instanceof FrequencySwitchingCycle ? cycle : null);
        beamStates.setAbstractSwitchCycle(cycle instanceof BeamSwitchingCycle ? cycle : null);
    }

    @Override
    public void publish() {
        SpectralSpec ss = getSpectralSpec();
        if (ss == null) {
            return;
        }
        AbstractSwitchingCycle cycle = ss.getAbstractSwitchingCycle();
        publish(SwitchingCycleEditor.SWITCHINGTYPE_FID, ss.getSwitchingType());
        // The table is published even when null, so the editor is told there are no states.
        publish(SwitchingCycleEditor.STATES_FID, getStateTableModel());
        // The position count and dwell time exist only on a cycle, so without one they are not
        // published.
        if (cycle != null) {
            publish(SwitchingCycleEditor.NUMBEROFPOSITIONS_FID, String.valueOf(cycle.getNumberOfPositions()));
            dwellTimeModel.publish();
        }
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        SpectralSpec ss = getSpectralSpec();
        if (ss == null) {
            return value;
        }
        AbstractSwitchingCycle cycle = ss.getAbstractSwitchingCycle();
        if (fid == SwitchingCycleEditor.SWITCHINGTYPE_FID) {
            ss.setSwitchingType((String) value);
            // With the constant on the left, a null value compares false instead of throwing.
            if (SpectralSpec.SWITCHINGTYPE_NO_SWITCHING.equals(value)) {
                ss.setAbstractSwitchingCycle(null);
            } else if (!(cycle instanceof FrequencySwitchingCycle)) {
                FrequencySwitchingCycle fsc = FrequencySwitchingCycle.createFrequencySwitchingCycle();
                fsc.setDwellTime(Time.createTime(0.0, Time.UNIT_MS));
                ss.setAbstractSwitchingCycle(fsc);
            }
            // The same spec is set again so the model picks up the cycle that may just have been
            // created or removed.
            setDocument(ss);
        } else if (fid == SwitchingCycleEditor.NUMBEROFPOSITIONS_FID && cycle != null) {
            try {
                // The text is trimmed and parsed; input such as "two" fails, and the catch
                // republishes the stored count so the field reverts.
                cycle.setNumberOfPositions(Integer.parseInt(((String) value).trim()));
            } catch (NumberFormatException e) {
                publish(SwitchingCycleEditor.NUMBEROFPOSITIONS_FID, String.valueOf(cycle.getNumberOfPositions()));
            }
        } else if (fid == SwitchingCycleEditor.ADDSTATE_FID && getStateTableModel() != null) {
            // A new state is added, then a full data change is fired so the table shows it.
            getStateTableModel().createAndSetNewAbstractSwitchingState();
            getStateTableModel().fireTableDataChanged();
        } else if (fid == SwitchingCycleEditor.REMOVESTATE_FID && getStateTableModel() != null && (Integer) value >= 0) {
            getStateTableModel().removeAbstractSwitchingCycle((Integer) value);
            getStateTableModel().fireTableDataChanged();
        }
        return value;
    }

    public ValueUnitPairModel getDwellTimeModel() {
        return dwellTimeModel;
    }
}
